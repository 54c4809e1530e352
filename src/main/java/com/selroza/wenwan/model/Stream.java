package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stream with its publisher, share data, current auction and lists. The lists start null and
 * nothing here creates them, so callers check for null before iterating. The setters keep the list
 * passed in rather than a copy, so later changes to that list show through.
 */
public class Stream implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String cover;
	private String url;
	private String pushUrl;
	private int status;
	private int views;
	/**
	 * The full User, not a Relation, so callers get all of that user's fields.
	 */
	private User user;
	private VodData vodData;
	private ShareData shareData;
	private Auction auction;
	/**
	 * commentLists holds AuctionDialog entries, and productLists holds Article items.
	 */
	private ArrayList<Auction> auctionLists;
	private ArrayList<Article> productLists;
	private ArrayList<Card> cardLists;
	private ArrayList<AuctionDialog> commentLists;
	private ArrayList<ViewerData> viewerList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public VodData getVodData() {
		return vodData;
	}

	public void setVodData(VodData vodData) {
		this.vodData = vodData;
	}

	public ShareData getShareData() {
		return shareData;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public Auction getAuction() {
		return auction;
	}

	public void setAuction(Auction auction) {
		this.auction = auction;
	}

	public ArrayList<Auction> getAuctionLists() {
		return auctionLists;
	}

	public void setAuctionLists(ArrayList<Auction> auctionLists) {
		this.auctionLists = auctionLists;
	}

	public ArrayList<Article> getProductLists() {
		return productLists;
	}

	public void setProductLists(ArrayList<Article> productLists) {
		this.productLists = productLists;
	}

	public ArrayList<Card> getCardLists() {
		return cardLists;
	}

	public void setCardLists(ArrayList<Card> cardLists) {
		this.cardLists = cardLists;
	}

	public ArrayList<AuctionDialog> getCommentLists() {
		return commentLists;
	}

	public void setCommentLists(ArrayList<AuctionDialog> commentLists) {
		this.commentLists = commentLists;
	}

	public ArrayList<ViewerData> getViewerList() {
		return viewerList;
	}

	public void setViewerList(ArrayList<ViewerData> viewerList) {
		this.viewerList = viewerList;
	}
}
