/*
 * Reacts to a WeChat post started by WeixinShareClickListener by dismissing the share dialog
 * through ContentDialogs when posting begins; the completion callback is empty.
 */
package com.selroza.wenwan.ui.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class WeixinShareResultListener
  implements SocializeListeners.SnsPostListener
{
  final WeixinShareClickListener clickListener;

  WeixinShareResultListener(WeixinShareClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onStart()
  {
    // A failure while dismissing is caught so it never leaves onStart.
    try
    {
      ContentDialogs.dismissShareDialog();
    }
    catch (Exception e)
    {
    }
  }

  public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
  {
  }
}
