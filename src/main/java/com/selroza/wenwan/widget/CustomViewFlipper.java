/*
 * A ViewFlipper that runs through its children only once. Advancing from the last child hides the
 * flipper and removes all its children instead of wrapping back to the first.
 */
package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class CustomViewFlipper extends ViewFlipper {
    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showNext() {
        // With three children, index 2 hides and empties the flipper, while 0 or 1 advances. With
        // no children the index is -1, which equals the count minus one, so the flipper is hidden.
        if (indexOfChild(getCurrentView()) == getChildCount() - 1) {
            setVisibility(GONE);
            removeAllViews();
        } else {
            setVisibility(VISIBLE);
            super.showNext();
        }
    }
}
