package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Layout whose children (tags on a picture) can be dragged anywhere inside it; each move reports
 * the child's new left and top, which are also kept as its margins.
 */
public class ViewDragLayout extends RelativeLayout {

	private final ViewDragHelper mDragHelper;
	private OnItemMoveLitener mListener;

	public ViewDragLayout(Context context) {
		this(context, null);
	}

	public ViewDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Any child under the touch may be captured, not only tags.
				return true;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps the child fully inside the layout. A 300 px layout with an 80 px child
				// allows lefts of 0–220; a child wider than the layout stays at 0.
				return Math.max(0, Math.min(left, getWidth() - child.getWidth()));
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				return Math.max(0, Math.min(top, getHeight() - child.getHeight()));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A non-zero range lets the helper start a drag on this axis even when the child
				// is clickable.
				return getWidth() - child.getWidth();
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return getHeight() - child.getHeight();
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				// Stores the drop position as margins, so the next layout pass keeps the child
				// where it was dropped.
				params.setMargins(child.getLeft(), child.getTop(), 0, 0);
				child.setLayoutParams(params);
				if (mListener != null) {
					// Reported once, when the finger lifts, left first and then top; no report is
					// made during the move.
					mListener.onItemLeft(child, child.getLeft());
					mListener.onItemTop(child, child.getTop());
				}
			}
		});
	}

	public void setOnItemMoveLitener(OnItemMoveLitener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returns true so the layout keeps receiving move and up events for a drag that began
		// here.
		return true;
	}

	public interface OnItemMoveLitener {
		void onItemTop(View moveView, int y);

		void onItemLeft(View moveView, int x);
	}
}
