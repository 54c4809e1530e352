/*
 * Models one entry in an auction's interaction log: a comment, a bid or a notice. Gson fills the
 * plain fields, and Relation's parser fills the nested userData. getType maps the messagetype text
 * to a TYPE_* constant, and isOwn tells whether the logged-in user wrote the entry.
 */
package com.selroza.wenwan.model;

import android.content.Context;

import com.google.gson.Gson;
import com.selroza.wenwan.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍的会话
 *
 */
public class AuctionDialog implements Serializable{
	public static final int TYPE_COMMENT = 0;
	public static final int TYPE_BIDDING = 1;
	public static final int TYPE_NOTICE = 2;
	
	private static final long serialVersionUID = 3967155558087255379L;
	
	private int id;
	private int uid;
	private String messagetype;
	private String content;
	private long sendtime;
	private Relation userData;
	
	/**
	 * A null or unknown messagetype falls back to TYPE_COMMENT. The match is case-sensitive, so
	 * "Bidding" also counts as a comment.
	 */
	public int getType(){
		if (messagetype == null) {
			return TYPE_COMMENT;
		}
		switch (messagetype) {
		case "comment":
			return TYPE_COMMENT;
		case "bidding":
			return TYPE_BIDDING;
		case "notice":
			return TYPE_NOTICE;
		default:
			break;
		}
		
		return TYPE_COMMENT;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public Relation getUserData() {
		return userData;
	}

	public void setUserData(Relation userData) {
		this.userData = userData;
	}

	/**
	 * The application context must be a BaseApplication. Returns false whenever nobody is logged
	 * in.
	 */
	public boolean isOwn(Context context){
		BaseApplication mApplication = (BaseApplication) context.getApplicationContext();
		return mApplication.isLogin() && (mApplication.getUser_2().getId() == getUid());
	}
	
	/**
	 * Gson fills id, uid, messagetype, content and sendtime by field name. userData is then
	 * replaced with the result of Relation's own parser.
	 */
	public static final AuctionDialog getAuctionDialogFromJSONObject(JSONObject obj){
		Gson gson = new Gson();
    	AuctionDialog mAuctionDialog = gson.fromJson(obj.toString(), AuctionDialog.class);
    	mAuctionDialog.setUserData(Relation.getUserFromJSONObject(obj.optJSONObject("userData")));
    	return mAuctionDialog;
	}
	
	/**
	 * Returns an empty list for a null or empty array. An element that is not an object throws
	 * JSONException, which is printed, and that element is skipped.
	 */
	public static final ArrayList<AuctionDialog> getAuctionDialogList(JSONArray array){
		ArrayList<AuctionDialog> dialogs = new ArrayList<AuctionDialog>();
		if(array!=null && array.length()>0){
			Gson gson = new Gson();
			AuctionDialog mAuctionDialog;
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				try {
					obj = array.getJSONObject(i);
					mAuctionDialog = gson.fromJson(obj.toString(), AuctionDialog.class);
					mAuctionDialog.setUserData(Relation.getUserFromJSONObject(obj.optJSONObject("userData")));
					if(mAuctionDialog!=null){
						dialogs.add(mAuctionDialog);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return dialogs;
	}
}
