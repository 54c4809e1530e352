/*
 * Validates and sends a report when clicked, using the reason RadioCheckedListener stored in
 * ContentDialogs.reportReason.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class ReportSubmitClickListener
  implements View.OnClickListener
{
  private final int reportType;
  private final Activity activity;

  ReportSubmitClickListener(int reportType, Activity activity)
  {
    this.reportType = reportType;
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // A reportType of 0 or an empty reason shows a short toast and leaves the report dialog open;
    // otherwise the dialog is dismissed before submitReport runs.
    if ((this.reportType == 0) || (TextUtils.isEmpty(ContentDialogs.reportReason)))
    {
      UiUtils.showShortToast(this.activity, "无法获取举报数据");
    }
    else
    {
      ContentDialogs.reportDialog.dismiss();

      ContentDialogs.submitReport(this.activity, this.reportType, ContentDialogs.reportReason);
    }
  }
}
