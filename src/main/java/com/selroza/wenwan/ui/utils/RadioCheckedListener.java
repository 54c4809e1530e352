/*
 * Records the label of the newly checked radio button in the static ContentDialogs.reportReason,
 * finding the button by id in the given window; ReportSubmitClickListener later reads that value.
 */
package com.selroza.wenwan.ui.utils;

import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioCheckedListener
  implements RadioGroup.OnCheckedChangeListener
{
  private final Window window;

  RadioCheckedListener(Window window)
  {
    this.window = window;
  }

  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    RadioButton tempButton = (RadioButton)this.window.findViewById(checkedId);
    ContentDialogs.reportReason = tempButton.getText().toString();
  }
}
