package com.selroza.wenwan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

/**
 * Wraps the page content (its children) and switches between content and the loading, failed,
 * empty, no-network and login views. When the page already shows data, failures are reported by a
 * tip over the content instead of replacing it.
 */
public class LoadableContainer extends FrameLayout {

	public View mEmptyView;
	private View mStateLayer;
	private View mLoadingView;
	private View mFailedView;
	private View mFailedTopbar;
	private View mNoWifiView;
	private View mLoginView;
	private TextView mFailedText;
	private ImageView mEmptyPic;
	private TextView mEmptyTxt;

	private OnLoadableClickListener mListener;
	private OnLoadableClickListener mFailedListener;
	private OnFailedTopbarLeftClickListener mTopbarListener;
	private TipDialog mTipDialog;

	public LoadableContainer(Context context) {
		this(context, null);
	}

	public LoadableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added before the XML children, so it has to be brought to the front once they are
		// inflated.
		mStateLayer = LayoutInflater.from(context).inflate(R.layout.loadable_container, this, false);
		addView(mStateLayer);
		mLoadingView = mStateLayer.findViewById(R.id.loadableLoading);
		mFailedView = mStateLayer.findViewById(R.id.loadableFailed);
		mFailedTopbar = mStateLayer.findViewById(R.id.loadableFailed_topbar);
		mFailedText = (TextView) mStateLayer.findViewById(R.id.loadableFailedText);
		mEmptyView = mStateLayer.findViewById(R.id.loadableEmpty);
		mEmptyPic = (ImageView) mStateLayer.findViewById(R.id.loadableEmpty_pic);
		mEmptyTxt = (TextView) mStateLayer.findViewById(R.id.loadableEmpty_txt);
		mNoWifiView = mStateLayer.findViewById(R.id.loadableNoWifi);
		mLoginView = mStateLayer.findViewById(R.id.loadableLogin);
		((TextView) mStateLayer.findViewById(R.id.loadableLoading_txt)).setText(R.string.tip_loading);
		((TextView) mStateLayer.findViewById(R.id.loadableNoWifi_txt)).setText(R.string.tip_load_wifi_failure);
		setEmptyPic(R.drawable.ic_none_default);
		setEmptyTxt(R.string.empty_default);

		mFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the listener chosen at the last showFailed, not the current mListener.
				if (mFailedListener != null) {
					mFailedListener.onClick();
				}
			}
		});
		mNoWifiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The no-network view always retries through the current listener.
				if (mListener != null) {
					mListener.onClick();
				}
			}
		});
		mFailedTopbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTopbarListener != null) {
					mTopbarListener.onClick();
				}
			}
		});
		mStateLayer.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginUtils.goToLogin(getContext());
			}
		});
		// Hidden at first so the content shows until a state is requested.
		mStateLayer.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without this the content children would be drawn over the state views. Runs only when
		// inflated from XML.
		bringChildToFront(mStateLayer);
	}

	public void setOnLoadableClickListener(OnLoadableClickListener listener) {
		// Set this before showFailed, because the failed view keeps the listener that was current
		// at that call.
		mListener = listener;
	}

	public void setEmptyPic(int resId) {
		mEmptyPic.setImageResource(resId);
	}

	public void setEmptyTxt(int resId) {
		mEmptyTxt.setText(resId);
	}

	public TipDialog getTipDialog() {
		if (mTipDialog == null) {
			Context context = getContext();
			// Unwraps ContextWrapper layers to reach the Activity. A context with no Activity
			// underneath makes the cast fail.
			while (!(context instanceof Activity) && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			mTipDialog = new TipDialog((Activity) context);
		}
		return mTipDialog;
	}

	public void toggleContentView(boolean show) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child except the state layer counts as content.
			if (child != mStateLayer) {
				child.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void hideAllLoadingViews(boolean showContent) {
		mStateLayer.setVisibility(View.GONE);
		toggleContentView(showContent);
	}

	private void showState(View state) {
		toggleContentView(false);
		// Exactly one state view is visible after this.
		mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
		mFailedView.setVisibility(state == mFailedView ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(state == mEmptyView ? View.VISIBLE : View.GONE);
		mNoWifiView.setVisibility(state == mNoWifiView ? View.VISIBLE : View.GONE);
		mLoginView.setVisibility(state == mLoginView ? View.VISIBLE : View.GONE);
		mStateLayer.setVisibility(View.VISIBLE);
	}

	private void showTip(int textId) {
		// Keeps the existing data on screen and shows the tip over it.
		showContent();
		getTipDialog().show(R.drawable.ic_alert_white, textId, true);
	}

	public void showContent() {
		hideAllLoadingViews(true);
	}

	public void showLoading() {
		showLoading(false);
	}

	public void showLoading(boolean hasData) {
		if (hasData) {
			// With data on screen no spinner appears; the content simply stays.
			showContent();
		} else {
			showState(mLoadingView);
		}
	}

	public void showEmpty() {
		showEmpty(false);
	}

	public void showEmpty(boolean hasData) {
		if (hasData) {
			showTip(R.string.tip_load_data_nomore);
		} else {
			showState(mEmptyView);
		}
	}

	public void showFailed() {
		showFailed(false);
	}

	public void showFailed(boolean hasData) {
		if (hasData) {
			showTip(R.string.tip_load_data_failure);
		} else {
			// Retry on, no topbar.
			showFailed(getContext().getString(R.string.tip_load_data_failure));
		}
	}

	public void showFailed(String text) {
		showFailed(text, true, null);
	}

	/**
	 * With retry false a tap on the view does nothing; a topbar listener shows the topbar, whose
	 * tap it receives.
	 */
	public void showFailed(String text, boolean retry, OnFailedTopbarLeftClickListener topbarListener) {
		mFailedText.setText(text);
		mFailedListener = retry ? mListener : null;
		mTopbarListener = topbarListener;
		mFailedTopbar.setVisibility(topbarListener != null ? View.VISIBLE : View.GONE);
		showState(mFailedView);
	}

	public void showFailure() {
		showFailed();
	}

	public void showError() {
		showFailed();
	}

	/**
	 * With clickable true a tap on the view goes to the given listener instead of the retry one.
	 */
	public void showError(String text, boolean clickable, OnLoadableClickListener listener) {
		showFailed(text, false, null);
		// Must come after showFailed, which clears the listener; this line then replaces it.
		mFailedListener = clickable ? listener : null;
	}

	public void showErrorMessage(String text) {
		showFailed(text);
	}

	public void showMessage(String text) {
		showFailed(text);
	}

	public void showWifi() {
		showWifi(false);
	}

	public void showWifi(boolean hasData) {
		if (hasData) {
			showTip(R.string.tip_load_wifi_failure);
		} else {
			showState(mNoWifiView);
		}
	}

	public void showNetworkError() {
		showWifi();
	}

	public void showLogin() {
		// No data-aware variant: the login view always replaces the content.
		showState(mLoginView);
	}

	public interface OnLoadableClickListener {
		void onClick();
	}

	/**
	 * Adds nothing to OnLoadableClickListener.
	 */
	public interface OnRetryListener extends OnLoadableClickListener {
	}

	public interface OnFailedTopbarLeftClickListener {
		void onClick();
	}
}
