/*
 * Shows all item categories in a grid with sticky section headers. If the network is available it
 * requests every category, and SortLoadCallback and SortFragmentHandler receive this fragment so
 * they can fill sortList and parentNames. SortAdapter reads sortList directly for both grid cells
 * and header views. On pause an in-flight request is cancelled and a reload is flagged if nothing
 * has loaded yet, and onResume runs that reload.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.stickygridheaders.HeaderAdapter;
import com.selroza.wenwan.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortFragment extends BaseFragment {
	private View rootView;
	private MainActivity activity;
	
	@ViewInject(R.id.title)
	private TextView titleText;
	

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	
	@ViewInject(R.id.asset_grid)
	private StickyGridHeadersGridView assetGrid;
	
	SortAdapter adapter;
	private static SortFragment instance;
	/**
	 * Lazily creates one shared fragment and returns the same object on every later call, with no
	 * locking around the null check.
	 */
	public static SortFragment getInstance(){
		if(instance==null){
			instance = new SortFragment();
		}
		return instance;
	}
	
	/**
	 * Backs the adapter; each item carries its own header id and title, and these group the grid
	 * cells under sticky headers.
	 */
	List<CategoryItem> sortList = new ArrayList<CategoryItem>();
	Map<Integer,String> parentNames = new HashMap<Integer, String>();
	
	Handler handler = new SortFragmentHandler(this);
	
	/**
	 * Set only in onPause, when a request handle exists and no categories are loaded, and cleared
	 * once onResume has started the reload.
	 */
	private boolean reloadOnResume;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sort, container, false);
		ViewUtils.inject(this, rootView);
		initView(rootView);
		return rootView;
	}
	
	private void initView(View rootView) {
		// The hosting activity must be a MainActivity or this cast throws, and the field must be
		// set before the adapter is built because the adapter's inflater comes from it.
		activity = (MainActivity) getActivity();
		adapter = new SortAdapter();
		assetGrid.setAdapter(adapter);
		if(UiUtils.isNetworkAvailable(getActivity())){
			loadCategories();
		}else{
			// When offline, the network-error view is shown and no request is made, so httpHandler
			// stays null and onPause will not flag a reload.
			loadableContainer.showNetworkError();
		}
		
	}
	
	private void loadCategories() {
		// The returned handle is kept so that onPause can cancel the request.
		httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,"http://data.service.example:9696/app/cate.php?action=getall",new SortLoadCallback(this));
	}
	
	public class SortAdapter extends BaseAdapter implements HeaderAdapter {
		private LayoutInflater inflater;
		public SortAdapter(){
			super();
			inflater = LayoutInflater.from(activity);
		}
		@Override
		public int getCount() {
			// getCount treats a null list as empty, but getItem and getView index the list
			// directly.
			return sortList != null ? sortList.size(): 0;
		}

		@Override
		public Object getItem(int position) {
			return sortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemHolder itemHolder;
			// Inflates the cell only when no recycled view is given, and keeps its child views in
			// the tag so later calls skip findViewById.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.item_sort_content,parent, false);
				itemHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
				itemHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			CategoryItem item = sortList.get(position);
			
			if(!TextUtils.isEmpty(item.getCateImg())){
				ImageLoaderUtils.displayImage(item.getCateImg(), itemHolder.avatarView);
			}
			itemHolder.nameText.setText(item.getName());
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			return sortList != null ? sortList.get(position).getHeaderId() : 0;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			final HeaderHolder holder;
			if (convertView == null) {
				holder = new HeaderHolder();
				convertView = inflater.inflate(R.layout.item_sort_header,parent, false);
				holder.titleText = (TextView) convertView.findViewById(R.id.sort_title);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			// The header title is taken from the item at this position, so every item in a group
			// must carry the same title.
			holder.titleText.setText(sortList.get(position).getHeaderTitle());
			return convertView;
		}
		
		public class HeaderHolder {
			public TextView titleText;
		}

		public class ItemHolder {
			public CircleImageView avatarView;
			public TextView nameText;
		}

	}

	

@Override
public void onPause() {
	super.onPause();
	if(httpHandler!=null){
		// For example, pausing after the categories have arrived leaves the flag false, so
		// onResume makes no second request; pausing while the list is still empty makes onResume
		// load again.
		reloadOnResume = sortList == null || sortList.isEmpty();
		httpHandler.cancel();
	}
}

@Override
public void onResume() {
	super.onResume();
	if(reloadOnResume){
		reloadOnResume = false;
		loadCategories();
	}
}
}
