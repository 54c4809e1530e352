package com.selroza.wenwan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;

/**
 * Sheet of text items sliding up from the bottom with a cancel row; an item runs its listener
 * with its 1-based index, then closes the sheet.
 */
public class ActionSheetDialog {

	private final Context context;
	Dialog dialog;
	private LinearLayout contentLayout;
	private int itemCount = 0;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before any other method, because the dialog and its content layout exist only after
	 * it.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new DismissClickListener(this));
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The window spans the full width, sits at the bottom and uses the sheet's own enter and
		// exit animation.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, ActionSheetStyle style, ActionSheetItemListener listener) {
		// Counted before use, so the first item added reports 1 to its listener.
		itemCount++;
		TextView item = new TextView(context);
		item.setText(text);
		// 18 sp, the default unit of setTextSize.
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(Color.parseColor(style.color));
		// Each row is 48 dp tall.
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		item.setOnClickListener(new ActionSheetItemClickListener(this, listener, itemCount));
		contentLayout.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface ActionSheetItemListener {
		void onClick(int which);
	}

	public interface OnActionSheetItemListener extends ActionSheetItemListener {
	}

	public enum ActionSheetStyle {
		Grey("#333333");

		private final String color;

		ActionSheetStyle(String color) {
			this.color = color;
		}
	}
}
