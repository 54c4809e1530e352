/*
 * Shares to Qzone when clicked: a new Qzone SSO handler is registered and given the target URL,
 * the stored text and optional image go into the static ContentDialogs.shareService, and the post
 * runs with a QzoneShareResultListener.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;

class QzoneShareClickListener
  implements View.OnClickListener
{
  private final String targetUrl;
  private final String shareContent;
  private final UMImage shareImage;
  private final Activity activity;

  QzoneShareClickListener(Activity activity, String targetUrl, String shareContent, UMImage shareImage)
  {
    this.activity = activity;
    this.targetUrl = targetUrl;
    this.shareContent = shareContent;
    this.shareImage = shareImage;
  }

  public void onClick(View v)
  {
    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this.activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    qZoneSsoHandler.addToSocialSDK();
    qZoneSsoHandler.setTargetUrl(this.targetUrl);

    ContentDialogs.shareService.setShareContent(this.shareContent);
    // With a null image no setShareImage call is made on the shared service.
    if (this.shareImage != null)
    {
      ContentDialogs.shareService.setShareImage(this.shareImage);
    }

    ContentDialogs.shareService.postShare(this.activity, SHARE_MEDIA.QZONE, new QzoneShareResultListener(this));
  }
}
