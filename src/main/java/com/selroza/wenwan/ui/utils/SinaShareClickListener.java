/*
 * Shares to Sina Weibo when clicked by installing a new SinaSsoHandler in the shared service's
 * config, building a SinaShareContent from the stored title, URL and optional image, and posting
 * it through ContentDialogs.shareService with a SinaShareResultListener.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

class SinaShareClickListener
  implements View.OnClickListener
{
  private final String title;
  private final String targetUrl;
  private final UMImage shareImage;
  private final Activity activity;

  SinaShareClickListener(String title, String targetUrl, UMImage shareImage, Activity activity)
  {
    this.title = title;
    this.targetUrl = targetUrl;
    this.shareImage = shareImage;
    this.activity = activity;
  }

  public void onClick(View v)
  {
    SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
    ContentDialogs.shareService.getConfig().setSsoHandler(sinaSsoHandler);

    SinaShareContent content = new SinaShareContent();
    content.setTitle(this.title);
    content.setTargetUrl(this.targetUrl);
    // The post text is the title, a space and the target URL, so a title "News" with URL u becomes
    // "News u".
    content.setShareContent(this.title + " " + this.targetUrl);
    if (this.shareImage != null)
    {
      content.setShareImage(this.shareImage);
    }

    ContentDialogs.shareService.setShareMedia(content);

    ContentDialogs.shareService.postShare(this.activity, SHARE_MEDIA.SINA, new SinaShareResultListener(this));
  }
}
