// Stand-in for SmartRefreshLayout 1.x: the classic header/footer, a progress icon and a line of text per state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout implements RefreshInternal {
    private final String[] mTexts;
    private final ProgressBar mProgress;
    private final TextView mTitle;

    protected InternalClassics(Context context, String[] texts) {
        super(context);
        mTexts = texts;
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        mProgress = new ProgressBar(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mProgress, new LayoutParams(dp(20), dp(20)));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(10);
        addView(mTitle, lp);
        onStateChanged(STATE_PULL);
    }

    @SuppressWarnings("unchecked")
    public T setDrawableSize(float dp) {
        // Truncated to whole dp before scaling, so 20.9 gives 20 dp; the library keeps the
        // fraction.
        int size = dp((int) dp);
        mProgress.setLayoutParams(new LayoutParams(size, size));
        return (T) this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        mTitle.setText(mTexts[state]);
        mProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
