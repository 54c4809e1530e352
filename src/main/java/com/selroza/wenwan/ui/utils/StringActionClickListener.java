/*
 * Copies the stored string to the clipboard through UiUtils.copyToClipboard whenever the attached
 * view is clicked, using the activity given at construction.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.view.View;

class StringActionClickListener
  implements View.OnClickListener
{
  private final String value;
  private final Activity activity;

  StringActionClickListener(Activity activity, String value)
  {
    this.activity = activity;
    this.value = value;
  }

  public void onClick(View v)
  {
    UiUtils.copyToClipboard(this.activity, this.value);
  }
}
