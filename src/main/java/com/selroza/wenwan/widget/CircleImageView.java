package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image, as drawn by the hdodenhof library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	/**
	 * Only constructors; all drawing is left to the library class.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
