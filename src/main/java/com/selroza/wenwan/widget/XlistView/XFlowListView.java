package com.selroza.wenwan.widget.XlistView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView used by the flow (card) lists.
 */
public class XFlowListView extends XListView {

	/**
	 * Adds nothing to XListView; only the type differs.
	 */
	public XFlowListView(Context context) {
		super(context);
	}

	public XFlowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
