/*
 * Models one entry of an auction's bidding list and parses it from JSON. It carries two display
 * flags: isNew, which the Stone parser sets on the first list entry, and isSuccess, taken from
 * is_success. The parser never fills time, desc or auctionId, so those keep their defaults unless
 * set later.
 */
package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class StonePrice implements Serializable {
	private static final long serialVersionUID = 3705108594853796092L;
	private int id;
	private int seller_uid;
	private int cid;
	
	private float price;
	private long time;
	private Relation user;
	private String desc;
	/**
	 * 带着新的标示
	 */
	private boolean isNew = false;
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	private boolean isSuccess = false;
	 

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private long posttime;
	private int auctionId;
	
	

	public int getSeller_uid() {
		return seller_uid;
	}

	public void setSeller_uid(int seller_uid) {
		this.seller_uid = seller_uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public int getAuctionId() {
		return auctionId;
	}

	public void setAuctionId(int auctionId) {
		this.auctionId = auctionId;
	}

	public long getTime() {
		return time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Relation getUser() {
		return user;
	}

	public void setUser(Relation user) {
		this.user = user;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Returns null if anything in the try block throws, which the Stone parser treats as an entry
	 * to skip. A missing price becomes Float.NaN via optDouble, and missing ids and posttime
	 * become 0.
	 */
	public static final StonePrice getStonePriceFromJSONObject(JSONObject data) {
		StonePrice mStonePrice = new StonePrice();
		try {
			mStonePrice.setId(data.optInt("id"));
			mStonePrice.setCid(data.optInt("cid"));
			mStonePrice.setPrice((float) data.optDouble("price"));
			mStonePrice.setSeller_uid(data.optInt("seller_uid"));
			mStonePrice.setPosttime((long) data.optLong("posttime"));
			mStonePrice.setUser(Relation.getUserFromJSONObject(data
					.optJSONObject("userData")));
			// Any positive is_success counts as a successful bid; 0, a missing key or a negative
			// value leave it false.
			mStonePrice.setSuccess(data.optInt("is_success")>0);

		} catch (Exception e) {
			mStonePrice = null;
		}
		return mStonePrice;
	}

}
