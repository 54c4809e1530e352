/*
 * Shares to QQ when clicked: it builds and registers a QQ SSO handler from the stored strings,
 * loads content and an optional image into the static ContentDialogs.shareService, then posts with
 * a QqShareResultListener that closes the share dialog once posting starts.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;

class QqShareClickListener
  implements View.OnClickListener
{
  private final String title;
  private final String shareContent;
  private final String targetUrl;
  private final UMImage shareImage;
  private final Activity activity;

  QqShareClickListener(Activity activity, String title, String shareContent, String targetUrl, UMImage shareImage)
  {
    this.activity = activity;
    this.title = title;
    this.shareContent = shareContent;
    this.targetUrl = targetUrl;
    this.shareImage = shareImage;
  }

  public void onClick(View v)
  {
    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this.activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    qqSsoHandler.setTargetUrl(this.title);
    qqSsoHandler.setTitle(this.shareContent);
    qqSsoHandler.addToSocialSDK();

    ContentDialogs.shareService.setShareContent(this.targetUrl);
    // A null image skips setShareImage, so this click sets no image of its own on the shared
    // service.
    if (this.shareImage != null)
    {
      ContentDialogs.shareService.setShareImage(this.shareImage);
    }

    ContentDialogs.shareService.postShare(this.activity, SHARE_MEDIA.QQ, new QqShareResultListener(this));
  }
}
