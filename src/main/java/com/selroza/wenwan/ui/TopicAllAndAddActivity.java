/*
 * Shows every topic category as a row of radio tabs, each tab paired with a three-column grid of
 * that category's topics, with only the selected category's grid visible. init requests the
 * categories through CateUtils; on success it stores them in mData and initView rebuilds all tabs
 * and grids, while on error the container shows the failure text. A receiver registered in
 * onCreate calls init again whenever the topic state change broadcast arrives, and the finish
 * listener unregisters it. mCurrent keeps the selected index across rebuilds, so a refresh reopens
 * the same tab.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateItemAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

/**
 * 增加圈子Activity
 */
public class TopicAllAndAddActivity extends BaseActivity {

	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;
	
	@ViewInject(R.id.titlebar)
	private View mTitlebar;
	
	@ViewInject(R.id.title_title)
	private TextView mTitleTxt;
	
	@ViewInject(R.id.tab_wrap)
	private RadioGroup tabWrap;
	
	@ViewInject(R.id.content_wrap)
	private ViewGroup contentWrap;
	
	/**
	 * Categories from the last successful load; tab i in tabWrap and grid i in contentWrap both
	 * belong to element i.
	 */
	private ArrayList<TopicCate> mData;
	
	/**
	 * The activity itself, which is why the casts to Activity below hold.
	 */
	private Context mContext = this;
	/**
	 * Index of the tab that is checked and whose grid is visible; starting at 0 opens the first
	 * category.
	 */
	int mCurrent = 0;
	
	/**
	 * Bound to both the back icon and the title's left area.
	 */
	@OnClick({R.id.iv_back,R.id.title_left})
	public void onFinish(View v){
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, and inject must run before init, because init uses
		// the injected views.
		this.setContentView(R.layout.activity_topic_select_new);
		ViewUtils.inject(this);
		init();

		// The receiver stays registered until the finish listener below removes it.
		registerBoradCast(this);
		addOnFinishLitener(new OnFinishLitener() {

			@Override
			public void onFinish() {
				// Any exception from unregistering, such as when the receiver is no longer
				// registered, is ignored.
				try {
					if (mTopicBroadcastReceiver != null) {
						mContext.unregisterReceiver(mTopicBroadcastReceiver);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private TopicReceiver mTopicBroadcastReceiver;
	private void registerBoradCast(Activity activity) {
		mTopicBroadcastReceiver = new TopicReceiver();
		// Only broadcasts with exactly this action reach the receiver.
		IntentFilter intentFilter = new IntentFilter("com.selroza.wenwan.topicStateChange.broadcast");
		activity.registerReceiver(mTopicBroadcastReceiver, intentFilter);
	}

	/**
	 * 接收话题状态动作的广播，刷新
	 */
	protected class TopicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole category list; mCurrent is left unchanged, so the same tab is
			// shown again.
			init();
		}
	}
	
	public void init(){
		mTitleTxt.setText("全部圈子");
		mLoadableContainer.showLoading();
		findViewById(R.id.title_edit).setVisibility(View.GONE);
		// Each call shows the loading state first, then either the content or the error text.
		CateUtils.getAllTopics((Activity)mContext, new CateUtils.CatesCallBack() {
			
			@Override
			public void success(ArrayList<TopicCate> data) {
				mData = data;
				initView();
			}
			
			@Override
			public void error(String error) {
				mLoadableContainer.showFailed(error);
			}
		});
	}
	
	public void initView(){
		// A null or empty result is shown as a failure with the generic unknown-error string.
		if(mData!=null && mData.size()>0){
			mLoadableContainer.showContent();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Clearing both containers keeps a reload from appending a second set of tabs and
			// grids.
			tabWrap.removeAllViews();
			contentWrap.removeAllViews();
			for(final TopicCate item :mData){
				final RadioButton button = (RadioButton) inflater.inflate(R.layout.item_cate_select_tab, null);
				button.setText(item.getName());
				// The tab's width and height come from getRealLength, applied to 75 and 40.
				button.setWidth(com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext, 75));
				button.setHeight(com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext, 40));
				tabWrap.addView(button);
				
				RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.item_cate_select_content, null);
				// Three columns, so a category with 7 topics fills 3 rows.
				recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3 ));
				ListTopicCateItemAdapter _mAdapter = new ListTopicCateItemAdapter(mContext, item.getTopics(),R.layout.item_topic_cate_item_ex, false);
				_mAdapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {

					@Override
					public void onItemClick(View view, int position) {
						// position indexes this category's own topic list, captured through the
						// final item, and that entry is cast to Topic to open its article list.
						IntentUtils.intentToTopicArticleList(mContext, ((Topic) item.getTopics().get(position)).getId(),((Topic) item.getTopics().get(position)).getTopicname());
					}
				});
				recyclerView.setAdapter(_mAdapter);
				contentWrap.addView(recyclerView);
				// The tab whose index equals mCurrent is checked and its grid shown, and every
				// other grid is hidden.
				if(mData.indexOf(item)==mCurrent){
					button.setChecked(true);
					recyclerView.setVisibility(View.VISIBLE);
				}else{
					button.setChecked(false);
					recyclerView.setVisibility(View.GONE);
				}
			}
			
			// Registered after the tabs are built, and replaced on each rebuild.
			tabWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try{
						// The checked button's child index in tabWrap selects the grid at the same
						// index in contentWrap.
						RadioButton radioButton =(RadioButton) findViewById(tabWrap.getCheckedRadioButtonId());
						int current = tabWrap.indexOfChild(radioButton);
						// Hides the previous grid before showing the new one; moving from tab 0 to
						// tab 2 hides child 0, shows child 2, and sets mCurrent to 2.
						contentWrap.getChildAt(mCurrent).setVisibility(View.GONE);
						contentWrap.getChildAt(current).setVisibility(View.VISIBLE);
						mCurrent = current;
					}catch(Exception e){
						
					}
				}
			});
		}else{
			mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
