// Stand-in for XToast (com.hjq.xtoast.XToast), which no registry serves: a small window over an activity showing a
// layout with a message (android.R.id.message) and an icon, hidden again after its duration.
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class XToast {
    private final Activity mActivity;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private View mView;
    private int mDuration;
    private boolean mShowing;

    private final Runnable mCancel = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public XToast(Activity activity) {
        mActivity = activity;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.CENTER;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    public XToast setView(int layoutId) {
        mView = LayoutInflater.from(mActivity).inflate(layoutId, null);
        return this;
    }

    public XToast setWindowFlags(int flags) {
        mParams.flags = flags;
        return this;
    }

    public XToast setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public XToast setAnimStyle(int style) {
        mParams.windowAnimations = style;
        return this;
    }

    public XToast setImageDrawable(int viewId, int drawableId) {
        ((ImageView) mView.findViewById(viewId)).setImageResource(drawableId);
        return this;
    }

    public XToast setText(CharSequence text) {
        ((TextView) mView.findViewById(android.R.id.message)).setText(text);
        return this;
    }

    public XToast show() {
        if (!mShowing && mView != null) {
            mActivity.getWindowManager().addView(mView, mParams);
            mShowing = true;
            if (mDuration > 0) {
                mView.postDelayed(mCancel, mDuration);
            }
        }
        return this;
    }

    public void cancel() {
        if (mShowing) {
            mView.removeCallbacks(mCancel);
            mActivity.getWindowManager().removeViewImmediate(mView);
            mShowing = false;
        }
    }
}
