package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.DetailActivity;
import com.selroza.wenwan.ui.FocusActivity;
import com.selroza.wenwan.ui.ForwardActivity;
import com.selroza.wenwan.ui.GalleryActivity;
import com.selroza.wenwan.ui.MemberHomeActivity;
import com.selroza.wenwan.ui.TopicListActivity;
import com.selroza.wenwan.ui.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
	
	public static final String TYPE = "type";
	public static final String URL = "url";
	
	public static final String TYPE_CATE = "cate";
	public static final String TYPE_TOPIC = "topic";
	public static final String TOPIC_ID = "topic_id";
	public static final String TOPIC_NAME = "topic_name";
	
	private static List<Photo> mPhotos = new ArrayList<Photo>();
	
	public static void intentToDetail(Context mContext, int  cid){
		Intent mIntent = new Intent(mContext,DetailActivity.class);
		mIntent.putExtra("id", cid);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToMemberHome(Context mContext, int  uid, String nickname){
		Intent mIntent = new Intent(mContext,MemberHomeActivity.class);
		mIntent.putExtra("id", uid);
		if (!TextUtils.isEmpty(nickname)) {
			mIntent.putExtra("nickname", nickname);
		}
		mContext.startActivity(mIntent);
	}
	
	public static void startMemberHomeActivity(Context mContext, int  uid, String nickname){
		intentToMemberHome(mContext, uid, nickname);
	}
	
	public static void startDetailActivity(Context mContext, int  cid){
		intentToDetail(mContext, cid);
	}
	
	public static void startTopicListActivity(Context mContext, int  topic_id, String topic_name, String type){
		intentToTopicList(mContext, topic_id, topic_name, type);
	}
	
	public static void intentToForward(Context mContext, Article article){
		Intent mIntent = new Intent(mContext, ForwardActivity.class);
		mIntent.putExtra("post", article);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 转发旧版动态：ForwardActivity 读取的是 Article，动态的 id 存在 cateId 中，封面在 retBrief 中
	 */
	public static void startForwardActivity(Context mContext, Post post){
		Article article = new Article();
		article.setId(post.getCateId());
		article.setTitle(post.getTitle());
		article.setContent_body(post.getContent());
		article.setLitpic(post.getRetBrief());
		intentToForward(mContext, article);
	}
	
	public static void intentToTopicList(Context mContext, int  topic_id, String topic_name, String type){
		Intent mIntent = new Intent(mContext,TopicListActivity.class);
		mIntent.putExtra(TOPIC_ID, topic_id);
		mIntent.putExtra(TOPIC_NAME, topic_name);
		mIntent.putExtra(TYPE, type);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToWebView(Context mContext, String url){
		Intent mIntent = new Intent(mContext,WebViewActivity.class);
		mIntent.putExtra(URL, url);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToWebView(Context mContext, String url, String title){
		Intent mIntent = new Intent(mContext,WebViewActivity.class);
		mIntent.putExtra(URL, url);
		mIntent.putExtra("title", title);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToFocus(Context mContext, int uid, String nickname){
		Intent mIntent = new Intent(mContext, FocusActivity.class);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("username", nickname);
		mContext.startActivity(mIntent);
	}
	
	public static void startWebActivity(Context mContext, String url){
		intentToWebView(mContext, url);
	}
	
	public static void startContentDetailActivity(Context mContext, int cid){
		intentToDetail(mContext, cid);
	}
	
	public static void startUserActivity(Context mContext, int uid, String avatar){
		intentToMemberHome(mContext, uid, null);
	}
	
	public static void intentToGallery(Context mContext, String url, int current){
		mPhotos.clear();
		Photo photo=new Photo();
		photo.setUrl(url);
		mPhotos.add(photo);
		Intent mIntent = new Intent(mContext,GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)mPhotos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToGallery(Context mContext, List<String> galleryUrls, int current){
		mPhotos.clear();
		for (String item : galleryUrls) {
			Photo photo=new Photo();
			photo.setUrl(item);
			mPhotos.add(photo);
		}
		Intent mIntent = new Intent(mContext, GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)mPhotos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToGalleryByPhotos(Context mContext, List<Photo> photos, int current){
		Intent mIntent = new Intent(mContext, GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)photos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
}
