/*
 * Holds one buyer's rating of an order and parses it from JSON. Gson fills the fields by name,
 * then buyer is parsed again with Relation.getUserFromJSONObject and imglist is rebuilt entry by
 * entry from filepath, imgwidth and imgheight.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rate implements Serializable{
	/**
	 * 评价
	 */
	private static final long serialVersionUID = 6584275421711626432L;
	
	public static final String RATE="rate";
	
	private int id;
	private int buyer_uid;
	private int order_id;
	private int quality_score;
	private String quality_content;
	/**
	 * Primitive long, so a missing add_time reads as 0, unlike the nullable Long times in Order.
	 */
	private long add_time;
	private Relation buyer;
	private List<ImageDataList> imglist;//图文详情

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<ImageDataList> getImglist() {
		return imglist;
	}
	public void setImglist(List<ImageDataList> imglist) {
		this.imglist = imglist;
	}
	public int getBuyer_uid() {
		return buyer_uid;
	}
	public void setBuyer_uid(int buyer_uid) {
		this.buyer_uid = buyer_uid;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getQuality_score() {
		return quality_score;
	}
	public void setQuality_score(int quality_score) {
		this.quality_score = quality_score;
	}
	public String getQuality_content() {
		return quality_content;
	}
	public void setQuality_content(String quality_content) {
		this.quality_content = quality_content;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public Relation getBuyer() {
		return buyer;
	}
	public void setBuyer(Relation buyer) {
		this.buyer = buyer;
	}

	public static final Rate getRateFromJSONObject(JSONObject jsonObj){
		Gson gson = new Gson();
		Rate rate = gson.fromJson(jsonObj.toString(), Rate.class);
		JSONObject buyerObj = jsonObj.optJSONObject("buyer");
		// Unlike Order's parser, this sets the result even when Relation returns null, which
		// clears the buyer Gson built.
		if(rate != null && buyerObj != null){
			rate.setBuyer(Relation.getUserFromJSONObject(buyerObj));	
		}
		// All or nothing: getJSONObject, getString and getInt throw when an entry or key is
		// missing, the catch swallows the exception and setImglist is skipped. Example: two
		// entries where the second lacks imgwidth keep Gson's imglist, not a one-item list. An
		// absent or empty array sets an empty list.
		try{
			JSONArray imglistArray = jsonObj.optJSONArray("imglist");
			List<ImageDataList> imglist = new ArrayList<ImageDataList>();
			if(imglistArray!=null && imglistArray.length()>0){
				for(int i=0;i<imglistArray.length();i++){
					ImageDataList single = new ImageDataList();
					single.setFilepath(imglistArray.getJSONObject(i).getString("filepath"));
					single.setImgwidth(imglistArray.getJSONObject(i).getInt("imgwidth"));
					single.setImgheight(imglistArray.getJSONObject(i).getInt("imgheight"));
					imglist.add(single);
				}
			}
			rate.setImglist(imglist);
		}catch (Exception e){}
		return rate;
	}
}
