package com.selroza.wenwan.widget;

import android.content.Context;

import com.selroza.wenwan.widget.dialog.ActionSheetDialog;

/**
 * The bottom action sheet under its short name.
 */
public class ActionSheet extends ActionSheetDialog {

	/**
	 * Adds only the shorter name; all behaviour comes from ActionSheetDialog.
	 */
	public ActionSheet(Context context) {
		super(context);
	}
}
