/*
 * Closes the dialog held in ContentDialogs.msgMoreDialog when the attached view is clicked.
 */
package com.selroza.wenwan.ui.utils;

import android.view.View;

class DialogDismissListener
  implements View.OnClickListener
{
  public void onClick(View view)
  {
    ContentDialogs.msgMoreDialog.dismiss();
  }
}
