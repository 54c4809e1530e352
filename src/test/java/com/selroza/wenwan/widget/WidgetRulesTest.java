package com.selroza.wenwan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.widget.XlistView.XListView;
import com.selroza.wenwan.widget.dialog.TipDialog;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rules the list screens rest on: load-more paging and its no-more state, the loadable container's
 * state switches and retry, and the tip that hides itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private Activity activity;
	private final int[] calls = new int[3];

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private View footerOf(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void xListViewLoadsNextPageOnceUntilStoppedAndNotAfterNoMore() {
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		View footer = footerOf(list);

		footer.performClick();
		assertEquals("load-more is off until enabled", 0, calls[1]);

		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals("a page is asked for once while it loads", 1, calls[1]);

		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);

		list.stopLoadMore();
		list.showNoMore();
		footer.performClick();
		assertEquals("no more pages after showNoMore", 2, calls[1]);

		list.setPullLoadEnable(true);
		footer.performClick();
		assertEquals("a refreshed list pages again", 3, calls[1]);
		assertEquals(0, calls[0]);
	}

	@Test
	public void xListViewPullHeaderTakesNoRoomWhileNobodyPulls() {
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		View header = list.getAdapter().getView(0, null, list);
		header.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(0, header.getMeasuredHeight());
	}

	@Test
	public void pullToRefreshListPagesOnScrollStopsWithoutMoreDataAndRetriesFromFooter() {
		PullToRefreshListView view = new PullToRefreshListView(activity);
		activity.setContentView(view);
		view.setScrollLoadEnabled(true);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls[1]++;
			}
		});
		view.setOnFooterRetryListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				calls[2]++;
			}
		});
		ListView list = view.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));

		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("reaching the end asks for the next page once", 1, calls[1]);

		view.onPullUpRefreshComplete();
		view.onLoadMoreFailed();
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a failed page waits for the retry tap", 1, calls[1]);
		footerOf(list).performClick();
		assertEquals(1, calls[2]);

		view.onPullUpRefreshComplete();
		view.setHasMoreData(false);
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		footerOf(list).performClick();
		assertEquals("no page is asked for after the last one", 1, calls[1]);

		view.doPullRefreshing(true, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls[0]);
		assertTrue(view.isPullRefreshing());
		view.onPullDownRefreshComplete();
		assertFalse(view.isPullRefreshing());
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a refresh starts again, so the next page may be asked for", 2, calls[1]);
	}

	@Test
	public void loadableContainerSwitchesStatesAndRetries() {
		LoadableContainer container = new LoadableContainer(activity);
		TextView content = new TextView(activity);
		container.addView(content);
		activity.setContentView(container);
		container.setOnLoadableClickListener(new LoadableContainer.OnRetryListener() {
			@Override
			public void onClick() {
				calls[0]++;
			}
		});
		View failed = container.findViewById(R.id.loadableFailed);
		View loading = container.findViewById(R.id.loadableLoading);

		container.showLoading();
		assertEquals(View.GONE, content.getVisibility());
		assertTrue(loading.isShown());

		container.showFailed();
		assertTrue(failed.isShown());
		assertFalse(loading.isShown());
		failed.performClick();
		assertEquals("a tap on the failure retries", 1, calls[0]);

		container.showFailed("已下架", false, new LoadableContainer.OnFailedTopbarLeftClickListener() {
			@Override
			public void onClick() {
				calls[1]++;
			}
		});
		failed.performClick();
		assertEquals("no retry when it is turned off", 1, calls[0]);
		container.findViewById(R.id.loadableFailed_topbar).performClick();
		assertEquals(1, calls[1]);

		container.showError("用户不存在", true, new LoadableContainer.OnLoadableClickListener() {
			@Override
			public void onClick() {
				calls[2]++;
			}
		});
		failed.performClick();
		assertEquals(1, calls[0]);
		assertEquals("the error's own listener takes the tap", 1, calls[2]);

		container.showContent();
		assertTrue(content.isShown());
		assertFalse(failed.isShown());

		container.showFailed(true);
		assertTrue("a page with data keeps its content", content.isShown());
		assertFalse(failed.isShown());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tipDialogHidesItselfOnlyWhenAskedAndThenCallsBack() {
		TipDialog tip = new TipDialog(activity);
		tip.show(R.drawable.ic_alert_white, "保存成功", true, new TipDialog.DialogHideCallback() {
			@Override
			public void onHide() {
				calls[0]++;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("保存成功", tip.getTxt().getText().toString());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		assertEquals(1, calls[0]);

		TipDialog busy = new TipDialog(activity);
		busy.show(R.drawable.ic_alert_white, "正在提交", false, new TipDialog.DialogHideCallback() {
			@Override
			public void onHide() {
				calls[1]++;
			}
		});
		Dialog busyDialog = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(busyDialog.isShowing());
		assertEquals(0, calls[1]);
		busy.hide();
		assertFalse(busyDialog.isShowing());
	}
}
