/*
 * Popup dialog whose box is placed next to an anchor view. The constructor inflates the layout and
 * sizes the outer layout to the full screen, so taps outside the box hide the dialog. It then
 * wraps that layout in a styled Dialog. Callers add item views with addItem, call showAtAnchor to
 * place the box above or below the anchor, and then call show. dismiss cancels the dialog.
 */
package com.selroza.wenwan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

public class ActionSheetDialog2 {

	private Activity activity;
	private LinearLayout parentLayout;
	private LinearLayout wrapLayout;
	private LinearLayout boxLayout;
	private View contentView;
	private ImageView arrowDown;
	private ImageView arrowUp;

	/**
	 * Screen density, used to convert the 10dp added to the box width into pixels.
	 */
	private double density;
	Dialog dialog;
	/**
	 * Set after the first item, so every later item is preceded by a divider.
	 */
	private boolean hasItems = false;

	public ActionSheetDialog2(Activity activity) {
		this.activity = activity;

		contentView = LayoutInflater.from(activity).inflate(
				R.layout.view_selecttipdialog, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		// 获取自定义Dialog布局中的控件
		parentLayout = (LinearLayout) contentView
				.findViewById(R.id.tipdialog_parent);
		// Sized to the whole screen so that clicks anywhere outside the box reach the hide
		// listener set below.
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getScreenWidth(activity),ViewUtils.getScreenHeight(activity)));
		parentLayout.setOnClickListener(new ActionSheetHideListener(this));
		
		wrapLayout = (LinearLayout) contentView.findViewById(R.id.tipdialog_wrap);
		boxLayout = (LinearLayout) contentView.findViewById(R.id.tipdialog_box);
		arrowDown = (ImageView) contentView.findViewById(R.id.tipdialog_arrow);
		arrowUp = (ImageView) contentView.findViewById(R.id.tipdialog_arrow_up);

		dialog = new Dialog(activity, R.style.SelectTipDialogStyle);
		dialog.setContentView(contentView);
	}

	/**
	 * 这里增加一个条目
	 */
	public void addItem(View view) {
		if (hasItems) {
			// 1px wide divider between items
			View v = new View(this.activity);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1,
					ViewGroup.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			boxLayout.addView(v);
		}
		boxLayout.addView(view);
		hasItems = true;
	}

	public void showAtAnchor(View anchor) {
		
		int statusBarHeight = ViewUtils.getStatusHeight(activity);
		
		int[] anchorBox = new int[2];
		anchor.getLocationOnScreen(anchorBox);
		
		// Subtracting the status bar height turns the anchor's screen y into a top margin inside
		// the dialog layout.
		int wrap_top = anchorBox[1] - statusBarHeight;
		int wrap_left = anchorBox[0];

		int wrap_height = ViewUtils.getViewHeight(activity, wrapLayout);
		// The box width is padded by 10dp for centring. For example, at density 2 a 200px box
		// counts as 220px.
		int wrap_width = (int)(ViewUtils.getViewWidth(activity, wrapLayout) + 10 * density);
		
		int anchor_height = ViewUtils.getViewHeight(activity, anchor) + anchor.getPaddingTop() + anchor.getPaddingBottom();
		int anchor_width = ViewUtils.getViewWidth(activity, anchor) + anchor.getPaddingLeft() + anchor.getPaddingRight();
		
		
		UiUtils.logDebug(anchor_width);
		
		// Show above the anchor if there is room, otherwise below it with the up arrow
		if(wrap_top >= wrap_height + 72) {
			
			// Above the anchor: the box's bottom edge meets the anchor's top and the default down
			// arrow stays. For example, anchor top 400 and box height 150 pass the test (400 >=
			// 222), so the top becomes 250.
			wrap_top = wrap_top - wrap_height;
			
		} else {
			
			// Below the anchor: switch to the up arrow and start the box at the anchor's bottom
			// edge.
			arrowUp.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
			
			wrap_top = wrap_top + anchor_height;
			
		}
		
		// Centres the box on the anchor. For example, an anchor at x=100 that is 80 wide, with a
		// box 220 wide, gives left = 100 + 40 - 110 = 30.
		wrap_left = wrap_left + anchor_width / 2 - wrap_width / 2;
		
		// -2 is WRAP_CONTENT; the margins position the box inside the full-screen parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
		lp.setMargins(wrap_left, wrap_top, 0, 0);
		
		wrapLayout.setLayoutParams(lp);
	}

	public void dismiss() {
		// cancel rather than dismiss, so any cancel listener set on the dialog also runs.
		dialog.cancel();
	}
	
	public void show() {
		dialog.show();
	}

}
