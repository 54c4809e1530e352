/*
 * Loads a paged JSON list from a URL, or from test objects passed in the intent, into an
 * adapter-backed pull list, and switches the loadable container between loading, content, empty,
 * failed, network and login states. onCreate reads the extras, lets the subclass build its views,
 * registers a login-state receiver and calls init, which resets paging and either shows the login
 * prompt or runs iniPage to wire the list and fetch page one. Each response goes through
 * ParseJsonData, which passes every item to the subclass's addToList and posts a what-code to
 * mHandler. The handler then advances mPage and updates the views, and a pull-down gesture posts
 * 21 to fetch the next page while hasMoreData holds.
 */
package com.selroza.wenwan.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.UrlUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListUpLoadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载一个网页列表
 * 使用：
 * <pre>
 *  1.startLoad();   //加载数据
 *  2.android.os.Handler handleMessage加载数据之后的处理函数
 *  3.loadData();下拉刷新，上拉更多时（xlistView事件）使用
 *  4.addToList解析列表数据
 *</pre>
 */
public abstract class BaseListUpLoadActivity extends BaseActivity {
	public static final String EXTRA_TITLE = "extraTitle";
	public static final String EXTRA_URL = "extraUrl";
	public static final String EXTRA_NEEDLOGIN = "extraNeedLogin";
	public static final String EXTRA_EMPTY_TXT = "extraEmptyTxt";
	public static final String EXTRA_EMPTY_PIC = "extraEmptyPic";
	public static final String EXTRA_SHOW_HEADER = "extraShowHeader";
	public static final String EXTRA_HEADER = "extraHeader";
	public static final String EXTRA_ISTEST = "extraIsTest";// 是否使用测试数据
	public static final String EXTRA_TESTLIST = "extraTestList";// 测试数据
	protected String mTitle;
	protected String mUrl;
	protected int mEmptyTxt;
	protected int mEmptyPic;
	protected Activity mContext;
	protected LoadableContainer mLoadableContainer;
	protected XListUpLoadView mListView;
	/**
	 * Filled only through the subclass's addToList and emptied by init; isPageHasData reads its
	 * size to decide whether state views cover existing rows.
	 */
	protected List<Object> mLists = new ArrayList<Object>();
	protected ArrayAdapter mAdapter;
	/**
	 * Cleared by ParseJsonData once mPage reaches the server's maxpage, and reset to true by init.
	 */
	protected boolean hasMoreData = true;// 加载更多判断,true-加载，false-不加载
	protected XListUpLoadView.IXListViewListener mListViewListener;
	protected boolean showListHeader = false;
	protected boolean needLogin = false;
	protected int headerViewId = 0;// 列表头部的view的id
	public ViewGroup mHeaderView;// listview的头部布局
	/**
	 * 1-based page number sent in the URL; case 3 raises it only while hasMoreData holds. With
	 * maxpage 3, pages 1 and 2 move it to 2 and 3, page 3 clears hasMoreData and leaves it at 3,
	 * and the next pull posts 4 instead of loading.
	 */
	protected int mPage = 1;
	protected TextView mTopbarTitle;
	protected HttpHandler mHttpHandler;
	/**
	 * Holds the login state at the last load, so the receiver reloads only when the state really
	 * flips and ignores repeated broadcasts.
	 */
	protected boolean currentLoginState;// 登录当前状态，用于登录状态变化变化列表刷新
	protected BroadcastReceiver mBroadcastReceiver;
	public boolean isTestMode = false;
	/**
	 * Read by loadData in place of the HTTP request when isTestMode is true.
	 */
	public List<Object> mTestLists;

	public abstract void iniView();

	public abstract void iniAdapter();

	public abstract void afterIniView();

	public abstract void addToList(Object object);

	protected class LoginBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras();
			if (currentLoginState != mApp.isLogin()) {
				init();
				currentLoginState = mApp.isLogin();
			}
		}

	}

	/**
	 * Created as a field, so it handles messages on the thread that builds the activity; every
	 * load result arrives here as a what-code.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:// 网络异常
				stopPull();

				mLoadableContainer.showWifi(isPageHasData());
				break;
			case 2:// 加载错误
				stopPull();

				mLoadableContainer.showFailed(isPageHasData());
				break;
			// Hiding the pull indicators and showing content waits 300 ms after the adapter is
			// notified.
			case 3:// 获取到数据
				if (hasMoreData)
					mPage++;
				mAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						stopPull();
						mLoadableContainer.showContent();
					}
				}, 300);
				break;
			case 1:// 无数据
				stopPull();
				mLoadableContainer.showEmpty(isPageHasData());
				break;
			case 4:// 没有更多数据
				stopPull();
				showNoMore();
				break;
			// Posted by the list's pull-down gesture; once the last page is reached it falls
			// through to the no-more toast.
			case 21:// 上拉刷新
				if (hasMoreData)
					loadData();
				else
					mHandler.sendEmptyMessage(4);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mEmptyPic = getIntent().getIntExtra(EXTRA_EMPTY_PIC, R.drawable.ic_none_default);
		mEmptyTxt = getIntent().getIntExtra(EXTRA_EMPTY_TXT, R.string.empty_default);
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		needLogin = getIntent().getBooleanExtra(EXTRA_NEEDLOGIN, false);
		showListHeader = getIntent().getBooleanExtra(EXTRA_SHOW_HEADER, false);
		headerViewId = getIntent().getIntExtra(EXTRA_HEADER, 0);

		// for test
		isTestMode = getIntent().getBooleanExtra(EXTRA_ISTEST, false);
		// Unchecked cast of whatever Serializable list the caller put in the intent.
		mTestLists = (List<Object>) getIntent().getSerializableExtra(EXTRA_TESTLIST);
		currentLoginState = mApp.isLogin();
		// The subclass must create mLoadableContainer, mListView and mTopbarTitle here, because
		// the container is used on the next line and init uses the other two.
		iniView();
		// Tapping the container, e.g. on a failed or empty view, reruns the full reset and load.
		mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
			@Override
			public void onClick() {
				init();
			}
		});

		mBroadcastReceiver = new LoginBroadCastReceiver();
		IntentFilter filter = new IntentFilter("com.selroza.wenwan.loginStateChange.broadcast");
		// Paired with the unregister in onDestroy.
		mContext.registerReceiver(mBroadcastReceiver, filter);

		startLoad();
		afterIniView();
	}

	protected void startLoad() {
		init();
	}

	protected void init() {
		// Any exception, such as a missing title view, is swallowed and leaves the screen as it
		// was.
		try {
			mTopbarTitle.setText(mTitle);
			mLoadableContainer.setEmptyPic(mEmptyPic);
			mLoadableContainer.setEmptyTxt(mEmptyTxt);
			mPage = 1;
			hasMoreData = true;
			mLists.clear();
			// The condition reduces to needLogin and not logged in, which shows the login prompt
			// instead of loading.
			if (needLogin && (!needLogin || !mApp.isLogin())) {
				mLoadableContainer.showLogin();
			} else
				iniPage();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化分页,注意如果不是查询的是本类数据，startLoad时一定要提前初始化分页信息马上开始加载
	 * UI线程中
	 */
	public void iniPage() {
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		// Only pull-to-refresh is wired; it requests the next page through message 21.
		mListViewListener = new XListUpLoadView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.sendEmptyMessage(21);

			}

			@Override
			public void onLoadMore() {
			}
		};

		// The bottom load-more footer is turned off, so paging happens only through the refresh
		// gesture.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(mListViewListener);
		try {
			iniAdapter();
			iniListHeaderView();

			mListView.setAdapter(mAdapter);

		} catch (Exception e) {
		}
		mLoadableContainer.showLoading(isPageHasData());
		// The first page scrolls to the last row once parsed; later pages keep the earlier top
		// item in view.
		loadData(true);// 第一次加载到最底部
		afterIniPage();
	}

	public void iniListHeaderView() {
		// Adds a header only if one is requested, a layout id is set and the list has at most one
		// header, so reruns of iniPage through init do not keep adding headers.
		if (showListHeader && (mListView.getHeaderViewsCount() <= 1) && (headerViewId != 0)) {
			mHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(headerViewId, null);
			mListView.addHeaderView(mHeaderView);
		}
	}

	public abstract void afterIniPage();

	public void loadData() {
		loadData(false);
	}

	public void loadData(final Boolean isFirst) {

		// Posts the network state, but loading still goes on below.
		if (!UiUtils.isNetworkAvailable(this)) {
			mHandler.sendEmptyMessage(-1);
		}

		if (isTestMode) {
			for (Object object : mTestLists) {
				addToList(object);
			}
			if (mLists.size() > 0)
				mHandler.sendEmptyMessage(3);
			else
				mHandler.sendEmptyMessage(1);

		} else {
			// Cancelling the pending request keeps a late response for an older page from being
			// parsed as well.
			if (mHttpHandler != null) {
				mHttpHandler.cancel();
			}

			// Falls back to an empty token when the manager is missing or throws, so logged-out
			// users still get a URL.
			String mToken = "";
			try {
				mToken = mApp.getAccessTokenManager().getToken();
			} catch (Exception e) {
			}

			// The token and the current page are passed to UrlUtils as the URL's parameters.
			String url = UrlUtils.getUrl(mContext, mUrl, new String[]{mToken, String.valueOf(mPage)});
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8000);
			XHttpUtils.getInstance().configSoTimeout(8000);
			mHttpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String data = responseInfo.result;
							// The first row before parsing is remembered so that, after new items
							// are added, the list can be scrolled back to its new adapter
							// position.
							Object ScopeId = null;
							if (mLists.size() > 0)
								ScopeId = mLists.get(0);
							final Object tempFinal = ScopeId;
							ParseJsonData(data);
							if (isFirst) {
								gotoEnd();
							} else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											mAdapter.notifyDataSetChanged();
											if (tempFinal != null && mAdapter.getPosition(tempFinal) > 0)
												mListView.setSelection(mAdapter.getPosition(tempFinal));
										} catch (Exception e) {
										}
									}
								}, 0);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mHandler.sendEmptyMessage(2);
						}
					});
		}
	}

	/**
	 * Expects an object with a "list" array and a "maxpage" int. Null or empty data posts no
	 * message, and a missing "list" throws and posts 2.
	 */
	public void ParseJsonData(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject root = new JSONObject(data);
				JSONArray items = root.optJSONArray("list");
				// optInt returns 0 when maxpage is absent, so mPage is always at least maxpage and
				// the first page ends paging.
				int maxpage = root.optInt("maxpage");
				if (mPage >= maxpage) {
					hasMoreData = false;
					mHandler.sendEmptyMessage(23);
				}
				if (items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						addToList(items.getJSONObject(i));
					}
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
		}

	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View view) {
		this.mHeaderView = (ViewGroup) view;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public LoadableContainer getLoadableContainer() {
		return mLoadableContainer;
	}

	public void setLoadableContainer(LoadableContainer loadableContainer) {
		this.mLoadableContainer = loadableContainer;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Lets the state views know whether rows are already shown behind them.
	 */
	protected boolean isPageHasData() {
		return mLists.size() > 0;
	}

	/**
	 * Ends both the pull-down and load-more indicators of the list.
	 */
	public void stopPull() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	public void stopRefresh() {
		mListView.stopRefresh();
	}

	public void showNoMore() {
		Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
	}

	// 跳转到列表底部
	protected void gotoEnd() {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// getCount minus one is the last adapter row; posting defers the jump until
					// after the current message is handled.
					mListView.setSelection(mAdapter.getCount() - 1);
				}
			}, 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
		}
		if (mBroadcastReceiver != null) {
			try {
				mContext.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}

}
