/*
 * Shares to WeChat Moments when clicked: a new WeChat handler is flagged for the circle and
 * registered with the SDK, a CircleShareContent is filled from the stored text, title, optional
 * image and URL, and it is posted through ContentDialogs.shareService with a
 * WeixinCircleShareResultListener.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

class WeixinCircleShareClickListener
  implements View.OnClickListener
{
  private final String shareContent;
  private final String title;
  private final String targetUrl;
  private final UMImage shareImage;
  private final Activity activity;

  /**
   * The constructor takes the image before the target URL, an order callers must match.
   */
  WeixinCircleShareClickListener(Activity activity, String shareContent, String title, UMImage shareImage, String targetUrl)
  {
    this.activity = activity;
    this.shareContent = shareContent;
    this.title = title;
    this.shareImage = shareImage;
    this.targetUrl = targetUrl;
  }

  public void onClick(View v)
  {
    UMWXHandler wxCircleHandler = new UMWXHandler(this.activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    // The circle flag is set before addToSocialSDK, so the handler is registered already
    // configured for SHARE_MEDIA.WEIXIN_CIRCLE.
    wxCircleHandler.setToCircle(true);
    wxCircleHandler.addToSocialSDK();

    CircleShareContent content = new CircleShareContent();
    content.setShareContent(this.shareContent);
    content.setTitle(this.title);
    if (this.shareImage != null)
    {
      content.setShareImage(this.shareImage);
    }

    content.setTargetUrl(this.targetUrl);

    ContentDialogs.shareService.setShareMedia(content);

    ContentDialogs.shareService.postShare(this.activity, SHARE_MEDIA.WEIXIN_CIRCLE, new WeixinCircleShareResultListener(this));
  }
}
