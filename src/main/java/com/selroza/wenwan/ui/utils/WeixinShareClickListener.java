/*
 * A click registers a fresh WeChat handler, fills a WeiXinShareContent, replaces the shared
 * service's media with it and posts to SHARE_MEDIA.WEIXIN; a WeixinShareResultListener closes the
 * share dialog once the post starts.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Posts text, title, link and an optional image to WeChat through ContentDialogs' shared
 * controller.
 */
class WeixinShareClickListener
  implements View.OnClickListener
{
  private final String shareContent;
  private final String title;
  private final String targetUrl;
  private final UMImage shareImage;
  private final Activity activity;

  /**
   * Unlike WeixinCircleShareClickListener, this constructor takes the target URL before the image.
   */
  WeixinShareClickListener(Activity activity, String shareContent, String title, String targetUrl, UMImage shareImage)
  {
    this.activity = activity;
    this.shareContent = shareContent;
    this.title = title;
    this.targetUrl = targetUrl;
    this.shareImage = shareImage;
  }

  public void onClick(View v)
  {
    UMWXHandler wxHandler = new UMWXHandler(this.activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    // Registration happens on every click, each time with a new handler.
    wxHandler.addToSocialSDK();

    WeiXinShareContent content = new WeiXinShareContent();
    content.setShareContent(this.shareContent);
    content.setTitle(this.title);
    content.setTargetUrl(this.targetUrl);
    // When the image is null the content carries only text, title and URL.
    if (this.shareImage != null)
    {
      content.setShareImage(this.shareImage);
    }

    ContentDialogs.shareService.setShareMedia(content);

    ContentDialogs.shareService.postShare(this.activity, SHARE_MEDIA.WEIXIN, new WeixinShareResultListener(this));
  }
}
