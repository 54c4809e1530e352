/*
 * Extends LoadingLayout with a fixed loading view and one-call helpers for network, request and
 * login errors. Each helper either pops a TipUtils alert toast or fills the layout's error image,
 * text and retry label before switching to the error state, and returns this for chaining.
 */
package com.talnovik.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnovik.base.R;
import com.talnovik.base.base.BaseActivity;
import com.talnovik.base.http.RequestFail;
import com.talnovik.base.utils.TipUtils;

import ezy.ui.layout.LoadingLayout;

public class LoaderLayout extends LoadingLayout {
    public LoaderLayout(Context context) {
        super(context);
        // Each constructor sets the same loading view, so every inflation path behaves alike.
        setLoading(R.layout.loading_default);
    }

    public LoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoading(R.layout.loading_default);
    }

    public LoaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLoading(R.layout.loading_default);
    }

    /**
     * Passing true leaves the current state as it is; only false switches to the loading view.
     */
    public LoaderLayout showLoading(boolean loadingAlways){
        if(!loadingAlways){
            super.showLoading();
        }
        return this;
    }

    public LoaderLayout showNetworkError(boolean asToast){
        if(asToast){
            // The toast path casts the context to BaseActivity, so the layout must sit in one; the
            // layout's own state is not changed.
            TipUtils.alert((BaseActivity)getContext(), getContext().getResources().getString(R.string.error_network_title));
        } else {
            setErrorImage(R.drawable.load_network_error);
            setErrorText(getContext().getResources().getString(R.string.error_network_title));
            setRetryText(getContext().getResources().getString(R.string.error_retry_txt));

            super.showError();
        }
        return this;
    }

    public LoaderLayout showError(boolean asToast, RequestFail result){
        if(asToast){
            TipUtils.alert((BaseActivity)getContext(), result.getTitle());
        } else {
            setErrorImage(R.drawable.load_error);
            // A null title falls back to the generic unknown-error string.
            setErrorText(result.getTitle()==null ? getContext().getResources().getString(R.string.error_unknown) : result.getTitle());
            setRetryText(getContext().getResources().getString(R.string.error_retry_txt));

            super.showError();
        }
        return this;
    }

    public LoaderLayout showNeedLoginError(boolean asToast){
        setErrorImage(R.drawable.load_no_login);
        setErrorText(getContext().getResources().getString(R.string.error_login_title));
        setRetryText(getContext().getResources().getString(R.string.error_retry_login));

        super.showError();

        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Shows the inflated children at once, so the layout starts in its content state until a
        // show method is called.
        showContent();
    }
}
