package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * One row of a mixed list. type tells whether parse or parseToStream applies. The other method
 * still runs, but copies fields meant for the other kind.
 */
public class ListDataV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String title;
	private String cover;
	private int price;
	private int addPriceTimes;
	private long endTime;
	private int views;
	private int status;
	private Relation user;
	private long serverTime;

	/** The auction a row of type auction stands for, for the auction flag. */
	public static Auction parse(ListDataV2 data) {
		// Only the auction's fields are copied. views, status and user are dropped, and price goes
		// into priceNew.
		Auction auction = new Auction();
		auction.setId(data.id);
		auction.setTitle(data.title);
		auction.setLitPic(data.cover);
		auction.setPriceNew(data.price);
		auction.setAddPriceTimes(data.addPriceTimes);
		// endTime and serverTime are copied together, so the auction holds both values from the
		// same row.
		auction.setEndTime(data.endTime);
		auction.setServerTime(data.serverTime);
		return auction;
	}

	/** The live stream a row of type stream stands for, for the player. */
	public static Stream parseToStream(ListDataV2 data) {
		Stream stream = new Stream();
		stream.setId(data.id);
		stream.setTitle(data.title);
		stream.setCover(data.cover);
		stream.setStatus(data.status);
		stream.setViews(data.views);
		// With no user, no User is set on the stream, so readers of the stream's user must allow
		// for that. The Relation's uid becomes the User's id.
		if (data.user != null) {
			User user = new User();
			user.setId(data.user.getUid());
			user.setNickname(data.user.getNickname());
			user.setAvatar(data.user.getAvatar());
			user.setIsFocus(data.user.getIsFocus());
			stream.setUser(user);
		}
		return stream;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAddPriceTimes() {
		return addPriceTimes;
	}

	public void setAddPriceTimes(int addPriceTimes) {
		this.addPriceTimes = addPriceTimes;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Relation getUser() {
		return user;
	}

	public void setUser(Relation user) {
		this.user = user;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
