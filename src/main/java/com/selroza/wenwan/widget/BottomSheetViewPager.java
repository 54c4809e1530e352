package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager inside a bottom sheet: only the lists of the page on screen take part in nested
 * scrolling, so the sheet follows the list the user sees.
 */
public class BottomSheetViewPager extends ViewPager {

	public BottomSheetViewPager(Context context) {
		this(context, null);
	}

	public BottomSheetViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Runs only when settled. The page whose left edge equals scrollX is the one on
				// screen, and only its subtree keeps nested scrolling.
				if (state == SCROLL_STATE_IDLE) {
					for (int i = 0; i < getChildCount(); i++) {
						View page = getChildAt(i);
						setNestedScrolling(page, page.getLeft() == getScrollX());
					}
					// Lays out again so the sheet picks up the changed scrolling child.
					requestLayout();
				}
			}
		});
	}

	/**
	 * Recursive, so lists nested anywhere inside a page are switched too.
	 */
	private static void setNestedScrolling(View view, boolean enabled) {
		ViewCompat.setNestedScrollingEnabled(view, enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setNestedScrolling(group.getChildAt(i), enabled);
			}
		}
	}
}
