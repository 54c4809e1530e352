// Stand-in for LoadingLayout (ezy.ui.layout.LoadingLayout), which no registry serves: a frame that shows either its
// content, a loading view, or an error view with a picture, a text and a retry button.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private int mLoadingLayoutId;
    private View mLoadingView;
    private LinearLayout mErrorView;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private Button mRetryButton;

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * Only the frame's own attributes apply; the library's loading and error attributes are not
     * read here.
     */
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingLayout setLoading(int layoutId) {
        if (mLoadingView != null) {
            removeView(mLoadingView);
            mLoadingView = null;
        }
        mLoadingLayoutId = layoutId;
        return this;
    }

    public void showLoading() {
        if (mLoadingView == null) {
            if (mLoadingLayoutId != 0) {
                mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingLayoutId, this, false);
            } else {
                // With no layout set, a bare ProgressBar is shown; the library falls back to its
                // own loading layout.
                mLoadingView = new ProgressBar(getContext());
            }
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    public void showError() {
        show(errorView());
    }

    public void showContent() {
        show(null);
    }

    public LoadingLayout setErrorImage(int resId) {
        errorView();
        mErrorImage.setImageResource(resId);
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorView();
        mErrorText.setText(text);
        return this;
    }

    public LoadingLayout setRetryText(String text) {
        errorView();
        mRetryButton.setText(text);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        errorView();
        mRetryButton.setOnClickListener(listener);
        return this;
    }

    /** Shows the given state view alone, or, for null, every child that is not a state view. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mLoadingView || child == mErrorView;
            child.setVisibility(state == null ? (isState ? GONE : VISIBLE) : (child == state ? VISIBLE : GONE));
        }
    }

    private View errorView() {
        if (mErrorView == null) {
            mErrorView = new LinearLayout(getContext());
            mErrorView.setOrientation(LinearLayout.VERTICAL);
            mErrorView.setGravity(Gravity.CENTER);
            mErrorImage = new ImageView(getContext());
            mErrorText = new TextView(getContext());
            mErrorText.setGravity(Gravity.CENTER);
            mRetryButton = new Button(getContext());
            mErrorView.addView(mErrorImage);
            mErrorView.addView(mErrorText);
            mErrorView.addView(mRetryButton);
            mErrorView.setVisibility(GONE);
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mErrorView;
    }
}
