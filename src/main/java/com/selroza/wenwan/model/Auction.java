/*
 * Holds one auction item as a serializable bean and builds it from server JSON. The full parser
 * reads the scalar fields plus images, bids, seller ratings, related items, the interaction log,
 * video and attribute pairs. The simple parser reads only the scalar fields and the video.
 * getState works out a display state from the start, end and server times, the bid count, the
 * winner id, the logged-in user and the order id. It therefore needs serverTime set beforehand,
 * and neither factory sets it. groupByList splits a list into consecutive chunks of a fixed size.
 */
package com.selroza.wenwan.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.adapter.ListArticleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Auction implements Serializable{
	public static final String ID = "id";
	public static final String AUCTION = "auction";
	
	/**
	 * Values returned by getState. It gives -1 before the start, 0 while running, and one of the
	 * others once endTime has been reached.
	 */
	public static final int STATE_NOT_START = -1;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_END = 1;
	public static final int STATE_END_NO = 2;
	public static final int STATE_SUCCESS = 3;//成交
	public static final int STATE_SUCCESS_PAY = 4;//成交，且已支付
	public static final int STATE_END_PRICE_NOT_PASS = 5;
	
	/**
	 * Audit results kept in condition. The numbers are not the server's own: the full parser turns
	 * disabled -1 into 1 and disabled -2 into -1.
	 */
	public static final int CONDITION_NOT_CHECK = 1;
	public static final int CONDITION_PASS = 0;
	public static final int CONDITION_NOT_PASS = -1;
	
	private static final long serialVersionUID = 7244332460357257299L;
	/**
	 * fastjson maps the id and litpic keys onto these annotated fields. The hand-written factories
	 * below read the same keys themselves.
	 */
	@JSONField(name=ID)
	private int id;
	@JSONField(name="litpic")
	private String litPic;
	private String content_body;
	/**
	 * Bid increment, filled from the markup key.
	 */
	private float addPrice;
	private float freight;
	private float market_price;
	private int reserve_price;
	/**
	 * Bid count, filled from bid_num. Once the auction has ended, getState treats zero bids the
	 * same as having no winner.
	 */
	private int addPriceTimes;
	private long posttime;
	private long startTime;
	private long endTime;
	private Relation userData;
	private String title;
	private int reptimes;
	private String title2;
	float vip_price;
	
	private int success_uid;
	private Relation successUserData;
	
	/**
	 * Under fastjson the JSON price key lands here. getAuctionFromJSONObject instead puts
	 * base_price here and the price key into priceNew, so the two parsing paths fill this field
	 * from different keys.
	 */
	@JSONField(name="price")
	private float price;
	private float priceNew;
	
	private String artist;
	private String area;
	private String size;
	private String weight;
	
	private int condition;
	private String conditionReason;
	
	private String cate;
	private int hits;
	private String topic;
	private int self_operate;
	private int contype;
	private String gpsAddr;
	private String gpsLat;
	private String gpsLng;
	
	private List<ImageDataList> imgdatalist;
	private String shareUrl;
	private int noticeTimes;
	private int rateTimes;
	/**
	 * Compared with the logged-in user's id in getState to decide whether the viewer is the buyer.
	 */
	private int lastBidUid;
	private int orderId;
	private int isRemind;
	private int appraiseSize;
	private float cashDeposit;
	private float myCashDeposit;
	
	/**
	 * Server clock that getState compares with startTime and endTime. Neither factory fills it, so
	 * it stays 0 until setServerTime is called.
	 */
	private long serverTime;
	private List<String> imglist;
	private List<StonePrice> auctionPriceList;
	private ArrayList<Rate> appraiseList;
	/**
	 * Starts as an empty list rather than null. The full parser replaces it only when the attrList
	 * array has entries.
	 */
	private ArrayList<KV> attrList = new ArrayList<>();
	
	private ArrayList<AuctionDialog> interactList;

	private List<IndexGrid> mRecommends;
	
	public ArrayList<KV> getAttrList() {
		return attrList;
	}

	public void setAttrList(ArrayList<KV> attrList) {
		this.attrList = attrList;
	}

	private Video video;
	
	public float getVip_price() {
		return vip_price;
	}

	public void setVip_price(float vip_price) {
		this.vip_price = vip_price;
	}

	public Auction(){}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<AuctionDialog> getInteractList() {
		return interactList;
	}

	public void setInteractList(ArrayList<AuctionDialog> interactList) {
		this.interactList = interactList;
	}

	public int getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(int reserve_price) {
		this.reserve_price = reserve_price;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public int getSuccess_uid() {
		return success_uid;
	}

	public void setSuccess_uid(int success_uid) {
		this.success_uid = success_uid;
	}

	public Relation getSuccessUserData() {
		return successUserData;
	}

	public void setSuccessUserData(Relation successUserData) {
		this.successUserData = successUserData;
	}

	public float getMarket_price() {
		return market_price;
	}

	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}

	private List<Comment> commentlist;

	public int getReptimes() {
		return reptimes;
	}

	public void setReptimes(int reptimes) {
		this.reptimes = reptimes;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public List<IndexGrid> getRecommends() {
		return mRecommends;
	}

	public void setRecommends(List<IndexGrid> mRecommends) {
		this.mRecommends = mRecommends;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConditionReason() {
		return conditionReason;
	}

	public void setConditionReason(String conditionReason) {
		this.conditionReason = conditionReason;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}
	
	public String getGpsAddr() {
		return gpsAddr;
	}

	public void setGpsAddr(String gpsAddr) {
		this.gpsAddr = gpsAddr;
	}

	public String getGpsLat() {
		return gpsLat;
	}

	public void setGpsLat(String gpsLat) {
		this.gpsLat = gpsLat;
	}

	public String getGpsLng() {
		return gpsLng;
	}

	public void setGpsLng(String gpsLng) {
		this.gpsLng = gpsLng;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getSelf_operate() {
		return self_operate;
	}

	public void setSelf_operate(int self_operate) {
		this.self_operate = self_operate;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getContype() {
		return contype;
	}

	public void setContype(int contype) {
		this.contype = contype;
	}

	/**
	 * Checks run in this order: not yet started, still running, and then the ended cases. An
	 * auction counts as ended when endTime equals serverTime. Example: startTime 100, endTime 200,
	 * serverTime 250, 3 bids, success_uid 9, viewer id equal to lastBidUid and orderId 0 gives
	 * STATE_SUCCESS. The same inputs with orderId 12 give STATE_SUCCESS_PAY, and any other viewer
	 * gets STATE_END.
	 */
	public int getState(Context context) {
		if(getStartTime()>getServerTime()){
			return STATE_NOT_START;
		}else{
			if(getEndTime()<=getServerTime()){
				// The application context is cast to BaseApplication only on the ended path, so a
				// running auction never needs it.
				BaseApplication mApplication = (BaseApplication) context.getApplicationContext();
				if(getAddPriceTimes()>0){
					// A success_uid of 0 means no winner was recorded, even when bids exist.
					if(getSuccess_uid()==0){
						return STATE_END_PRICE_NOT_PASS;
					}else{
						// The viewer is matched against lastBidUid, not success_uid. A viewer who
						// is not logged in always falls to STATE_END.
						if(mApplication.isLogin() && mApplication.getUser_2().getId()==getLastBidUid()){
							if(getOrderId()!=0){
								return STATE_SUCCESS_PAY;
							}else{
								return STATE_SUCCESS;
							}
						}else{
							return STATE_END;
						}
					}
				}else{
					return STATE_END_PRICE_NOT_PASS;
				}
			}else{
				return STATE_NORMAL;
			}
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAppraiseSize() {
		return appraiseSize;
	}

	public void setAppraiseSize(int appraiseSize) {
		this.appraiseSize = appraiseSize;
	}

	public float getCashDeposit() {
		return cashDeposit;
	}

	public void setCashDeposit(float cashDeposit) {
		this.cashDeposit = cashDeposit;
	}

	public float getMyCashDeposit() {
		return myCashDeposit;
	}

	public void setMyCashDeposit(float myCashDeposit) {
		this.myCashDeposit = myCashDeposit;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	private int state;
	
	public List<String> getImglist() {
		return imglist;
	}

	public void setImglist(List<String> imglist) {
		this.imglist = imglist;
	}

	public int getRateTimes() {
		return rateTimes;
	}

	public void setRateTimes(int rateTimes) {
		this.rateTimes = rateTimes;
	}

	public List<StonePrice> getAuctionPriceList() {
		return auctionPriceList;
	}

	public void setAuctionPriceList(List<StonePrice> auctionPriceList) {
		this.auctionPriceList = auctionPriceList;
	}

	public ArrayList<Rate> getAppraiseList() {
		return appraiseList;
	}

	public void setAppraiseList(ArrayList<Rate> appraiseList) {
		this.appraiseList = appraiseList;
	}


	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getPriceNew() {
		return priceNew;
	}

	public void setPriceNew(float priceNew) {
		this.priceNew = priceNew;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLitPic() {
		return litPic;
	}

	public void setLitPic(String litPic) {
		this.litPic = litPic;
	}

	public List<ImageDataList> getImgdatalist() {
		return imgdatalist;
	}

	public void setImgdatalist(List<ImageDataList> imgdatalist) {
		this.imgdatalist = imgdatalist;
	}

	public float getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(float addPrice) {
		this.addPrice = addPrice;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	public Relation getUserData() {
		return userData;
	}

	public void setUserData(Relation userData) {
		this.userData = userData;
	}

	public String getContent_body() {
		return content_body;
	}

	public void setContent_body(String content_body) {
		this.content_body = content_body;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	

	public int getAddPriceTimes() {
		return addPriceTimes;
	}

	public void setAddPriceTimes(int addPriceTimes) {
		this.addPriceTimes = addPriceTimes;
	}

	public int getNoticeTimes() {
		return noticeTimes;
	}

	public void setNoticeTimes(int noticeTimes) {
		this.noticeTimes = noticeTimes;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getLastBidUid() {
		return lastBidUid;
	}

	public void setLastBidUid(int lastBidUid) {
		this.lastBidUid = lastBidUid;
	}

	public int getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}

	/**
	 * Missing keys get the org.json opt defaults: 0 for ints and longs, NaN for optDouble (cast
	 * here to a float NaN) and an empty string for optString. Any exception inside the try stops
	 * parsing. The object is still returned with whatever fields were set up to that point, so the
	 * result is never null.
	 */
	public static final Auction getAuctionFromJSONObject(JSONObject mJSONObject){
		Auction mAuction = new Auction();
		try {
			mAuction.setId(mJSONObject.optInt(Auction.ID));
			mAuction.setLitPic(mJSONObject.optString("litpic"));
			mAuction.setAddPrice((float) mJSONObject.optDouble("markup"));
			mAuction.setAddPriceTimes(mJSONObject.optInt("bid_num"));
			mAuction.setContent_body(mJSONObject.optString("content_body"));
			mAuction.setEndTime(mJSONObject.optLong("overtime"));
			mAuction.setStartTime(mJSONObject.optLong("starttime"));
			mAuction.setFreight((float) mJSONObject.optDouble("shipping_fee"));
			mAuction.setPosttime(mJSONObject.optLong("posttime"));
			mAuction.setPrice((float) mJSONObject.optDouble("base_price"));
			mAuction.setPriceNew((float) mJSONObject.optDouble("price"));
			mAuction.setShareUrl(mJSONObject.optString("shareurl"));
			mAuction.setNoticeTimes(mJSONObject.optInt("remind_num"));
			
			mAuction.setCashDeposit((float) mJSONObject.optDouble("cashDeposit"));
			mAuction.setMyCashDeposit((float) mJSONObject.optDouble("myCashDeposit"));
			mAuction.setOrderId(mJSONObject.optInt("order_id"));
			mAuction.setLastBidUid(mJSONObject.optInt("last_bid_uid"));
			mAuction.setIsRemind(mJSONObject.optInt("isRemind"));
			
			mAuction.setAppraiseSize(mJSONObject.optInt("sellerAppraiseNum"));
			
			mAuction.setGpsAddr(mJSONObject.optString("gps_addr"));
			// optString gives the text "null" for a JSON null, so such an address is cleared. The
			// test uses contains, so any address that merely includes that substring is cleared
			// too.
			if(mAuction.getGpsAddr()!=null && mAuction.getGpsAddr().contains("null")) mAuction.setGpsAddr("");
			mAuction.setGpsLat(mJSONObject.optString("gps_lat"));
			mAuction.setGpsLng(mJSONObject.optString("gps_lng"));
			mAuction.setCate(mJSONObject.optString("cate"));
			mAuction.setReserve_price(mJSONObject.optInt("reserve_price"));
			
			mAuction.setSuccess_uid(mJSONObject.optInt("success_uid"));
			
			mAuction.setMarket_price((float)mJSONObject.optDouble("market_price"));
			mAuction.setVip_price((float)mJSONObject.optDouble("vip_price"));
			
			JSONArray mJSONArray;
			mJSONArray = mJSONObject.optJSONArray("imgdatalist");
			List<ImageDataList> dataList = new ArrayList<ImageDataList>();
			ImageDataList data = null;
			// Each entry must be an object with filepath, imgwidth and imgheight. These strict
			// getters throw when a key is missing, which ends the whole parse through the outer
			// catch.
			if(mJSONArray!=null && mJSONArray.length()>0){
				for (int i = 0; i < mJSONArray.length(); i++) {
					data = new ImageDataList();
					data.setFilepath(mJSONArray.getJSONObject(i).getString("filepath"));
					data.setImgwidth(mJSONArray.getJSONObject(i).getInt("imgwidth"));
					data.setImgheight(mJSONArray.getJSONObject(i).getInt("imgheight"));
					dataList.add(data);
				}
			}
			// Set even when the array is missing, so imgdatalist is an empty list rather than null
			// whenever parsing reaches this point.
			mAuction.setImgdatalist(dataList);
			
			mJSONArray = mJSONObject.optJSONArray("imglist");
			List<String> imgList = new ArrayList<String>();
			if(mJSONArray!=null && mJSONArray.length()>0){
				for (int i = 0; i < mJSONArray.length(); i++) {
					imgList.add(mJSONArray.getString(i));
				}
			}
			mAuction.setImglist(imgList);
			// Unlike the two image lists, appraiseList stays null when sellerAppraiseList is
			// missing or empty. Rate results that come back null are dropped.
			mJSONArray = mJSONObject.optJSONArray("sellerAppraiseList");
			if(mJSONArray!=null && mJSONArray.length()>0){
				ArrayList<Rate> rates = new ArrayList<Rate>();
				Rate mRate = null;
				for (int i = 0; i < mJSONArray.length(); i++) {
					mRate = Rate.getRateFromJSONObject(mJSONArray.getJSONObject(i));
					if(mRate!=null){
						rates.add(mRate);
					}
				}
				mAuction.setAppraiseList(rates);
			}
			
			// userData may be absent, in which case optJSONObject hands null to Relation's parser.
			// The isFocus flag is read from the auction object itself, not from userData.
			Relation relation = Relation.getUserFromJSONObject(mJSONObject.optJSONObject("userData"));
			relation.setIsFocus(mJSONObject.optInt("isFocus"));
			mAuction.setUserData(relation);
			mAuction.setTitle(mJSONObject.optString("title"));
			mAuction.setTitle2(mJSONObject.optString("title2"));
			// successUserData is set only when the key holds an object, so otherwise it stays
			// null.
			JSONObject successUserObject = mJSONObject.optJSONObject("successUserData");
			if(successUserObject!=null){
				mAuction.setSuccessUserData(Relation.getUserFromJSONObject(successUserObject));
			}
			
			// Map the server's "disabled" flag to a CONDITION_* value; other values pass through unchanged
			int disabled = mJSONObject.optInt("disabled");
			// Example: disabled -2 gives CONDITION_NOT_PASS (-1), while an unexpected 5 is stored
			// as 5.
			int condition = disabled;
			switch (disabled) {
			case 0:
				condition = CONDITION_PASS;
				break;
			case -1:
				condition = CONDITION_NOT_CHECK;
				break;
			case -2:
				condition = CONDITION_NOT_PASS;
				break;
			}
			mAuction.setCondition(condition);
			mAuction.setConditionReason(mJSONObject.optString("audit_msg"));
			
			// Bid history is built from biddingList, and only the element at index 0 is marked
			// with setNew(true). If that element parses to null, no element is marked, and
			// auctionPriceList stays null for a missing or empty array.
			mJSONArray = mJSONObject.optJSONArray("biddingList");
			if(mJSONArray!=null && mJSONArray.length()>0){
				ArrayList<StonePrice> list = new ArrayList<StonePrice>();
				StonePrice price = null;
				for (int i = 0; i < mJSONArray.length(); i++) {
					price = StonePrice.getStonePriceFromJSONObject(mJSONArray.getJSONObject(i));
					if(price!=null){
						list.add(price);
						if (i==0) {
							price.setNew(true);
						}
					}
				}
				mAuction.setAuctionPriceList(list);
			}
			
			mAuction.setHits(mJSONObject.optInt("hits"));
			mAuction.setTopic(mJSONObject.optString("topic"));
			mAuction.setSelf_operate(mJSONObject.optInt("self_operate"));
			mAuction.setContype(mJSONObject.optInt("contype"));
			
			// Each related item goes through ListArticleAdapter's article parser and then
			// IndexGrid.valueOf. Null grids are dropped, and recommends stays null when the array
			// is missing or empty.
			JSONArray relatedListArray = mJSONObject.optJSONArray("relatedList");
			if(relatedListArray!=null && relatedListArray.length()>0){
				ArrayList<IndexGrid> list = new ArrayList<IndexGrid>();
				IndexGrid indexGrid = null;
				for (int i = 0; i < relatedListArray.length(); i++) {
					indexGrid = IndexGrid.valueOf(ListArticleAdapter.getArticleFromJsonObject(relatedListArray.getJSONObject(i)));
					if(indexGrid!=null){
						list.add(indexGrid);
					}
				}
				mAuction.setRecommends(list);
			}
			
			// interactList is assigned only for a non-empty array, so otherwise it stays null.
			JSONArray interactListArray = mJSONObject.optJSONArray("interactList");
			if(interactListArray!=null && interactListArray.length()>0){
				mAuction.setInteractList(AuctionDialog.getAuctionDialogList(interactListArray));
			}
			
			JSONObject videoObject = mJSONObject.optJSONObject("video");
			if(videoObject!=null){
				mAuction.setVideo(Video.getVideoFromJSONObject(videoObject));
			}
			
			
			// Scans the attribute pairs for four fixed labels and copies each matching value into
			// size, weight, area or artist, in the order of the setters called. A later pair with
			// the same label overwrites an earlier one.
			JSONArray attrListArray = mJSONObject.optJSONArray("attrList");
			if(attrListArray!=null && attrListArray.length()>0) {
				for(int i=0;i<attrListArray.length();i++) {
					KV kv = KV.getUserFromJSONObject(attrListArray.getJSONObject(i));
					if(kv!=null) {
						if(kv.getK().equals("尺寸")) {
							mAuction.setSize(kv.getV());
						}
						if(kv.getK().equals("重量")) {
							mAuction.setWeight(kv.getV());
						}
						if(kv.getK().equals("产地")) {
							mAuction.setArea(kv.getV());
						}
						if(kv.getK().equals("作者")) {
							mAuction.setArtist(kv.getV());
						}
					}
				}
			}
			
			// The same array is parsed a second time, by KV.getKVListFromJSONObject, into the full
			// pair list kept in attrList.
			if(attrListArray!=null && attrListArray.length()>0) {
				ArrayList<KV> list = KV.getKVListFromJSONObject(attrListArray);
				mAuction.setAttrList(list);
			}
		} catch (Exception e) {
		}
		return mAuction;
	}
	
	/**
	 * mJSONArray must not be null. Each element goes through the full parser, and an element that
	 * is not a JSON object makes getJSONObject throw, so it is skipped. The result can therefore
	 * be shorter than the array.
	 */
	public static final ArrayList<Auction> getAuctionListFromJSON(JSONArray mJSONArray){
		ArrayList<Auction> auctions = new ArrayList<Auction>();
		for (int i = 0; i < mJSONArray.length(); i++) {
			try {
				auctions.add(Auction.getAuctionFromJSONObject(mJSONArray.getJSONObject(i)));
			} catch (Exception e) {
			}
		}
		return auctions;
	}
	
	/**
	 * Reads only the scalar fields and the video. The image, bid, rating, related and interaction
	 * lists stay null, and attrList stays empty. success_uid, reserve_price, market_price,
	 * condition and hits stay 0. As a result, getState on such an object returns
	 * STATE_END_PRICE_NOT_PASS for any ended auction.
	 */
	public static final Auction getAuctionSimpleFromJSONObject(JSONObject mJSONObject){
		Auction mAuction = new Auction();
		try {
			mAuction.setId(mJSONObject.optInt(Auction.ID));
			mAuction.setLitPic(mJSONObject.optString("litpic"));
			mAuction.setAddPrice((float) mJSONObject.optDouble("markup"));
			mAuction.setAddPriceTimes(mJSONObject.optInt("bid_num"));
			mAuction.setContent_body(mJSONObject.optString("content_body"));
			mAuction.setTitle(mJSONObject.optString("title"));
			mAuction.setTitle2(mJSONObject.optString("title2"));
			mAuction.setVip_price((float) mJSONObject.optDouble("vip_price"));
			mAuction.setEndTime(mJSONObject.optLong("overtime"));
			mAuction.setStartTime(mJSONObject.optLong("starttime"));
			mAuction.setFreight((float) mJSONObject.optDouble("shipping_fee"));
			mAuction.setPosttime(mJSONObject.optLong("posttime"));
			mAuction.setPrice((float) mJSONObject.optDouble("base_price"));
			mAuction.setPriceNew((float) mJSONObject.optDouble("price"));
			mAuction.setShareUrl(mJSONObject.optString("shareurl"));
			mAuction.setNoticeTimes(mJSONObject.optInt("remind_num"));
			
			mAuction.setCashDeposit((float) mJSONObject.optDouble("cashDeposit"));
			mAuction.setMyCashDeposit((float) mJSONObject.optDouble("myCashDeposit"));
			mAuction.setOrderId(mJSONObject.optInt("order_id"));
			mAuction.setLastBidUid(mJSONObject.optInt("last_bid_uid"));
			mAuction.setIsRemind(mJSONObject.optInt("isRemind"));
			mAuction.setAppraiseSize(mJSONObject.optInt("sellerAppraiseNum"));
			mAuction.setGpsAddr(mJSONObject.optString("gps_addr"));
			// Clears an address holding the text "null", as the full parser does.
			if(mAuction.getGpsAddr()!=null && mAuction.getGpsAddr().contains("null")) mAuction.setGpsAddr("");
			mAuction.setGpsLat(mJSONObject.optString("gps_lat"));
			mAuction.setGpsLng(mJSONObject.optString("gps_lng"));
			
			mAuction.setCate(mJSONObject.optString("cate"));
			JSONObject videoObject = mJSONObject.optJSONObject("video");
			if(videoObject!=null){
				mAuction.setVideo(Video.getVideoFromJSONObject(videoObject));
			}
		} catch (Exception e) {
		}
		return mAuction;
	}
	
	
	/**
	 * Starts a new chunk at each index that is a multiple of ROW_COUNT. Example: five items with
	 * ROW_COUNT 2 give [[a,b],[c,d],[e]]. A null list or a ROW_COUNT of 0 or less gives an empty
	 * outer list.
	 */
	public static List<List<Auction>> groupByList(List<Auction> list,int ROW_COUNT) {
		List<List<Auction>> temp=new ArrayList<List<Auction>>();
		List<Auction> mlist=new ArrayList<Auction>();
		if(list!=null && ROW_COUNT>0){
			for(int i=0;i<list.size();i++){
					if (i%ROW_COUNT==0) {
						// The first chunk is empty when index 0 arrives, so the emptiness check
						// keeps an empty chunk out of the result.
						if(!mlist.isEmpty()) temp.add(mlist);
						mlist=new ArrayList<Auction>();
						mlist.add(list.get(i));
					}else{
						mlist.add(list.get(i));
					}
			}
		}
		// The loop flushes a chunk only when the next one starts, so the last chunk is added here.
		if(!mlist.isEmpty()) temp.add(mlist);
		return temp;
	}
}
