package com.selroza.wenwan.widget.XlistView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView used by lists whose pull-down loads the earlier page (chat-like lists that open at the end).
 */
public class XListUpLoadView extends XListView {

	/**
	 * Behaves exactly like XListView; the separate type is all it adds.
	 */
	public XListUpLoadView(Context context) {
		super(context);
	}

	public XListUpLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
