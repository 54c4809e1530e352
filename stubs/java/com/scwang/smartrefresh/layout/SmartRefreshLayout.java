// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry serves:
// a layout around one content view; pulling down past the header refreshes, pulling up or scrolling to the end loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private int mState = IDLE;
    private float mDownY;
    private int mOffset;
    private boolean mAtEnd;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = scrollTarget();
            boolean atEnd = target.canScrollVertically(-1) && !target.canScrollVertically(1);
            if (atEnd && !mAtEnd && mState == IDLE) {
                startLoadMore();
            }
            mAtEnd = atEnd;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == REFRESHING) {
            finish(mHeader, success);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == LOADING) {
            finish(mFooter, success);
        }
        return this;
    }

    public boolean autoRefresh() {
        // Returns false when no refresh listener is set; the library's autoRefresh starts a
        // refresh without one.
        if (!mEnableRefresh || mRefreshListener == null || mState == REFRESHING || mState == LOADING) {
            return false;
        }
        startWork(REFRESHING, mHeader, mHeader.getView().getMeasuredHeight());
        mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is taken as content. Header or footer views declared in XML are not
        // picked up, unlike the library, which uses them in place of the defaults.
        mContent = getChildAt(0);
        addView(mHeader.getView());
        addView(mFooter.getView());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            height = mContent.getMeasuredHeight();
        }
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.getView().measure(exactWidth, anyHeight);
        mFooter.getView().measure(exactWidth, anyHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        View header = mHeader.getView();
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        View footer = mFooter.getView();
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != IDLE) {
                    return false;
                }
                float dy = ev.getY() - mDownY;
                View target = scrollTarget();
                if (dy > mTouchSlop && mEnableRefresh && !target.canScrollVertically(-1)) {
                    mState = PULL_DOWN;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !target.canScrollVertically(1)) {
                    mState = PULL_UP;
                }
                if (mState != IDLE) {
                    mDownY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) {
                    return onInterceptTouchEvent(ev);
                }
                if (mState == PULL_DOWN) {
                    mOffset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                    mHeader.onStateChanged(mOffset >= mHeader.getView().getMeasuredHeight() ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULL);
                } else if (mState == PULL_UP) {
                    mOffset = Math.min(0, (int) ((ev.getY() - mDownY) / 2));
                    mFooter.onStateChanged(-mOffset >= mFooter.getView().getMeasuredHeight() ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULL);
                }
                scrollTo(0, -mOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return false;
    }

    private void release() {
        int headerHeight = mHeader.getView().getMeasuredHeight();
        int footerHeight = mFooter.getView().getMeasuredHeight();
        // Without a listener the pull springs back here; the library refreshes anyway and finishes
        // by itself after a delay.
        if (mState == PULL_DOWN && mOffset >= headerHeight && mRefreshListener != null) {
            startWork(REFRESHING, mHeader, headerHeight);
            mRefreshListener.onRefresh(this);
        } else if (mState == PULL_UP && -mOffset >= footerHeight && mLoadMoreListener != null) {
            startWork(LOADING, mFooter, -footerHeight);
            mLoadMoreListener.onLoadMore(this);
        } else if (mState == PULL_DOWN || mState == PULL_UP) {
            mState = IDLE;
            animateTo(0, 0);
        }
    }

    private void startLoadMore() {
        if (mEnableLoadMore && mLoadMoreListener != null) {
            startWork(LOADING, mFooter, -mFooter.getView().getMeasuredHeight());
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void startWork(int state, RefreshInternal part, int offset) {
        mState = state;
        part.onStateChanged(RefreshInternal.STATE_WORKING);
        animateTo(offset, 0);
    }

    private void finish(RefreshInternal part, boolean success) {
        mState = IDLE;
        part.onStateChanged(success ? RefreshInternal.STATE_SUCCESS : RefreshInternal.STATE_FAILED);
        animateTo(0, 400);
    }

    private void animateTo(int offset, long delay) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(250);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Integer) animation.getAnimatedValue();
                scrollTo(0, -mOffset);
            }
        });
        mAnimator.start();
    }

    /** The view that scrolls: the content itself or the first list or scroll view inside it. */
    private View scrollTarget() {
        View found = findScrollable(mContent);
        return found != null ? found : (mContent != null ? mContent : this);
    }

    private static View findScrollable(View view) {
        if (view == null || view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
