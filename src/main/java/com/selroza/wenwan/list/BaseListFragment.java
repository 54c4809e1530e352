/*
 * Base fragment for a paged list screen that downloads JSON pages over HTTP and shows them in an
 * XListView inside a LoadableContainer. The fragment arguments set the URL, empty-page art, header
 * layout and whether login is needed; onCreateView calls the subclass's iniView, then init resets
 * paging and either asks for login or builds the list and fetches page 1. HTTP results and pull
 * gestures become Message codes on mHandler, and its handler changes mPage, hasMoreData and the
 * container state. A login broadcast receiver re-runs init when the login state changes.
 */
package com.selroza.wenwan.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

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
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 抽象类 说明 列表显示基础页面
 */
public abstract class BaseListFragment extends BaseFragment
{

	protected XListView mListView;
	protected FragmentActivity			mContext;
	protected View				mView;
	public ViewGroup mHeaderView;

	protected ArrayAdapter		mAdapter;

	/**
	 * Cleared on every reset. Its size feeds isPageHasData and the ten-item threshold in the
	 * NO_MORE case.
	 */
	protected List<Object>		mLists					= new ArrayList<Object>();
	
	protected LoadableContainer	mLoadableContainer;

	/**
	 * Set back to true on each reset, and cleared once mPage reaches the server's maxpage.
	 */
	protected boolean			   hasMoreData			= true;								

	protected boolean              showListHeader         = false;

	protected boolean              needLogin         = false;
	
	protected XListView.IXListViewListener	mListViewListener;
	protected HttpHandler		   mHttpHandler;

	public static final String	EXTRA_EMPTY_PIC			= "extraEmptyPic";																		// 空页面图标
	
	public static final String	EXTRA_EMPTY_TXT			= "extraEmptyTxt";																		// 空页面文字
	
	public static final String	EXTRA_URL				= "extraUrl";																			// 链接地址
	
	public static final String	EXTRA_SHOW_HEADER		= "extraShowHeader";				//是否显示HEADER
	
	public static final String  EXTRA_NEEDLOGIN        = "extraNeedLogin";              //是否需要登录

	public static final String  EXTRA_HEADER        = "extraHeader";                    //头部文件
	
	public int                 headerViewId               = 0;                             //头部文件id
	
	public static final String      EXTRA_CLASS               = "extraClass";              //类

	protected int                 mPage                  = 1;                                                       // 当前页码

	/**
	 * Message.what codes handled by mHandler. LOAD_WIFI means no network, not a Wi-Fi state.
	 */
	protected static final int	LOAD_WIFI				= -1;
	protected static final int	LOAD_EMPTY				= 1;
	protected static final int	LOAD_EXCEPTION			= 2;
	protected static final int	LOAD_INIT				= 3;
	protected static final int	LOAD_REFRESH			= 21;
	protected static final int	LOAD_NEXT_PAGE			= 22;
	protected static final int	PULL_STOP				= 4;
	protected static final int	NO_MORE					= 23;								//不再加载
	
	protected int				mEmptyPic;
	
	protected int				mEmptyTxt;
	
	protected String			mUrl;

	protected BroadcastReceiver mBroadcastReceiver;

	//**********************************创建对象************************************************//
	
	/**
	 * 根据类构建对象（加载最新数据）
	 * 
	 * @param fragmentClass
	 */
	public static BaseListFragment newInstance(Class fragmentClass) {

		// An empty URL, the default empty-page icon and text, no list header and no login
		// requirement.
		return newInstance("", R.drawable.ic_none_default, R.string.empty_default, false,0,false,fragmentClass);
	}
	
	/**
	 * 构建对像（加载最新数据）
	 * 
	 * @param url
	 */
	public static BaseListFragment newInstance(String url,Class fragmentClass) {

		return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, false,0,false,fragmentClass);
	}

	/**
	 * 根据列表形式，是否需要登录构建对像
	 * 
	 * @param url
	 */
	public static BaseListFragment newInstance(String url, boolean showHeader,
                                               boolean needLogin,Class fragmentClass) {

		return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, showHeader,0,needLogin,fragmentClass);
	}

	/**
	 * 根据列表形式构建对像
	 * 
	 * @param url
	 */
	public static BaseListFragment newInstance(String url, boolean showHeader,
                                               Class fragmentClass) {

		return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, showHeader,0,false,fragmentClass);
	}
	
	/**
	 * 根据列表形式构建对像
	 * 
	 * @param url
	 */
	public static BaseListFragment newInstance(String url, boolean showHeader,int header,
                                               Class fragmentClass) {

		return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, showHeader,header,false,fragmentClass);
	}


	/**
	 * 空的页面、错误的页面都会有提示，需要传递相应的图片和文字进来。
	 * 
	 * @param emptyPic
	 *            空页面图标
	 * @param emptyTxt
	 *            空页面文字
	 * @param url
	 *            链接地址
	 */
	public static BaseListFragment newInstance(String url, int emptyPic,
			int emptyTxt,boolean showHeader,int header,boolean needLogin,Class fragmentClass) {

		// Instantiated by reflection, so fragmentClass needs a public no-argument constructor.
		BaseListFragment f = null;
		try
		{
			f = (BaseListFragment) fragmentClass.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_URL, url);
		bundle.putInt(EXTRA_EMPTY_PIC, emptyPic);
		bundle.putInt(EXTRA_EMPTY_TXT, emptyTxt);
		bundle.putInt(EXTRA_HEADER, header);
		bundle.putBoolean(EXTRA_NEEDLOGIN, needLogin);
		bundle.putBoolean(EXTRA_SHOW_HEADER, showHeader);
		f.setArguments(bundle);
		return f;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The icon and text fall back to the defaults when the argument is absent. The URL falls
		// back to null.
		mEmptyPic = getArguments()
				.getInt(EXTRA_EMPTY_PIC, R.drawable.ic_none_default);
		mEmptyTxt = getArguments().getInt(EXTRA_EMPTY_TXT,
				R.string.empty_default);
		mUrl = getArguments().getString(EXTRA_URL);
		needLogin = getArguments().getBoolean(EXTRA_NEEDLOGIN);
		showListHeader = getArguments().getBoolean(EXTRA_SHOW_HEADER);
		headerViewId =  getArguments().getInt(EXTRA_HEADER);
		// A snapshot of the login state, so LoginBroadCastReceiver can tell a real change from a
		// repeated broadcast.
		currentLoginState = mApp.isLogin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		mContext = getActivity();
		
		// iniView must assign mView, mListView and mLoadableContainer, because the lines after it
		// use them right away.
		iniView(inflater,container,savedInstanceState);
		mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
			
			@Override
			public void onClick()
			{
				
				// The retry action on the container's login, failure or empty states redoes the
				// whole reset and page-1 load.
				init();
			}
		});
		
		if (mBroadcastReceiver == null)
		{
			mBroadcastReceiver = new LoginBroadCastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.selroza.wenwan.loginStateChange.broadcast");
			// Registered once per fragment, on the first view creation, and unregistered in
			// onDestroy.
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
		}
		
		// Loading starts before afterIniView runs, so subclasses see the first request already
		// sent.
		startLoad();
		afterIniView(inflater, container, savedInstanceState);
		return mView;
	}

	protected boolean currentLoginState;
	protected class LoginBroadCastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			Bundle bundle = intent.getExtras();
			boolean state = mApp.isLogin();
			// Reloads only on a real change. For example, a logged-out user logging in gives false
			// != true, so the list is re-fetched with the new token.
			if (currentLoginState != state)
			{
				init();
				
				currentLoginState = mApp.isLogin();
			}
		}
	}

	protected void startLoad() {

		init();
	}

	public void refresh() {

		// LOAD_NEXT_PAGE resets to page 1 and clears the list, so this reloads from the start.
		mHandler.sendEmptyMessage(LOAD_NEXT_PAGE);
	}

	public abstract void iniView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 完成view创建后，根据不同情况处理。
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	public abstract void afterIniView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public void init()
	{
		try
		{
			mLoadableContainer.setEmptyPic(mEmptyPic);
			mLoadableContainer.setEmptyTxt(mEmptyTxt);

			// The paging state is reset before the login check, so a screen that shows the login
			// prompt is also left empty.
			mPage = 1;
			hasMoreData = true;

			mLists.clear();
			// Evaluates true only when needLogin is set and the user is not logged in.
			if (needLogin && (!needLogin || !mApp.isLogin()))
			{
				mLoadableContainer.showLogin();
			}
			else
			{
				iniPage();
				
			}
		}
		catch (Exception e)
		{
		
		}
	}

	
	/**
	 * 初始化页面
	 */
	public void iniPage() {
		
		mListView.setDivider(null);
		mListView.setVerticalScrollBarEnabled(false);
		// The pull-down gesture posts LOAD_NEXT_PAGE, which restarts at page 1. The load-more
		// gesture posts LOAD_REFRESH, which fetches the next page.
		mListViewListener = new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{

				mHandler.sendEmptyMessage(LOAD_NEXT_PAGE);
			}

			@Override
			public void onLoadMore()
			{

				mHandler.sendEmptyMessage(LOAD_REFRESH);
			}
		};
		// Load-more stays off until a page arrives with more data behind it (see LOAD_INIT).
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(mListViewListener);
		
		try
		{
			iniAdapter();
			iniListHeaderView();
			mListView.setAdapter(mAdapter);
		}
		catch (Exception e)
		{
		
		}
		// Passes whether a header or items already exist, so a reload over existing content can be
		// shown differently from a first load.
		mLoadableContainer.showLoading(isPageHasData());
		// isFirst is true only on this path. Pull and retry loads go through loadData() with
		// false.
		loadData(true);
		afterIniPage();
		
	}
	
	/**
	 * IT WILL BE INVOKED AFTER PAGE INIT FINISH
	 */
	public abstract void afterIniPage();
	
	/**
	 * 初始化Adapter 类型
	 */
	public abstract void iniAdapter();
	
	public void iniListHeaderView() {
		// Adds the header only while the list has at most one header view. Once it is added,
		// repeated init calls keep it and don't add another.
		if(showListHeader && mListView.getHeaderViewsCount() <= 1 && headerViewId != 0)
		{
			mHeaderView = (ViewGroup) mContext.getLayoutInflater().inflate(headerViewId, null);
			mListView.addHeaderView(mHeaderView);
			
		}
	}

	public void loadData() {
		loadData(false);
	}

	public void loadData(Boolean isFirst) {

		// With no network, no request is made. LOAD_WIFI stops the pull animations and shows the
		// network state.
		if (!UiUtils.isNetworkAvailable(mContext))
		{
			mHandler.sendEmptyMessage(LOAD_WIFI);
		}
		else
		{
			if (mHttpHandler != null)
			{
				// Cancels any earlier request, so a reset or a new page doesn't leave the previous
				// download running.
				mHttpHandler.cancel();
			}
			
			String token = "";
			try
			{
				// On any failure to read the token, the request goes out with an empty token.
				token = mApp.getAccessTokenManager().getToken();
			}catch (Exception e)
			{
				
				
			}
			
			// The token and the current mPage are filled into mUrl by UrlUtils, so the page
			// requested is whatever LOAD_INIT last advanced mPage to.
			String Url = UrlUtils.getUrl(mContext, mUrl, new String[]
			{   token, String.valueOf(mPage)
			});
			// These settings are applied to the shared XHttpUtils instance before every send: no
			// HTTP caching, and 8-second connect and read timeouts.
			XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
			XHttpUtils.getInstance().configTimeout(8 * 1000);
			XHttpUtils.getInstance().configSoTimeout(8 * 1000);
			mHttpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, Url,
					new RequestCallBack<String>()
					{

						@Override
						public void onStart()
						{

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading)
						{

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{

							String s = responseInfo.result;
							// 在此进行 json解析
							 ParseJsonData(s);
							 // Called after ParseJsonData has only posted its messages, so a
							 // subclass hook here runs before LOAD_INIT updates the adapter and
							 // mPage.
							 onParseJsonData(isFirst);
						}

						@Override
						public void onFailure(HttpException e, String s)
						{

							mHandler.sendEmptyMessage(LOAD_EXCEPTION);
						}

					});
		}

	}
	
	public void ParseJsonData(String data) {

		try
		{

			if (!TextUtils.isEmpty(data))
			{
				JSONObject jsonObject = new JSONObject(data);

				JSONArray nowArray = jsonObject.optJSONArray("list");
	
				// optInt returns 0 when "maxpage" is missing, so any page then counts as the last.
				// With maxpage 3, pages 1 and 2 keep hasMoreData, and page 3 sets it false and
				// posts NO_MORE before LOAD_INIT.
				if (mPage >= jsonObject.optInt("maxpage"))
				{
					hasMoreData = false;
					mHandler.sendEmptyMessage(NO_MORE);
				}
				// A missing "list" key gives null here, which throws and ends in LOAD_EXCEPTION.
				// An empty array posts LOAD_EMPTY.
				if (nowArray.length() > 0)
				{
					addListAll(nowArray);
					mHandler.sendEmptyMessage(LOAD_INIT);
				}
				else
				{
					mHandler.sendEmptyMessage(LOAD_EMPTY);
				}
			}

		}
		catch (Exception e)
		{

			UiUtils.logDebug(e.getMessage());
			mHandler.sendEmptyMessage(LOAD_EXCEPTION);
		}
		
	}
	
	/**
	 * 解析json数据后调用
	 * @param isFirst
	 */
	public void onParseJsonData(Boolean isFirst) {

	}
	
	public void addListAll(JSONArray jsonArray)
	{
		
		try
		{
			// Each element goes to the subclass's addToList. The first element that is not an
			// object ends the loop silently and keeps the items already added.
			for(int i = 0;i<jsonArray.length();i++)
			{
				addToList(jsonArray.getJSONObject(i));
			}
		}
		catch (Exception e)
		{
		
		}
	}


	/**
	 * 添加到列表
	 * @param json
	 */
	public abstract void addToList(Object json);

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the fragment.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_WIFI: {
				stopPull();
				mLoadableContainer.showWifi(isPageHasData());
				break;
			}
			case LOAD_EXCEPTION: {
				stopPull();
				mLoadableContainer.showFailed(isPageHasData());
				break;
			}
			case NO_MORE: {
				// Short lists (under 10 items) simply turn load-more off. Longer ones show the
				// list's no-more footer after 100 ms.
				if(mLists.size() < 10)
				{
					mListView.setPullLoadEnable(false);
				}
				else
				{
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {

							mListView.showNoMore();
						}
					}, 100);
				}
						
				break;
			}
			case LOAD_EMPTY: {
				stopPull();
				mLoadableContainer.showEmpty(isPageHasData());
				break;
			}
			case LOAD_INIT:
				if (hasMoreData) 
				{
					// Advances to the next page only when more exist. After the last page, mPage
					// stays on it.
					mPage++;
				}

				try {
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

				// The 50 ms delay lets the adapter refresh first. Load-more is re-enabled only
				// while hasMoreData holds, so it stays off after the last page.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run() {
						stopPull();
						mLoadableContainer.showContent();
						if (hasMoreData)
						{
							mListView.setPullLoadEnable(true);
						}
					}
				}, 50);

				break;
			case LOAD_NEXT_PAGE:

				// Clears mLists without notifying the adapter, and the list is redrawn only when
				// the new page's LOAD_INIT arrives.
				mPage = 1;
				hasMoreData = true;
				mListView.setPullLoadEnable(false);
				mLists.clear();
				loadData();
				break;
			case LOAD_REFRESH:


				// mPage already points to the next page here, because LOAD_INIT advanced it. Once
				// no data is left, the gesture only stops and shows no-more.
				if(hasMoreData)
				{
					stopRefresh();
					loadData();
				}
				else
				{
					mHandler.sendEmptyMessage(PULL_STOP);
				}
				break;
			case PULL_STOP: 
			{
				stopPull();
				showNoMore();
				break;
			}
			default:
				break;
			}
		}
	};

	public XListView getListView() {

		return mListView;
	}

	public void setListView(XListView listView) {

		this.mListView = listView;
	}

	public View getHeaderView() {
		
		return mHeaderView;
	}
	
	public void setHeaderView(View headerView) {
		
		this.mHeaderView = (ViewGroup) headerView;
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

		// Listeners read mHandler when they post, so they use the replacement. Messages already
		// queued still go to the old handler.
		this.mHandler = handler;
	}

	
	public boolean isPageHasData() {
		
		// A header view alone counts as content, even with no items.
		return (mHeaderView != null || mLists.size() > 0);
	}
	
	
	public boolean isNeedLogin()
	{
	
		return needLogin;
	}
	
	public void setNeedLogin(boolean needLogin)
	{
	
		this.needLogin = needLogin;
	}
	
	public void stopPull() {
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	public void stopRefresh() {
		
		mListView.stopRefresh();

	}

	public void stopLoadMore() {
		
		mListView.stopLoadMore();
	}

	public void showNoMore()
	{
		
		mListView.showNoMore();
	}
	
	public ArrayAdapter getAdapter() {

		return mAdapter;
	}

	public void setAdapter(ArrayAdapter mAdapter) {

		this.mAdapter = mAdapter;
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// Stops any running request, so its callbacks don't touch views of a destroyed fragment.
		if (mHttpHandler != null)
		{
			mHttpHandler.cancel();
		}
		
		if(mBroadcastReceiver != null)
		{
			// Exceptions are ignored, for example when the receiver was never registered on this
			// context or was already removed.
			try
			{
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
			catch (Exception e)
			{
			
			}
		}
	}
}
