package com.selroza.wenwan.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView with a footer: when scroll loading is on, reaching the last row asks
 * the listener for the next page while there is more data. A failed load leaves the footer as a
 * retry button that calls the footer retry listener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private LoadingLayout mFooterLayout;
	private boolean mScrollLoadEnabled = false;
	private AbsListView.OnScrollListener mScrollListener;
	private OnLoadMoreListener mFooterRetryListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A scroll listener set on the inner list is kept beside the one that loads the next page.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context) {
			{
				super.setOnScrollListener(PullToRefreshListView.this);
			}

			@Override
			public void setOnScrollListener(AbsListView.OnScrollListener listener) {
				mScrollListener = listener;
			}
		};
	}

	public void setScrollLoadEnabled(boolean enabled) {
		if (enabled && mFooterLayout == null) {
			mFooterLayout = new LoadingLayout(getContext(), true);
			mFooterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFooterClick();
				}
			});
			mRefreshableView.addFooterView(mFooterLayout, null, false);
		}
		mScrollLoadEnabled = enabled;
		if (mFooterLayout != null) {
			mFooterLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnFooterRetryListener(OnLoadMoreListener listener) {
		mFooterRetryListener = listener;
	}

	private ILoadingLayout.State footerState() {
		return mFooterLayout == null ? ILoadingLayout.State.NONE : mFooterLayout.getState();
	}

	private void setFooterState(ILoadingLayout.State state) {
		if (mFooterLayout != null) {
			mFooterLayout.setState(state);
		}
	}

	private void onFooterClick() {
		if (footerState() == ILoadingLayout.State.NETWOKR_NOT_CONNECT) {
			setFooterState(ILoadingLayout.State.REFRESHING);
			if (mFooterRetryListener != null) {
				mFooterRetryListener.onLoadMore();
			}
		} else {
			startLoading();
		}
	}

	@Override
	protected void startLoading() {
		ILoadingLayout.State state = footerState();
		if (state == ILoadingLayout.State.REFRESHING || state == ILoadingLayout.State.NO_MORE_DATA
				|| isPullRefreshing()) {
			return;
		}
		setFooterState(ILoadingLayout.State.REFRESHING);
		super.startLoading();
	}

	/** A pull-down refresh starts the list again from its first page, so the footer may load more again. */
	@Override
	protected void startRefreshing() {
		setHasMoreData(true);
		super.startRefreshing();
	}

	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			setFooterState(ILoadingLayout.State.NO_MORE_DATA);
		} else if (footerState() == ILoadingLayout.State.NO_MORE_DATA) {
			setFooterState(ILoadingLayout.State.RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		if (footerState() == ILoadingLayout.State.REFRESHING) {
			setFooterState(ILoadingLayout.State.RESET);
		}
	}

	public void onLoadMoreComplete() {
		onPullUpRefreshComplete();
	}

	public void onPullUpComplete() {
		onPullUpRefreshComplete();
	}

	public void finishPullUpRefresh() {
		onPullUpRefreshComplete();
	}

	public void onLoadMoreFailed() {
		setFooterState(ILoadingLayout.State.NETWOKR_NOT_CONNECT);
	}

	public void showLoadMoreError() {
		onLoadMoreFailed();
	}

	public void showLoadMoreFailed() {
		onLoadMoreFailed();
	}

	public void showLoadFailed() {
		onLoadMoreFailed();
	}

	public void showNoNetwork() {
		onLoadMoreFailed();
	}

	public void showNetworkError() {
		onLoadMoreFailed();
	}

	public void onNoMoreData() {
		setHasMoreData(false);
	}

	public void showNoMoreData() {
		setHasMoreData(false);
	}

	public void onLoadMoreFinished() {
		setHasMoreData(false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		return adapter == null || adapter.isEmpty()
				|| mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && mRefreshableView.getCount() > 0
				&& isReadyForPullUp() && footerState() != ILoadingLayout.State.NETWOKR_NOT_CONNECT) {
			startLoading();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
