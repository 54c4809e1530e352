package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every field stays at its Java default (0, false or null) until a setter is called, so lists and
 * nested objects may be null.
 */
public class Article implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved or passed copies still load after compatible field
	 * changes; removing a field or changing its type can still break them.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int uid;
	private String title;
	private String title2;
	private String content_body;
	private String posttime;
	private String litpic;
	private String nickname;
	private String avatar;
	private String cate;
	private int cateid;
	private String topic;
	/**
	 * Prices are kept as text and shown as received.
	 */
	private String price;
	private String priceCommon;
	private int askPrice;
	private int contentType;
	private int conformat;
	private int condition;
	private String conditionReason;
	private int hits;
	private int isFav;
	private int isFocus;
	private int isPraise;
	private int iscommend;
	private int praisetimes;
	private int reptimes;
	private int chatTo;
	private int goods_num;
	/**
	 * Fees and rates are floats, so sums of them can carry rounding error.
	 */
	private float shipping_fee;
	private float vip_price;
	private int vip_sale;
	private float integralRate;
	private int self_operate;
	private int isBuyback;
	private int buyback_deposit;
	private String buybackNote;
	private String buybackAgreementUrl;
	private String gpsAddr;
	private String size;
	private String weight;
	private String area;
	private String artist;
	private String refundColor;
	private String refundDesc;
	private String refundTitle;
	/**
	 * Nested types must be Serializable too, or serializing an Article with one of them set fails.
	 */
	private List<String> imglist;
	private List<ImageDataList> imgdatalist;
	private List<Praise> praiselist;
	private List<Comment> commentlist;
	private ArrayList<Rate> appraiseList;
	private ArrayList<KV> attrList;
	private ArrayList<Card> canGetCoupon;
	private ArrayList<Card> getCoupon;
	private ArrayList<IndexGrid> recommends;
	private Relation userData;
	private Video video;
	private ShopData shopData;
	private boolean b;
	private boolean isNew;
	private boolean sale;
	/**
	 * From here down the fields have setters but no getters.
	 */
	private String buybackStartDate;
	private String buybackEndDate;
	private float buyback_rate;
	private String cfrom;
	private GoBuy goBuy;
	private String gpsLat;
	private String gpsLng;
	private int imgnum;
	private int isimg;
	private int isontop;
	private int only_me;
	private int opposetimes;
	private List<PicTxt> pictxts;
	private RetBrief retBrief;
	private int retid;
	private int rettimes;
	private String shareurl;
	private int vip_level;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getContent_body() {
		return content_body;
	}

	public void setContent_body(String content_body) {
		this.content_body = content_body;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceCommon() {
		return priceCommon;
	}

	public void setPriceCommon(String priceCommon) {
		this.priceCommon = priceCommon;
	}

	public int getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(int askPrice) {
		this.askPrice = askPrice;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getConformat() {
		return conformat;
	}

	public void setConformat(int conformat) {
		this.conformat = conformat;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getConditionReason() {
		return conditionReason;
	}

	public void setConditionReason(String conditionReason) {
		this.conditionReason = conditionReason;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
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

	public int getIscommend() {
		return iscommend;
	}

	public void setIscommend(int iscommend) {
		this.iscommend = iscommend;
	}

	public int getPraisetimes() {
		return praisetimes;
	}

	public void setPraisetimes(int praisetimes) {
		this.praisetimes = praisetimes;
	}

	public int getReptimes() {
		return reptimes;
	}

	public void setReptimes(int reptimes) {
		this.reptimes = reptimes;
	}

	public int getChatTo() {
		return chatTo;
	}

	public void setChatTo(int chatTo) {
		this.chatTo = chatTo;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public float getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(float shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public float getVip_price() {
		return vip_price;
	}

	public void setVip_price(float vip_price) {
		this.vip_price = vip_price;
	}

	public int getVip_sale() {
		return vip_sale;
	}

	public void setVip_sale(int vip_sale) {
		this.vip_sale = vip_sale;
	}

	public float getIntegralRate() {
		return integralRate;
	}

	public void setIntegralRate(float integralRate) {
		this.integralRate = integralRate;
	}

	public int getSelf_operate() {
		return self_operate;
	}

	public void setSelf_operate(int self_operate) {
		this.self_operate = self_operate;
	}

	public int getIsBuyback() {
		return isBuyback;
	}

	public void setIsBuyback(int isBuyback) {
		this.isBuyback = isBuyback;
	}

	public int getBuyback_deposit() {
		return buyback_deposit;
	}

	public void setBuyback_deposit(int buyback_deposit) {
		this.buyback_deposit = buyback_deposit;
	}

	public String getBuybackNote() {
		return buybackNote;
	}

	public void setBuybackNote(String buybackNote) {
		this.buybackNote = buybackNote;
	}

	public String getBuybackAgreementUrl() {
		return buybackAgreementUrl;
	}

	public void setBuybackAgreementUrl(String buybackAgreementUrl) {
		this.buybackAgreementUrl = buybackAgreementUrl;
	}

	public String getGpsAddr() {
		return gpsAddr;
	}

	public void setGpsAddr(String gpsAddr) {
		this.gpsAddr = gpsAddr;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getRefundColor() {
		return refundColor;
	}

	public void setRefundColor(String refundColor) {
		this.refundColor = refundColor;
	}

	public String getRefundDesc() {
		return refundDesc;
	}

	public void setRefundDesc(String refundDesc) {
		this.refundDesc = refundDesc;
	}

	public String getRefundTitle() {
		return refundTitle;
	}

	public void setRefundTitle(String refundTitle) {
		this.refundTitle = refundTitle;
	}

	public List<String> getImglist() {
		return imglist;
	}

	public void setImglist(List<String> imglist) {
		this.imglist = imglist;
	}

	public List<ImageDataList> getImgdatalist() {
		return imgdatalist;
	}

	public void setImgdatalist(List<ImageDataList> imgdatalist) {
		this.imgdatalist = imgdatalist;
	}

	public List<Praise> getPraiselist() {
		return praiselist;
	}

	public void setPraiselist(List<Praise> praiselist) {
		this.praiselist = praiselist;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}

	public ArrayList<Rate> getAppraiseList() {
		return appraiseList;
	}

	public void setAppraiseList(ArrayList<Rate> appraiseList) {
		this.appraiseList = appraiseList;
	}

	public ArrayList<KV> getAttrList() {
		return attrList;
	}

	public void setAttrList(ArrayList<KV> attrList) {
		this.attrList = attrList;
	}

	public ArrayList<Card> getCanGetCoupon() {
		return canGetCoupon;
	}

	public void setCanGetCoupon(ArrayList<Card> canGetCoupon) {
		this.canGetCoupon = canGetCoupon;
	}

	public ArrayList<Card> getGetCoupon() {
		return getCoupon;
	}

	public void setGetCoupon(ArrayList<Card> getCoupon) {
		this.getCoupon = getCoupon;
	}

	public ArrayList<IndexGrid> getRecommends() {
		return recommends;
	}

	public void setRecommends(ArrayList<IndexGrid> recommends) {
		this.recommends = recommends;
	}

	public Relation getUserData() {
		return userData;
	}

	public void setUserData(Relation userData) {
		this.userData = userData;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public ShopData getShopData() {
		return shopData;
	}

	public void setShopData(ShopData shopData) {
		this.shopData = shopData;
	}

	public boolean isB() {
		return b;
	}

	public void setB(boolean b) {
		this.b = b;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isSale() {
		return sale;
	}

	public void setSale(boolean sale) {
		this.sale = sale;
	}

	public void setBuybackStartDate(String buybackStartDate) {
		this.buybackStartDate = buybackStartDate;
	}

	public void setBuybackEndDate(String buybackEndDate) {
		this.buybackEndDate = buybackEndDate;
	}

	public void setBuyback_rate(float buyback_rate) {
		this.buyback_rate = buyback_rate;
	}

	public void setCfrom(String cfrom) {
		this.cfrom = cfrom;
	}

	public void setGoBuy(GoBuy goBuy) {
		this.goBuy = goBuy;
	}

	public void setGpsLat(String gpsLat) {
		this.gpsLat = gpsLat;
	}

	public void setGpsLng(String gpsLng) {
		this.gpsLng = gpsLng;
	}

	public void setImgnum(int imgnum) {
		this.imgnum = imgnum;
	}

	public void setIsimg(int isimg) {
		this.isimg = isimg;
	}

	public void setIsontop(int isontop) {
		this.isontop = isontop;
	}

	public void setOnly_me(int only_me) {
		this.only_me = only_me;
	}

	public void setOpposetimes(int opposetimes) {
		this.opposetimes = opposetimes;
	}

	public void setPictxts(List<PicTxt> pictxts) {
		this.pictxts = pictxts;
	}

	public void setRetBrief(RetBrief retBrief) {
		this.retBrief = retBrief;
	}

	public void setRetid(int retid) {
		this.retid = retid;
	}

	public void setRettimes(int rettimes) {
		this.rettimes = rettimes;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	/** The shop of a self-operated item: where it is and how to reach it. */
	public static class ShopData implements Serializable {
		/**
		 * Fixed like the outer class, so saved shop data stays readable after compatible changes.
		 */
		private static final long serialVersionUID = 1L;
		private String address;
		private String tel;
		private String weixin;
		private String gps_lat;
		private String gps_lng;

		/** Null for a null object. */
		public static final ShopData getShopDataFromJSONObject(JSONObject json) {
			if (json == null) {
				return null;
			}
			ShopData shopData = new ShopData();
			// Missing keys give empty strings rather than null; coordinates are kept as text.
			shopData.address = json.optString("address");
			shopData.tel = json.optString("tel");
			shopData.weixin = json.optString("weixin");
			shopData.gps_lat = json.optString("gps_lat");
			shopData.gps_lng = json.optString("gps_lng");
			return shopData;
		}

		public String getAddress() {
			return address;
		}

		public String getTel() {
			return tel;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getGps_lat() {
			return gps_lat;
		}

		public String getGps_lng() {
			return gps_lng;
		}
	}
}
