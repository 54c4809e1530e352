/*
 * Receives the outcome of a QQ post started by QqShareClickListener; on start it dismisses the
 * share dialog through ContentDialogs, and completion is ignored.
 */
package com.selroza.wenwan.ui.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QqShareResultListener
  implements SocializeListeners.SnsPostListener
{
  final QqShareClickListener clickListener;

  QqShareResultListener(QqShareClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onStart()
  {
    // Any exception from the dismissal is caught and dropped.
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
