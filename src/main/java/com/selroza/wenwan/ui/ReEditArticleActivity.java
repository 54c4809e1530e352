/*
 * Loads the stored data of an existing item by id and forwards it to the matching publish editor
 * so the user can edit it again. The type extra picks the editor: article and trade items are
 * parsed as Article for PublishNewActivity or PublishTradeNewActivity, and anything else is parsed
 * as Auction for PublishAuctionNewActivity. This screen itself shows only loading or failure, and
 * it closes once it has forwarded.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.publishUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import org.json.JSONObject;

public class ReEditArticleActivity extends BaseActivity {
	
	private Context mContext = this;

	
	@ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
	
	@OnClick(R.id.title_left)
	public void onFinish(View v){
		finish();
	}
	
	/**
	 * Defaults to TYPE_ARTICLE when the extra is missing; these numbers are separate from the type
	 * values of PublishVerifyActivity.
	 */
	private int mtype = TYPE_ARTICLE;
	public static final int TYPE_ARTICLE = 0;
	public static final int TYPE_DEAL = 1;
	public static final int TYPE_AUCTION = 2;
	
	public static final String EXTRA_TYPE = "extraType";
	
	/**
	 * Item id from the "id" extra; 0 means none was given.
	 */
	private int cid=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reedit_article);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        mtype = intent.getIntExtra(EXTRA_TYPE, TYPE_ARTICLE);
        cid = getIntent().getIntExtra("id", 0);
        
        init();
	}

	public void init(){
		mLoadableContainer.showLoading();
		// Without an id, no request is made and the failed state is shown.
		if(cid==0){
			mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
			return;
		}
		
		publishUtils.getReEditData(mContext, cid, new publishUtils.ReEditCallBack() {
			
			@Override
			public void success(JSONObject obj, String response) {
				try{
					// A null object leaves the loading state on screen, since no branch runs.
					if(obj!=null){
						if(mtype == TYPE_ARTICLE){
							Article article = ListArticleAdapter.getArticleFromJsonObject(obj);
							Intent intent = new Intent(mContext, PublishNewActivity.class);
							intent.putExtra("Article", article);
							mContext.startActivity(intent);
							finish();
						}else if(mtype ==TYPE_DEAL){
							Article article = ListArticleAdapter.getArticleFromJsonObject(obj);
							Intent intent = new Intent(mContext, PublishTradeNewActivity.class);
							intent.putExtra("Article", article);
							mContext.startActivity(intent);
							finish();
						}else{
							Auction auction = Auction.getAuctionFromJSONObject(obj);
							Intent intent  = new Intent(mContext, PublishAuctionNewActivity.class);
							intent.putExtra("auction", auction);
							mContext.startActivity(intent);
							finish();
						}
					}
				}catch (Exception e) {
					mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
				}
			}
			
			@Override
			public void error(String msg) {
				mLoadableContainer.showFailed(msg);
			}
		});
	}
}
