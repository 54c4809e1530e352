/*
 * Searches articles by keyword and switches the screen among three panels: a paged result list, a
 * recommend panel for a null or empty keyword, and a fallback article list when a search returns
 * nothing. search() is the entry point. It rebuilds the request URL, and for a real keyword it
 * installs newHandle and calls init(). From then on, newHandle turns posted message codes into
 * paging steps and panel changes. Taps in the recommend panel feed back into search(), and an
 * optional OnSearchLitener hears each non-empty search.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListSimpleArticleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchArcListFragment extends BaseListFragment {

	/**
	 * Argument key under which newInstance stores the raw keyword, so iniView can read it back.
	 */
	private static final String EXTRA_SEARCHNAME = "extraSearchName";
	private String searchTxt = "";

	
	/**
	 * Wrapper views of the recommend and empty panels. They are assigned in iniView before
	 * search() runs, because the show methods toggle them.
	 */
	private View mRecommendContent;
	private View mEmptyContent;
	
	/**
	 * Builds the fragment through the base factory with the search URL, then adds the raw keyword
	 * to the same arguments bundle. A null name still yields a URL, with empty keywords.
	 */
	public static BaseListFragment newInstance(String name){
		BaseListFragment f = newInstance(getUrl(name), R.drawable.ic_none_default, R.string.empty_default, false, R.layout.view_empty, false, SearchArcListFragment.class);
		f.getArguments().putString(EXTRA_SEARCHNAME, name);
		return f;
	}
	
	/**
	 * Returns a template whose token and page still read %s. A null name counts as empty, which
	 * leaves nothing after keywords=.
	 */
	private static String getUrl(String name){
		name = (name == null)? "": name;
		String url ="http://data.appservice.example/app/conlist.php?action=search&ver=android_4.3&keywords=" + encodeKeywords(name) + "&token=%s&page=%s";
		return url;
	}

	/**
	 * URL-encodes the keyword as UTF-8, then doubles every percent sign so that a format-style
	 * fill of the %s placeholders turns each back into a single one. Example: a&b encodes to a%26b
	 * and is stored as a%%26b. A space becomes +, which has no percent sign to double. If the
	 * charset is rejected, the keyword part is left empty.
	 */
	private static String encodeKeywords(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("%", "%%");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	@Override
	public void iniAdapter() {
		// The adapter gets the current keyword along with the shared list.
		mAdapter = new ListSimpleArticleAdapter((List) mLists, mContext, searchTxt); 
	}

	@Override
	public void addToList(Object o) {
		// Parses one JSON entry and appends it only if no listed article has an equal id, so
		// overlapping pages add no duplicate rows. The scan is linear in the list size.
		Article item = ListArticleAdapter.getArticleFromJsonObject((JSONObject) o);
		boolean flag = false;
		for (Object obj :mLists) {
			if (item.getId() == ((Article) obj).getId()) {
				flag = true;
				break;
			}
		}
		if (!flag)
			mLists.add(item);
	}

	/**
	 * Left empty on purpose. Requests begin through search(), which sets the URL and handler
	 * before calling init().
	 */
	@Override
	protected void startLoad() {
		
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_search_arc_list,
				container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
		
		mRecommendContent = mView.findViewById(R.id.search_arc_recommend_wrap);
		mEmptyContent = mView.findViewById(R.id.search_arc_empty_wrap);
		
		// Reads the keyword back and searches at once, so a null or empty keyword opens the
		// recommend panel on first display.
		searchTxt =  getArguments().getString(EXTRA_SEARCHNAME);
		search(searchTxt);
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	}
	
	@Override
	public void afterIniPage() {
	}

	
	/**
	 * Rebuilds mUrl on every call, even for an empty keyword, then branches. A null or empty
	 * keyword shows recommendations and leaves the handler alone. Otherwise newHandle is set
	 * before init() runs, and the listener is told last.
	 */
	public void search(String searchTxt) {
		this.searchTxt = searchTxt;
		mUrl = getUrl(searchTxt);
		if (this.searchTxt == null || StringUtils.isEmpty(this.searchTxt)) {
			iniRecommendList();
		} else {
			setHandler(newHandle);
			init();
			
			if (mOnSearchLitener != null) {
				mOnSearchLitener.onSearch(searchTxt);
			}
		}
	}

	/**
	 * Reuses the recommend fragment if the child manager already holds one, rebuilding its history
	 * header. Otherwise it creates one whose item taps run search(name) on this fragment. Setup
	 * exceptions are swallowed, and the panel is shown either way.
	 */
	private void iniRecommendList() {
		FragmentManager fm = getChildFragmentManager();
        SearchArcRecommendFragment f = (SearchArcRecommendFragment) fm.findFragmentById(R.id.fragment_search_arc_recommemd);
        try {
        	if (f == null) {
		        f = (SearchArcRecommendFragment) SearchArcRecommendFragment.newInstance(null, true, SearchArcRecommendFragment.class);
				f.setOnItemClickLitener(new SearchArcRecommendFragment.OnItemClickLitener() {
					
					@Override
					public void onItemClick(String name) {
						search(name);
					}
				});
	        } else {
	        	f.addHeaderView();
	        }
			
			// commitAllowingStateLoss lets the replace go through even after state is saved,
			// though the change may be dropped if that state is later restored.
			fm.beginTransaction().replace(R.id.fragment_search_arc_recommemd, f).commitAllowingStateLoss();
		} catch (Exception e) {
		}
        
		showRecommendContent();
	}
	
	/**
	 * Reached on code 1. Hosts a general article list in the empty panel, creating it on first use
	 * and reusing it afterwards.
	 */
	private void iniEmptyList() {
		FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_search_arc_empty);
        try {
			if (f == null)
			    f = ArcticleSimpleListFragment.newInstance("http://data.appservice.example/app/conlist.php?action=conlist&ver=android_4.3&token=%s&page=%s", true, R.layout.view_list_search_arc_none_header , ArcticleSimpleListFragment.class);
			
			fm.beginTransaction().replace(R.id.fragment_search_arc_empty, f).commitAllowingStateLoss();
		} catch (Exception e) {
		}
        
		showEmptyContent();
	}

	/**
	 * The three show methods keep the panels exclusive: the result list, the recommend panel or
	 * the empty panel is visible, never two at once.
	 */
	private void showContent() {
		mLoadableContainer.showContent();
		mRecommendContent.setVisibility(View.GONE);
		mEmptyContent.setVisibility(View.GONE);
	}
	
	private void showRecommendContent() {
		mLoadableContainer.toggleContentView(false);
		mLoadableContainer.hideAllLoadingViews(false);
		mRecommendContent.setVisibility(View.VISIBLE);
		mEmptyContent.setVisibility(View.GONE);
	}
	
	private void showEmptyContent() {
		mLoadableContainer.toggleContentView(false);
		mLoadableContainer.hideAllLoadingViews(false);
		mRecommendContent.setVisibility(View.GONE);
		mEmptyContent.setVisibility(View.VISIBLE);
	}
	
	
	public interface OnSearchLitener {
		public void onSearch(String name);
	};
	
 	private OnSearchLitener mOnSearchLitener;
	/**
	 * Maps message codes to list states. It is created in a field initializer, so it binds to the
	 * looper of the thread that constructs the fragment.
	 */
	private Handler newHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: // no network
				stopPull();
				mLoadableContainer.showWifi(isPageHasData());
				break;
			case 1: // no results
				iniEmptyList();
				break;
			case 2: // load failed
				stopPull();
				mLoadableContainer.showFailed(isPageHasData());
				break;
			case 3: // data loaded
				// The page counter advances only while more pages remain. The spinner stops and
				// the results appear 300 ms after the adapter is notified.
				if (hasMoreData)
					mPage++;

				mAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						stopPull();
						showContent();
						if (hasMoreData)
							mListView.setPullLoadEnable(true);
					}
				}, 300);
				break;
			case 21: // load next page
				// Load-more proceeds only while hasMoreData holds; otherwise code 4 is posted to
				// show the no-more footer.
				if (hasMoreData) {
					stopRefresh();
					loadData();
				} else{
					mHandler.sendEmptyMessage(4);
				}

				break;
			case 22: // refresh from the first page
				// Resets paging and empties the list before reloading, so page one replaces the
				// rows instead of extending them.
				mPage = 1;
				hasMoreData = true;
				mLists.clear();
				loadData();
				break;
			case 4: // no more data
				stopPull();
				showNoMore();
				break;
			case 23: // last page reached
				// With fewer than 10 rows, pull-to-load is turned off. At 10 or more, the no-more
				// footer shows after 400 ms. Example: 7 rows disable pull, while 25 rows get the
				// footer.
				if (mLists.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mListView.showNoMore();
					}
				}, 400);
				break;
			}
		}
	};
	
	/**
	 * Registers the one listener told about each non-empty search; a later call replaces it.
	 */
	public void setOnSearchLitener(OnSearchLitener onSearchLitener) {
		this.mOnSearchLitener = onSearchLitener;
	}
	
}
