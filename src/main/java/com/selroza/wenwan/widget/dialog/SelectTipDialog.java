/*
 * Shows a popup menu inside a Dialog whose content fills the window. Item views go into a row with
 * a divider between each pair. setLayout places the menu above or below an anchor view and centres
 * it horizontally over it. A tap on the background hides it. setLayout reads the menu's size
 * through ViewUtils, so items are added before it is called.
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
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

public class SelectTipDialog {

	private Dialog dialog;
	private Activity context;
	/**
	 * Screen density, used to turn the extra 10 dp of menu width into pixels.
	 */
	private double density;
	private LinearLayout mParent;

	/**
	 * Stays false until the first item, so a divider goes only between items and never before the
	 * first.
	 */
	private boolean isAdded = false;
	
	private LinearLayout mWrap;
	private LinearLayout mBox;
	private ImageView mArrow;
	private ImageView mArrowUp;
	private View mView;

	public SelectTipDialog(Activity context) {
		this.context = context;

		mView = LayoutInflater.from(context).inflate(R.layout.view_selecttipdialog, null);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		mParent = (LinearLayout) mView.findViewById(R.id.tipdialog_parent);
		// The parent is sized to the whole window, so a tap anywhere outside the menu reaches this
		// listener.
		mParent.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWindowWidth(context), ViewUtils.getWindowHeight(context)));
		mParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A background tap only hides the dialog, while this class's hide() cancels it.
				dialog.hide();
			}
		});

		mWrap = (LinearLayout) mView.findViewById(R.id.tipdialog_wrap);
		mBox = (LinearLayout) mView.findViewById(R.id.tipdialog_box);
		mArrow = (ImageView) mView.findViewById(R.id.tipdialog_arrow);
		mArrowUp = (ImageView) mView.findViewById(R.id.tipdialog_arrow_up);

		dialog = new Dialog(context, R.style.SelectTipDialogStyle);
		dialog.setContentView(mView);
	}

	public void addItem(View v) {

		//若是第一条数据，则直接添加，若不是，在添加的时候，加上一个1px 的分割线View
		if (isAdded) {
			View line = new View(context);
			// The divider is 1 px wide and as tall as the row, separating items laid side by side.
			line.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			mBox.addView(line);
		}
		
		mBox.addView(v);
		
		//这个必须放在后面
		isAdded = true;
	}

	public void setLayout(View v) {

		//状态栏高度
		int statusHeight = ViewUtils.getStatusHeight(context);
		
		//默认标题栏高度
		int barHeight = 72;
		
		// getLocationOnScreen gives absolute pixels; subtracting the status bar height makes
		// itemTop relative to the content area.
		int[] position = new int[2];
		v.getLocationOnScreen(position);
		//点击元素距离顶部的相对距离
		int itemTop = position[1] - statusHeight;
		//点击元素距离左部的相对距离
		int itemLeft = position[0];

		//所需弹出菜单的高度
		int tipH = ViewUtils.getViewHeight(context, mWrap);
		//所需弹出菜单的宽度
		int tipW = (int)(ViewUtils.getViewWidth(context, mWrap) + 10 * density);

		//点击元素的高度，包括padding
		int itemH = ViewUtils.getViewHeight(context, v) + v.getPaddingTop() + v.getPaddingBottom();
		int itemW = ViewUtils.getViewWidth(context, v) + v.getPaddingLeft() + v.getPaddingRight();

		UiUtils.logDebug(itemW);
		//根据点击元素距离顶部的相对距离、菜单的高度，显示在点击元素的上方或下方
		int mTop;
		// Example with the default bar height 72 and tipH 100: itemTop 200 is at least 172, so the
		// menu sits above at mTop 100. With itemTop 150 it goes below, at 150 + itemH.
		if(itemTop >= (barHeight + tipH)) {
			mTop = itemTop - tipH;
		} else {
			// Below the anchor, the upward arrow replaces the downward one so it still points at
			// the item.
			mArrowUp.setVisibility(View.VISIBLE);
			mArrow.setVisibility(View.GONE);
			mTop =  itemTop +  itemH;
		}
		
		//根据点击元素距离左部的相对距离，使菜单相对点击元素水平居中
		int mLeft = itemW / 2 + itemLeft - tipW / 2;
		// Example: itemLeft 300, itemW 80, tipW 200 gives mLeft = 40 + 300 - 100 = 240, centring
		// the menu over the item.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(mLeft, mTop, 0, 0);
		
		// The margins position the menu inside the full-window parent rather than moving the
		// dialog window.
		mWrap.setLayoutParams(layoutParams);
	}
	
	public void hide() {
		dialog.cancel();
	}

	public void show() {
		dialog.show();
	}
}
