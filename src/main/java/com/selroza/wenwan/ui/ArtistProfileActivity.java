/*
 * Shows one artist's profile page. onCreate reads the artist id from the "id" extra, and init
 * requests the profile through PointsUtils. On success the result is stored in mData, and initView
 * fills in the text, a square portrait, an optional video and the rich content. iniProduct then
 * fetches the artist's items for a horizontal strip. mData stays null until the profile arrives,
 * so the share and product-list taps check it first.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pili.pldroid.player.widget.PLVideoView;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListHeaderCateTopicItem2Adapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.VideoUtils;
import com.selroza.wenwan.widget.ContentView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.MediaControllerEx;

import java.util.ArrayList;

public class ArtistProfileActivity extends BaseActivity {

	/**
	 * Held so that callbacks and helpers can use the activity where an Activity or Context is
	 * required.
	 */
	private Context mContext = this;
	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;
	@ViewInject(R.id.pic)
	private ImageView pic;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.v_txt)
	private TextView viptxt;
	@ViewInject(R.id.goodat)
	private TextView goodat;
	@ViewInject(R.id.post_content)
	private ContentView content;
	@ViewInject(R.id.product_list)
	private RecyclerView productListView;
	@ViewInject(R.id.product_title_wrap)
	private ViewGroup productListTitle;
	@ViewInject(R.id.picWrap)
	private ViewGroup picWrap;
	@ViewInject(R.id.content_show)
	private ViewGroup contentShow;
	@ViewInject(R.id.content_wrap)
	private ViewGroup contentWrap;
	private ArtistProfile mData;
	/**
	 * A value of 0 means no id was passed; the page then shows the failure state and sends no
	 * request.
	 */
	private int uid;

	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	@OnClick(R.id.title_right)
	public void onShare(View v) {
		// Both the loaded profile and its share payload are needed; otherwise the tap is ignored.
		if (mData != null && mData.getShareData() != null) {
			DialogUtils.shareDialog((Activity) mContext, mData.getShareData());
		}
	}
	
	@OnClick(R.id.right_img)
	public void onProductList(View v) {
		// mData is null until the profile loads, so a tap here before that does nothing.
		if (mData != null) {
			// Passes the artist's uid and a title built from the artist's name with a fixed
			// suffix.
			IntentUtils.intentToArtistProductList(mContext, mData.getUid(), mData.getName()+"的藏品");
		}
	}
	
	@OnClick(R.id.show)
	public void onShow(View v){
		// Unfolds the content area to its natural height and hides the control that revealed it;
		// iniProduct repeats these two steps when there are no items to show.
		contentShow.setVisibility(View.GONE);
		contentWrap.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_profile);
		ViewUtils.inject(this);
		uid = getIntent().getIntExtra("id", 0);
		// getIntExtra returns the default 0 when the extra is missing, so that case lands here.
		if (uid == 0) {
			mLoadableContainer.showFailed();
		} else {
			init();
		}
	}

	public void init() {
		mLoadableContainer.showLoading();
		// Each callback wraps its view updates in try/catch, so an exception while updating the
		// views is discarded rather than thrown.
		PointsUtils.OtherHelper.getAritistProfile((Activity) mContext, uid,
				new PointsUtils.ArtistProfileCallBack() {
					@Override
					public void success(ArtistProfile article) {
						try {
							mData = article;
							initView();
						} catch (Exception e) {
						}
					}
					@Override
					public void error(String msg) {
						try {
							mLoadableContainer.showFailed(msg);
						} catch (Exception e) {
						}
					}
				});

	}

	public void initView() {

		if (mData != null) {
			mLoadableContainer.showContent();
			name.setText(mData.getName());
			viptxt.setText(mData.getvDesc());
			goodat.setText(mData.getGoodAt());
			if (!StringUtils.isEmpty(mData.getLitpic())) {
				try {
					// The frame is set to screen width on both sides, for example 1080 by 1080,
					// and Glide center-crops the image into it, showing a placeholder while it
					// loads.
					int screenWidth = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
					picWrap.getLayoutParams().width = screenWidth;
					picWrap.getLayoutParams().height = screenWidth;
					RequestOptions options = new RequestOptions()
							.centerCrop()
							.placeholder(
									R.drawable.ic_loading_default_big);
					Glide.with(mContext).load(mData.getLitpic()).apply(options).into(pic);
				} catch (Exception e) {
				}
			} else {
				// With no picture URL, the whole portrait frame is removed from the layout.
				picWrap.setVisibility(View.GONE);
			}
			if(mData.getVideo()!=null) {
				findViewById(R.id.post_video).setVisibility(View.VISIBLE);
				((ViewGroup)findViewById(R.id.post_video)).addView(VideoUtils.createVideoView(mContext, mData.getVideo(), true,false, true, 0.618f,false, 
					new MediaControllerEx.OnFullScreenClickLitener() {
						// Going full screen first pauses the inline player, then opens the gallery
						// with a single Photo that carries only the video path, starting at index
						// 0.
						@Override
						public void onItemClick() {
							((PLVideoView)findViewById(R.id.post_video).findViewById(R.id.video)).pause();
							ArrayList<Photo> mlist = new ArrayList<Photo>();
							Photo p=new Photo();
							p.setVideoUrl(mData.getVideo().getFilepath());
							mlist.add(p);
							
							IntentUtils.intentToGalleryByPhotos(mContext, mlist, 0);
						}
				}));	
			}else{
				findViewById(R.id.post_video).setVisibility(View.GONE);
			}
			content.setContent(mData);
			// Items are requested only after the profile has been displayed, using the same uid as
			// the profile request.
			iniProduct();
		}else{
			mLoadableContainer.showFailed();
		}
	}
	
	private void iniProduct() {
		PointsUtils.OtherHelper.getAritistProduct((Activity) mContext, uid,
				new PointsUtils.ArtistProductCallback() {
					@Override
					public void success(ArrayList<Article> list) {
						try {
							if (list != null && list.size() > 0) {
								// Nested scrolling is turned off so that the horizontal strip
								// leaves vertical scrolling to the enclosing page.
								productListView.setHasFixedSize(true);
								productListView.setNestedScrollingEnabled(false);
								LinearLayoutManager layoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
						        productListView.setLayoutManager(layoutManager);
								ListHeaderCateTopicItem2Adapter adapter=new ListHeaderCateTopicItem2Adapter(mContext, list);
								productListView.setAdapter(adapter);
							}else{
								// With an empty or null list, the product section and its title
								// are hidden and the content is unfolded, as if onShow had been
								// tapped.
								productListView.setVisibility(View.GONE);
								productListTitle.setVisibility(View.GONE);
								contentShow.setVisibility(View.GONE);
								contentWrap.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
							}
						} catch (Exception e) {
							// Any failure while building the strip falls back to the same
							// hidden-and-unfolded state as an empty list.
							productListView.setVisibility(View.GONE);
							productListTitle.setVisibility(View.GONE);
							contentShow.setVisibility(View.GONE);
							contentWrap.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
						}
					}
					@Override
					public void error(String msg) {
						try {
							// On a request error, only the content is unfolded; the product list
							// and its title keep their current visibility.
							contentShow.setVisibility(View.GONE);
							contentWrap.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
