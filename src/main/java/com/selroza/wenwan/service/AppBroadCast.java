/*
 * Sends broadcasts inside the app about changes to orders, publishing, login, message counts,
 * messages, users, articles and topics. Each sender builds a fresh Intent, limits it to the app's
 * own package, sets an action and extras, and calls Context.sendBroadcast. Receivers tell events
 * apart first by action, then by a type extra where one is set. The constants pair action names
 * with extra keys and int type codes, and senders and receivers must agree on them.
 */
package com.selroza.wenwan.service;

import android.content.Context;
import android.content.Intent;

import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.model.User;

public class AppBroadCast{
	
	/**
	 * Same string as BROADCAST_TOPIC_ACTION. A receiver registered for either action therefore
	 * gets both order and topic broadcasts and must inspect the extras to tell them apart.
	 */
	public static final String BROADCAST_ORDER_ACTION = "com.selroza.wenwan.topicStateChange.broadcast";
	public static final String BROADCAST_ORDER_EXTRA_ID = "orderExtraId";
	
	public static final String BROADCAST_PUBLISH_ACTION = "com.selroza.wenwan.publish.broadcast";
	
	public static final String BROADCAST_INDEX_RELATE_ACTION = "com.selroza.wenwan.index_relate.broadcast";
	
	public static final String BROADCAST_MESSAGE_COUNT_CHANGE_ACTION = "com.selroza.wenwan.messageCountChange.broadcast";
	
	public static final String BROADCAST_LOGIN_ACTION = "com.selroza.wenwan.loginStateChange.broadcast";
	
	public static final String BROADCAST_ARTICLE_ACTION = "com.selroza.wenwan.articleStateChange.broadcast";
	public static final String BROADCAST_ARTICLE_EXTRA = "articleStateChangeExtra";
	public static final String BROADCAST_ARTICLE_EXTRA_TYPE = "articleStateChangeExtraType";
	/**
	 * Codes carried under BROADCAST_ARTICLE_EXTRA_TYPE; receivers compare the int they get against
	 * these, so each code must stay distinct.
	 */
	public static final int BROADCAST_ARTICLE_EXTRA_TYPE_DELETE = -1;
	public static final int BROADCAST_ARTICLE_EXTRA_TYPE_DELETE2 = -2;
	public static final int BROADCAST_ARTICLE_EXTRA_TYPE_COLLECT = 1;
	public static final int BROADCAST_ARTICLE_EXTRA_TYPE_ZAN = 2;
	public static final int BROADCAST_ARTICLE_EXTRA_TYPE_FOLLOW = 3;
	
	public static final String BROADCAST_USER_STATE_ACTION = "com.selroza.wenwan.userFollow.broadcast";
	public static final String BROADCAST_USER_EXTRA = "userExtra";
	public static final String BROADCAST_USER_ID_EXTRA = "userIdExtra";
	public static final String BROADCAST_USER_FLAG_EXTRA = "userFlagExtra";
	public static final String BROADCAST_USER_TYPE_EXTRA = "userTypeExtra";
	/**
	 * Codes carried under BROADCAST_USER_TYPE_EXTRA, each set by exactly one sender below: 1 by
	 * sendUserAddBlackBroadCast, 2 by sendUserFollowBroadCast, 3 by sendUserCoverBroadCast and 4
	 * by sendUserInfoBroadCast.
	 */
	public static final int BROADCAST_USER_EXTRA_TYPE_ADDBLACK = 1;
	public static final int BROADCAST_USER_EXTRA_TYPE_COVER = 3;
	public static final int BROADCAST_USER_EXTRA_TYPE_FOLLOW = 2;
	public static final int BROADCAST_USER_EXTRA_TYPE_REFLASH = 4;
	
	public static final String BROADCAST_MESSAGE_EXTRA = "messageExtra";
	public static final String BROADCAST_MSSAGE_DELETE_ACTION = "com.selroza.wenwan.messageDelete.broadcast";
	
	
	public static final String BROADCAST_TOPIC_EXTRA = "topicExtra";
	public static final String BROADCAST_TOPIC_TYPE_EXTRA = "topicTypeExtra";
	/**
	 * Meant as the type argument of sendTopicStateChange; nothing here checks that callers pass
	 * one of them.
	 */
	public static final int BROADCAST_TOPIC_EXTRA_TYPE_ADDHOT = 1;
	public static final int BROADCAST_TOPIC_EXTRA_TYPE_FOLLOW = 2;
	public static final String BROADCAST_TOPIC_ACTION = "com.selroza.wenwan.topicStateChange.broadcast";	

	/**
	 * Carries only the order id. Receivers can tell this broadcast from sendTopicStateChange only
	 * by the presence of BROADCAST_ORDER_EXTRA_ID, since both use the same action string.
	 */
	public static final void sendOrderStateChangeBroadCast(Context context,int orderId){
		Intent intent = new Intent();
		// Limiting the intent to this package keeps the broadcast from reaching other apps'
		// receivers; every sender here does the same.
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_ORDER_EXTRA_ID, orderId);
		intent.setAction(BROADCAST_TOPIC_ACTION);
		context.sendBroadcast(intent);
	}
	public static final void sendPublishBroadCast(Context context){
		Intent intent = new Intent();	
		intent.setAction(BROADCAST_PUBLISH_ACTION);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);		
	}

	public static final void sendIndexRelateBroadCast(Context context,NotifyMsg.Relate relate){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(BROADCAST_INDEX_RELATE_ACTION);
		// Stored under the literal key "relate" rather than a named constant, so receivers must
		// use the same literal.
		intent.putExtra("relate", relate);
		context.sendBroadcast(intent);
	}
	
	public static final void sendMessageCountChangeBroadCast(Context context){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(BROADCAST_MESSAGE_COUNT_CHANGE_ACTION);
		context.sendBroadcast(intent);
	}
	
	public static final void sendLoginStateChangeBroadCast(Context context){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(BROADCAST_LOGIN_ACTION);
		context.sendBroadcast(intent);
	}
	public static final void sendArticleStateChangeBroadCast(Context context,Article article,int type){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_ARTICLE_EXTRA, article);
		intent.putExtra(BROADCAST_ARTICLE_EXTRA_TYPE, type);
		intent.setAction(BROADCAST_ARTICLE_ACTION);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * Sends only the user id, not a User object, so receivers handling type 1 must find the user
	 * by BROADCAST_USER_ID_EXTRA.
	 */
	public static final void sendUserAddBlackBroadCast(Context context,int uid){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_USER_TYPE_EXTRA, BROADCAST_USER_EXTRA_TYPE_ADDBLACK);
		intent.putExtra(BROADCAST_USER_ID_EXTRA, uid);
		intent.setAction(BROADCAST_USER_STATE_ACTION);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * user must be non-null, because its id is read to fill BROADCAST_USER_ID_EXTRA.
	 * sendUserInfoBroadCast has the same rule and differs only in sending type code 4 instead of
	 * 3.
	 */
	public static final void sendUserCoverBroadCast(Context context,User user){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_USER_TYPE_EXTRA, BROADCAST_USER_EXTRA_TYPE_COVER);
		intent.putExtra(BROADCAST_USER_EXTRA, user);
		intent.putExtra(BROADCAST_USER_ID_EXTRA, user.getId());
		intent.setAction(BROADCAST_USER_STATE_ACTION);
		context.sendBroadcast(intent);
	}	
	public static final void sendUserInfoBroadCast(Context context,User user){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_USER_TYPE_EXTRA, BROADCAST_USER_EXTRA_TYPE_REFLASH);
		intent.putExtra(BROADCAST_USER_EXTRA, user);
		intent.putExtra(BROADCAST_USER_ID_EXTRA, user.getId());
		intent.setAction(BROADCAST_USER_STATE_ACTION);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * isFollow is passed on unchanged under BROADCAST_USER_FLAG_EXTRA, and no other sender sets
	 * that key.
	 */
	public static final void sendUserFollowBroadCast(Context context,int uid,int isFollow){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_USER_TYPE_EXTRA, BROADCAST_USER_EXTRA_TYPE_FOLLOW);
		intent.putExtra(BROADCAST_USER_ID_EXTRA, uid);
		intent.putExtra(BROADCAST_USER_FLAG_EXTRA, isFollow);
		intent.setAction(BROADCAST_USER_STATE_ACTION);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Uses its own action, so deletions reach different receivers than the count broadcast from
	 * sendMessageCountChangeBroadCast.
	 */
	public static final void sendMessageDeleteBroadCast(Context context,NotifyMsg msg){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_MESSAGE_EXTRA, msg);
		intent.setAction(BROADCAST_MSSAGE_DELETE_ACTION);
		context.sendBroadcast(intent);
	}	
	
	/**
	 * Shares its action with sendOrderStateChangeBroadCast. type is sent as given, for example 2
	 * for BROADCAST_TOPIC_EXTRA_TYPE_FOLLOW.
	 */
	public static final void sendTopicStateChange(Context context,Topic topic,int type){
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra(BROADCAST_TOPIC_EXTRA, topic);
		intent.putExtra(BROADCAST_TOPIC_TYPE_EXTRA, type);
		intent.setAction(BROADCAST_TOPIC_ACTION);
		context.sendBroadcast(intent);
	}

}
