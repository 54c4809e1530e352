/*
 * Builds the auction home screen: a list of auction items under a header with up to three banner
 * images and a topic list. ParseJsonData reads one server page and fills the topics and banner
 * fields, appends the items through addListAll, and signals the base class handler.
 * onParseJsonData then rebuilds the header from those fields, so the header always reflects the
 * most recent parse. The server time from each response is passed on to the grid adapter.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAuctionGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexTopicFixedNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionNewFragment extends BaseListFragment {
	
	/**
	 * Replaced only when the response has a non-empty mixList; otherwise the topics from an
	 * earlier page or refresh stay and are shown again.
	 */
	private List<NotifyMsg.Relate> mTopics = new ArrayList<>();
	/**
	 * These three banners are filled by ParseJsonData and read by iniImgs. The banner grid appears
	 * only when all three are set.
	 */
	private NotifyMsg.Relate img1;
	private NotifyMsg.Relate img2;
	private NotifyMsg.Relate img3;
	
	/**
	 * Reloads through the base init() and ignores any exception it throws.
	 */
	public void hotNeedFreash(){
		try{
			init();
		}catch(Exception e){}
	}
	
	private long serverTime;


	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Passes this class to the base factory so that it builds an AuctionNewFragment with the
	 * default empty-state drawable, text and layout.
	 */
	public static BaseListFragment newInstance(String url) {
		return BaseListFragment.newInstance(url, R.drawable.ic_none_default,
				R.string.empty_default, true, R.layout.view_empty, false,
				AuctionNewFragment.class);
	}
	
	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the inherited view fields that the base list class works with.
		mView = inflater.inflate(R.layout.fragment_auction_new, container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
		TextView mTitle = (TextView) mView.findViewById(R.id.title_title); 
		mTitle.setText("拍卖");
		
		mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				IntentUtils.intentToSearch(mContext,2);
			}
		});
	}
	
	@Override
	public void afterIniPage() {}

	@Override
	public void ParseJsonData(String json) {
		// A null or empty body returns without sending any handler message.
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject object = new JSONObject(json);
				
				JSONArray mixArray =object.optJSONArray("mixList");
				
				if(mixArray != null){
					if(mixArray.length() > 0){
						mTopics = NotifyMsg.Relate.getRelateListFromJSONObject(mixArray);
					}
				}	
				
				JSONObject imgobj1 =object.optJSONObject("img1");
				if(imgobj1 != null ){
					img1 = NotifyMsg.Relate.getRelateFromJSONObject(imgobj1);
					// The image URL is taken from "litpic" and replaces whatever image the Relate
					// parser set. If the key is missing, optString gives an empty string.
					img1.setImg(imgobj1.optString("litpic"));
				}
				
				JSONObject imgobj2 =object.optJSONObject("img2");
				if(imgobj2 != null ){
					img2 = NotifyMsg.Relate.getRelateFromJSONObject(imgobj2);
					img2.setImg(imgobj2.optString("litpic"));
				}
				
				JSONObject imgobj3 =object.optJSONObject("img3");
				if(imgobj3 != null ){
					img3 = NotifyMsg.Relate.getRelateFromJSONObject(imgobj3);
					img3.setImg(imgobj3.optString("litpic"));
				}
				
				JSONArray array = object.optJSONArray("list");
				// If maxpage is missing it reads as 0, so page 1 already counts as the last page.
				// For example, page 3 with maxpage 3 clears hasMoreData and sends message 23.
				int page=mPage;
				int maxPage = object.optInt("maxpage");
				if(page >= maxPage ){
					hasMoreData = false;
					mHandler.sendEmptyMessage(23);
				}
				// If the "list" key is missing, array is null and length() throws, so the catch
				// block sends message 2 instead.
				if (array.length() > 0) {			
					addListAll(array);
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				
				
				// Reads as 0 when the key is absent. Nothing is passed until the adapter exists.
				long servertime = object.optLong("serverTime");
				if(mAdapter != null){
					((ListAuctionGridNewAdapter)mAdapter).setServerTime(servertime);
				}
			} catch (Exception e) {
				// Fields assigned earlier in the try block, such as the banners and topics, keep
				// their new values after a failure.
				mHandler.sendEmptyMessage(2);

			}
		}
	}
	
	@Override
	public void addListAll(JSONArray jsonArray) {
		// Items that parse to null are skipped. An exception partway through drops the whole
		// batch, because mLists is only extended after the loop ends.
		try {
			ArrayList<Auction> list = new ArrayList<Auction>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Auction simpleFromJSONObject = Auction.getAuctionSimpleFromJSONObject(jsonArray.getJSONObject(i));
				if (simpleFromJSONObject != null) {
					list.add(simpleFromJSONObject);
				}
			}
			// mLists receives the output of Auction.groupByList(list, 2), not the Auction objects
			// themselves. The grid adapter is built on that grouped form.
			mLists.addAll(Auction.groupByList(list, 2));
		} catch (Exception e) {
		}
	}
	
	@Override
	public void iniAdapter() {
		// The raw List cast lets the adapter take the untyped base list.
		mAdapter = new ListAuctionGridNewAdapter(mContext, (List) mLists);
	}
	
	/**
	 * Left empty because this fragment adds items in bulk through addListAll.
	 */
	@Override
	public void addToList(Object obj) {
		
	}
	
	@Override
	public void onParseJsonData(Boolean success) {
		// The header is rebuilt after every parse, whether it succeeded or not.
		addHeaderView();
	}
	
	private void addHeaderView() {
		if (mHeaderView != null) {// add header view
			// Clearing first stops a second header from stacking on each refresh or page load.
			mHeaderView.removeAllViews();
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_auction_index_header, null);
			mHeaderView.addView(view);
			iniImgs();
			iniTopics();
		}
	}
	
	private void iniImgs(){
		if (img1 != null && img2 != null && img3 != null) {
			mHeaderView.findViewById(R.id.grid_wrap).setVisibility(View.VISIBLE);
			RequestOptions options = new RequestOptions().centerCrop()
					.placeholder(R.drawable.ic_loading_default);
			ViewGroup.LayoutParams param = mHeaderView.findViewById(R.id.grid_wrap).getLayoutParams();
			// Half the screen width scaled by 0.7. For example, a width of 1080 gives 540, then
			// 378 pixels.
			param.height= (int) (ViewUtils.getScreenWidth(mContext)/2*0.7);
			if(img1 != null){
				ImageView imageView1 = (ImageView) mHeaderView
						.findViewById(R.id.grid1);		
				Glide.with(mContext).load(img1.getImg()).apply(options).into(imageView1);
				
				imageView1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// The listener reads the img1 field when it is clicked, so a later parse
						// changes where it goes.
						IntentUtils.goByRelate(mContext, img1);
					}
				});
			}

			
			if(img2 != null){
				ImageView imageView = (ImageView) mHeaderView
						.findViewById(R.id.grid2);
				Glide.with(mContext).load(img2.getImg()).apply(options).into(imageView);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						IntentUtils.goByRelate(mContext, img2);
					}
				});
			}
			
			if(img3 != null){
				ImageView imageView2 = (ImageView) mHeaderView
						.findViewById(R.id.grid3);
				Glide.with(mContext).load(img3.getImg()).apply(options).into(imageView2);
				
				imageView2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						IntentUtils.goByRelate(mContext, img3);
					}
				});
			}
			
			
		}else{
			mHeaderView.findViewById(R.id.grid_wrap).setVisibility(View.GONE);
		}
	}
	
	private void iniTopics() {
		// An empty or null topic list hides both the list and its title.
		if (mTopics == null || mTopics.size() == 0) {
			mHeaderView.findViewById(R.id.cate_list).setVisibility(View.GONE);
			mHeaderView.findViewById(R.id.cate_title_wrap).setVisibility(View.GONE);
		} else {
			mHeaderView.findViewById(R.id.cate_list).setVisibility(View.VISIBLE);
			mHeaderView.findViewById(R.id.cate_title_wrap).setVisibility(View.VISIBLE);
			
			try {
				RecyclerView mTopicList = (RecyclerView) mHeaderView
						.findViewById(R.id.cate_list);	
				mTopicList.setHasFixedSize(true);
				// Turning off nested scrolling lets the topic list move with the outer list
				// instead of scrolling on its own.
				mTopicList.setNestedScrollingEnabled(false);
				LinearLayoutManager manger = new LinearLayoutManager(mContext);
				mTopicList.setLayoutManager(manger);
				// Any failure here is ignored, which leaves the list visible with no adapter.
				mTopicList.setAdapter(new ListIndexTopicFixedNewAdapter(mContext, mTopics, true));
			} catch (Exception e) {
			}
		}
	}
	
}
