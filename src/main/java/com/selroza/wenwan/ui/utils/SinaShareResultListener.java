/*
 * Listens to a Sina Weibo post started by SinaShareClickListener, dismissing the share dialog via
 * ContentDialogs as soon as posting starts and doing nothing when it completes.
 */
package com.selroza.wenwan.ui.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SinaShareResultListener
  implements SocializeListeners.SnsPostListener
{
  final SinaShareClickListener clickListener;

  SinaShareResultListener(SinaShareClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onStart()
  {
    // Exceptions from the dismissal are dropped.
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
