package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	private String avatar;
	private int cateId;
	private List<Comment> commentList;
	private String content;
	private int contype;
	private int id;
	private List<String> imgList;
	private int isFav;
	private int isFocus;
	private int isPraise;
	private ItemLink itemLink;
	private String nickname;
	private int postId;
	private String postTime;
	private List<UserBrief> praiseList;
	private int praiseTimes;
	private String price;
	private int repTimes;
	private String retBrief;
	private String shareUrl;
	private String title;
	private int uid;
	private String cfrom;
	private String from;
	private int hits;
	private int imgNum;
	private int isImg;
	private int isOnTop;
	private int onlyMe;
	private int opposeTimes;
	private int retId;
	private int retTimes;

	/**
	 * The list screens fill isFav, isPraise, praiseTimes, praiseList and content; the content
	 * actions read the same values under these names.
	 */
	public int getFavoriteState() {
		return isFav;
	}

	public int getPraiseState() {
		return isPraise;
	}

	public void setPraiseState(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraiseCount() {
		return praiseTimes;
	}

	public void setPraiseCount(int praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	public List<UserBrief> getPraiseUsers() {
		return praiseList;
	}

	public void setPraiseUsers(List<UserBrief> praiseList) {
		this.praiseList = praiseList;
	}

	public void setContentBody(String content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContype() {
		return contype;
	}

	public void setContype(int contype) {
		this.contype = contype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public ItemLink getItemLink() {
		return itemLink;
	}

	public void setItemLink(ItemLink itemLink) {
		this.itemLink = itemLink;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public List<UserBrief> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<UserBrief> praiseList) {
		this.praiseList = praiseList;
	}

	public int getPraiseTimes() {
		return praiseTimes;
	}

	public void setPraiseTimes(int praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getRepTimes() {
		return repTimes;
	}

	public void setRepTimes(int repTimes) {
		this.repTimes = repTimes;
	}

	public String getRetBrief() {
		return retBrief;
	}

	public void setRetBrief(String retBrief) {
		this.retBrief = retBrief;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setCfrom(String cfrom) {
		this.cfrom = cfrom;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setImgNum(int imgNum) {
		this.imgNum = imgNum;
	}

	public void setIsImg(int isImg) {
		this.isImg = isImg;
	}

	public void setIsOnTop(int isOnTop) {
		this.isOnTop = isOnTop;
	}

	/** The list's cover picture, which the rows read as the brief image. */
	public void setLitPic(String litPic) {
		this.retBrief = litPic;
	}

	public void setLitpic(String litPic) {
		this.retBrief = litPic;
	}

	public void setOnlyMe(int onlyMe) {
		this.onlyMe = onlyMe;
	}

	public void setOpposeTimes(int opposeTimes) {
		this.opposeTimes = opposeTimes;
	}

	public void setRetId(int retId) {
		this.retId = retId;
	}

	public void setRetTimes(int retTimes) {
		this.retTimes = retTimes;
	}
}
