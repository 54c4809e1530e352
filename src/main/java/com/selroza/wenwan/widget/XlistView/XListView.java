package com.selroza.wenwan.widget.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selroza.wenwan.R;

/**
 * ListView with a pull-down header that asks its listener to refresh and a footer that asks it to
 * load the next page (on a tap, a pull up at the end, or when scrolling stops at the last row).
 * After showNoMore() the footer only says there is no more until load-more is enabled again.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A pull grows the header by the finger distance divided by this, so a 90 px drag grows it by
	 * 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private AbsListView.OnScrollListener mScrollListener;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final ProgressBar mHeaderProgress;
	private final int mHeaderHeight;

	private final LinearLayout mFooterView;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	private boolean mFooterAdded = false;

	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mNoMore = false;
	private float mLastY = -1;
	private float mPullUp = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super because the override below only stores a delegate. This view
		// sees every scroll event first, then forwards it.
		super.setOnScrollListener(this);
		// 60 dp. It is the header's full height and the pull distance that triggers a refresh or a
		// load. Progress bars take half of it and the shown footer three quarters.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
		mHeaderHint.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams(mHeaderHeight / 2, mHeaderHeight / 2));
		mHeaderView.addView(mHeaderHint);
		// The header starts at height 0, so it takes no space until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so item click listeners never see it.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterHint = new TextView(context);
		mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams(mHeaderHeight / 2, mHeaderHeight / 2));
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, with the first adapter, and stays for later adapters.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only stores the listener; it receives events after this view has handled them.
		mScrollListener = listener;
	}

	public void setXScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Every call clears the no-more state and any pending load, so an enabled footer offers
		// loading again.
		mNoMore = false;
		mPullLoading = false;
		updateFooter();
	}

	public void showNoMore() {
		mNoMore = true;
		mPullLoading = false;
		updateFooter();
	}

	public void stopRefresh() {
		// Changes nothing when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	private void updateFooter() {
		// The footer shows while loading is enabled or while it says there is no more. Otherwise
		// it collapses to zero height.
		boolean shown = mEnablePullLoad || mNoMore;
		mFooterView.setMinimumHeight(shown ? mHeaderHeight * 3 / 4 : 0);
		mFooterHint.setVisibility(shown ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(shown && mPullLoading ? View.VISIBLE : View.GONE);
		// Taps load only while loading is enabled and the end has not been reached.
		mFooterView.setClickable(mEnablePullLoad && !mNoMore);
		// The no-more text takes priority over the loading text.
		if (mNoMore) {
			mFooterHint.setText(R.string.nomore);
		} else if (mPullLoading) {
			mFooterHint.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			mFooterHint.setText(R.string.pull_to_load_pull_label);
		}
	}

	private void startLoadMore() {
		// Allows one load at a time: a trigger before stopLoadMore() or showNoMore() is dropped.
		if (!mEnablePullLoad || mNoMore || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		// The header stays at full height with its spinner until stopRefresh().
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// An upward drag can make the height negative; it is clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		// a list row of height 0 takes its content's height, so the content goes while nobody pulls
		mHeaderHint.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is -1 after a gesture ends, so a move that arrives without a down still gets a
		// starting point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderView.getLayoutParams().height;
			// The header follows the finger only at the top of the list and while not refreshing.
			// The finger must move down, or the header must already be open, in which case an
			// upward move shrinks it.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				// Uses the height from before this move, so the hint changes one event after
				// crossing 60 dp.
				mHeaderHint.setText(headerHeight > mHeaderHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				// Scroll listeners that implement OnXScrollListener are told about each pull step.
				if (mScrollListener instanceof OnXScrollListener) {
					((OnXScrollListener) mScrollListener).onXScrolling(this);
				}
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// Totals how far the finger pushes up while the last row shows. deltaY is negative
				// here, so the total grows.
				mPullUp -= deltaY;
			}
			break;
		// Any action other than down or move ends the gesture.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && mHeaderView.getLayoutParams().height > 0) {
				// Released past 60 dp starts a refresh; a shorter pull snaps the header shut.
				if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mPullUp > mHeaderHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Every event still reaches the list, so it scrolls as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopping with the last row in view asks for the next page; the count includes the header
		// and footer rows. startLoadMore() drops the request unless loading is enabled.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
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

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}
}
