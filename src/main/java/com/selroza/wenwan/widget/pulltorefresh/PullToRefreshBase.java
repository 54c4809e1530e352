package com.selroza.wenwan.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view under a header: pulling down at its top and releasing past the header
 * size asks the listener to refresh; pulling up at its end (when enabled) asks it for more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Finger movement is divided by this, so the header grows more slowly than the finger moves. A
	 * 250 px move opens it 100 px.
	 */
	private static final float OFFSET_RADIO = 2.5f;

	protected final LoadingLayout mHeaderLayout;
	protected final T mRefreshableView;
	protected OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private final int mTouchSlop;
	private float mLastY = -1;
	private float mPullDistance = 0;
	private boolean mDragging = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, false);
		// The header starts at height 0 and opens only as it is pulled.
		addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Shows the header as refreshing and asks the listener to refresh after the delay.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// The refresh starts from the view's message queue after the delay. If one is already
		// running, nothing happens.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	protected void startRefreshing() {
		// A second request while refreshing is dropped, so the listener is asked only once.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		// Keeps the header open at its full size for as long as the refresh runs.
		setHeaderHeight(mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		setHeaderHeight(0);
	}

	public void onRefreshComplete() {
		onPullDownRefreshComplete();
	}

	public void onPullDownComplete() {
		onPullDownRefreshComplete();
	}

	public void finishPullDownRefresh() {
		onPullDownRefreshComplete();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
		// Heights below 0 are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderLayout.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPullDistance = 0;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			// The gesture is taken only after moving past the touch slop, and never while
			// refreshing. It is taken down only at the top, and up only at the end with pull
			// loading on.
			if (Math.abs(deltaY) > mTouchSlop && !isPullRefreshing()
					&& ((deltaY > 0 && isReadyForPullDown()) || (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()))) {
				// Measuring restarts here, so the slop distance is not counted as pull.
				mLastY = ev.getY();
				mDragging = true;
			}
			break;
		default:
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent, which clears
		// mDragging on up or cancel.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Pull accumulates in damped units. Upward moves make it negative.
			mPullDistance += deltaY / OFFSET_RADIO;
			// The header follows only a downward pull.
			if (mPullDistance > 0 && !isPullRefreshing()) {
				setHeaderHeight((int) mPullDistance);
				mHeaderLayout.onPull(mPullDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				mHeaderLayout.setState(ILoadingLayout.State.RESET);
				startRefreshing();
			} else if (!isPullRefreshing()) {
				onPullDownRefreshComplete();
				// Loads more when the upward pull, in damped units, passes the header size. With a
				// 112 px header the finger must travel more than 280 px up.
				if (-mPullDistance > mHeaderLayout.getContentSize() && mPullLoadEnabled) {
					startLoading();
				}
			}
			// Cleared so the next gesture starts from zero.
			mPullDistance = 0;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
	}
}
