/*
 * A RecyclerView that intercepts touch only for moves that are more vertical than horizontal. Down
 * events, horizontal moves and other actions are left to the children. It keeps the previous
 * event's coordinates so each move can be compared with the last point.
 */
package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    private int mLastXIntercept, mLastYIntercept;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        boolean intercepted = true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // super still sees the down event so that RecyclerView records its starting touch
                // state, while returning false lets the child take the gesture.
                super.onInterceptTouchEvent(e);
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are measured from the previous event, not from the down point. For
                // example, going from (100,200) to (110,230) gives 10 against 30, so the move is
                // intercepted.
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;

                // only vertical moves are intercepted
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    // Ties go to the child. For example, a delta of (5,5) is not intercepted.
                    intercepted = false;
                }
                break;
            default:
                intercepted = false;
                break;
        }

        // The point is updated on every action so that the next move compares against the latest
        // position.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return intercepted;
    }
}
