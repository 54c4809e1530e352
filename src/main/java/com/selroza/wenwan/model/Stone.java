/*
 * Models an auction item and builds it from a server JSON object with org.json, mapping server
 * keys onto fields and nested lists of images, ratings, bids, related items and a video.
 * getStoneFromJSONObject hands each bidding entry to StonePrice's parser and marks the first one
 * as new. It turns related entries into IndexGrid values through ListArticleAdapter. The auction
 * state is not read from JSON but derived in getState from the winning bidder id, the logged-in
 * user held by BaseApplication and the order id.
 */
package com.selroza.wenwan.model;

import android.content.Context;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.adapter.ListArticleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩玩—拍卖品
 * */
public class Stone implements Serializable {

	/**
	 * 0 竞卖中，1竞卖成功，2竞卖结束（流拍）
	 */
	public static final int STATE_NORMAL = 0;
	/**
	 * Built on STATE_NORMAL, so STATE_END is 1, STATE_END_NO is 2, STATE_SUCCESS is 3 and
	 * STATE_SUCCESS_PAY is 4; getState returns only 0, 1, 3 or 4.
	 */
	public static final int STATE_END = STATE_NORMAL + 1;
	public static final int STATE_END_NO = STATE_NORMAL + 2;
	/**
	 * 竞卖成功 未支付账款
	 * */
	public static final int STATE_SUCCESS = STATE_NORMAL + 3;
	/**
	 * 竞卖成功 已支付账款
	 * */
	public static final int STATE_SUCCESS_PAY = STATE_NORMAL + 4;
	/**
	 * 未开始
	 * */
	public static final int STATE_NOT_START = -1;

	/**
	 * These are the values stored in condition after the parser remaps the server's disabled code.
	 */
	public static final int CONDITION_PASS = 0;
	public static final int CONDITION_NOT_PASS = -1;
	public static final int CONDITION_NOT_CHECK = 1;

	public static final String STONE = "stone";

	public static final String ID = "id";
	private static final long serialVersionUID = 3714475545950739166L;
	private int id;
	private String title;
	private String content_body;
	private String shareUrl;
	private int self_operate;
	private int contype;
	private int hits ;//浏览次数
	private float price;// 起拍价
	private String conditionReason;
	private int condition;//0 审核通过，-1审核不通过，1正在审核
	private float cashDeposit;// 保证金
	private float myCashDeposit;
	private float priceNew;// 最新价格
	private float addPrice;// 加价幅度
	private float freight;// 运费
	private long posttime;
	private long startTime;// 拍卖开始时间
	private long endTime;// 拍卖结束时间
	private long serverTime;// 当前时间戳
	private String litPic;// 图片
	private String topic;// 话题,分享话题
	private int addPriceTimes;// 加价次数
	private int noticeTimes;// 提醒次数
	private int rateTimes;// 卖家信誉条数
	private int state;
	private int orderId;// 订单ID
	private int lastBidUid;// 最后一位竞拍者 id
	private int successBidUid;// 成功购得人 id
	private String gpsAddr;//gps_addr
	private String gpsLat;//gps_lat
	private String gpsLng;//gps_lng
	private String cate;//类目
	
	private int isRemind;//是否续拍提醒
	private int appraiseSize;
	private Relation userData;
	private Video video;//视频
	private List<ImageDataList> imgdatalist;//图片设置
	private List<String> imglist;//图片列表
	private ArrayList<Rate> appraiseList;//卖家信誉
	private List<StonePrice> stonePriceList;
	private List<IndexGrid> mRecommends;//相关推荐
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSuccessBidUid() {
		return successBidUid;
	}

	public void setSuccessBidUid(int successBidUid) {
		this.successBidUid = successBidUid;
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

	/***
	 * 竞卖的状态
	 * @param context
	 * @return
	 */
	public int getState(Context context) {

		// A positive successBidUid means the auction has a winner. 0, which the parser stores when
		// the key is missing, falls through to STATE_NORMAL.
		if (getSuccessBidUid() > 0) {
			// The context's application context must be a BaseApplication, or this cast throws
			// ClassCastException.
			BaseApplication mBaseApplication = (BaseApplication) context
					.getApplicationContext();
			// Only the logged-in winner sees the success states. With successBidUid 42, logged-in
			// user 42 and orderId 0 the result is STATE_SUCCESS (3); any other or logged-out
			// viewer gets STATE_END (1).
			if (mBaseApplication.isLogin()
					&& mBaseApplication.getUser_2().getId() == getSuccessBidUid()) {
				// A non-zero order id counts as paid, giving STATE_SUCCESS_PAY (4).
				return getOrderId() != 0 ? STATE_SUCCESS_PAY : STATE_SUCCESS;
			}
			return STATE_END;
		}
		return STATE_NORMAL;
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

	public List<StonePrice> getStonePriceList() {
		return stonePriceList;
	}

	public void setStonePriceList(List<StonePrice> stonePriceList) {
		this.stonePriceList = stonePriceList;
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
	 * Fills a new Stone field by field inside one try block whose exception is caught and ignored,
	 * so the method always returns a Stone. A failure stops every later assignment, leaving those
	 * fields at their defaults of null, zero or unset lists.
	 */
	public static final Stone getStoneFromJSONObject(JSONObject data) {
		Stone mStone = new Stone();
		try {
			// Keys differ from field names: litpic, markup, bid_num, overtime, starttime,
			// shipping_fee and remind_num feed litPic, addPrice, addPriceTimes, endTime,
			// startTime, freight and noticeTimes.
			mStone.setId(data.optInt("id"));
			mStone.setLitPic(data.optString("litpic"));
			// optDouble gives NaN for a missing key, so missing float fields such as markup,
			// shipping_fee or the deposits become Float.NaN rather than 0.
			mStone.setAddPrice((float) data.optDouble("markup"));// 加价幅度
			mStone.setAddPriceTimes(data.optInt("bid_num"));// 加价次数
			mStone.setContent_body(data.optString("content_body"));
			mStone.setEndTime(data.optLong("overtime"));
			mStone.setStartTime(data.optLong("starttime"));
			mStone.setFreight((float) data.optDouble("shipping_fee"));

			mStone.setPosttime(data.optLong("posttime"));

			mStone.setPrice((float) data.optDouble("price"));
			// priceNew starts equal to price because both read the price key.
			mStone.setPriceNew((float) data.optDouble("price"));

			mStone.setShareUrl(data.optString("shareurl"));
			mStone.setNoticeTimes(data.optInt("remind_num"));
			mStone.setCashDeposit((float) data.optDouble("cashDeposit"));
			mStone.setMyCashDeposit((float) data.optDouble("myCashDeposit"));
			// order_id and success_bid_uid default to 0 when absent, which getState reads as no
			// order and no winner.
			mStone.setOrderId(data.optInt("order_id"));
			mStone.setLastBidUid(data.optInt("last_bid_uid"));
			mStone.setSuccessBidUid(data.optInt("success_bid_uid"));
			mStone.setIsRemind(data.optInt("isRemind"));//是否续拍提醒
			mStone.setAppraiseSize(data.optInt("sellerAppraiseNum"));
			mStone.setGpsAddr(data.optString("gps_addr"));
			// Any address containing the text null, such as the string optString yields for a JSON
			// null, is cleared to an empty string.
			if(mStone.getGpsAddr()!=null&&mStone.getGpsAddr().contains("null")){
				mStone.setGpsAddr("");
			}
			mStone.setGpsLat(data.optString("gps_lat"));
			mStone.setGpsLng(data.optString("gps_lng"));
			mStone.setCate(data.optString("cate"));
			
			// imgdatalist and imglist are always set, empty when their arrays are missing or
			// empty, unless an earlier exception ends parsing.
			JSONArray imgdatalists = data.optJSONArray("imgdatalist");
			List<ImageDataList> mImageDataLists = new ArrayList<ImageDataList>();
			if (imgdatalists != null && imgdatalists.length() > 0) {
				for (int i = 0; i < imgdatalists.length(); i++) {
					ImageDataList mImgDataList = new ImageDataList();
					// getString throws on a missing key, which ends all parsing from here on,
					// including the later fields. A missing size is left at 0.
					mImgDataList.setFilepath(imgdatalists.getJSONObject(i)
							.getString("filepath"));
					mImgDataList.setImgwidth(imgdatalists.getJSONObject(i)
							.optInt("imgwidth"));
					mImgDataList.setImgheight(imgdatalists.getJSONObject(i)
							.optInt("imgheight"));
					mImageDataLists.add(mImgDataList);
				}
			}
			mStone.setImgdatalist(mImageDataLists);
			JSONArray imgs = data.optJSONArray("imglist");
			List<String> imgStrs = new ArrayList<String>();
			if (imgs != null && imgs.length() > 0) {
				for (int i = 0; i < imgs.length(); i++) {
					imgStrs.add(imgs.getString(i));
				}
			}
			mStone.setImglist(imgStrs);

			JSONArray sellerAppraiseList = data.optJSONArray("sellerAppraiseList");
			// The appraisal list is set only when the array has entries, so getAppraiseList
			// returns null when none came back. Entries the Rate parser returns as null are
			// dropped.
			if (sellerAppraiseList != null && sellerAppraiseList.length() > 0) {
				ArrayList<Rate> appraiseList = new ArrayList<Rate>();
				for (int i = 0; i < sellerAppraiseList.length(); i++) {
					Rate mRate = Rate.getRateFromJSONObject(sellerAppraiseList
							.getJSONObject(i));
					if (mRate != null) {
						appraiseList.add(mRate);
					}
				}
				mStone.setAppraiseList(appraiseList);
			}

			// optJSONObject gives null when userData is missing or not an object, and that null is
			// what the Relation parser then receives.
			Relation mUser = Relation.getUserFromJSONObject(data
					.optJSONObject("userData"));
			// If no user object comes back, the user data stays null and parsing goes on.
			if (mUser != null) {
				// The follow flag arrives at the top level as isFocus and is copied onto the user
				// data Relation.
				mUser.setIsFocus(data.optInt("isFocus"));
			}
			mStone.setUserData(mUser);
			mStone.setTitle(data.optString("title"));
			int disabled = data.optInt("disabled");
			// Remaps the server's disabled code: 0 stays CONDITION_PASS (0), -1 becomes
			// CONDITION_NOT_CHECK (1) and -2 becomes CONDITION_NOT_PASS (-1). Any other value,
			// e.g. 5, is stored unchanged.
			switch (disabled) {
			case 0:
				disabled = CONDITION_PASS;
				break;
			case -1:
				disabled = CONDITION_NOT_CHECK;
				break;
			case -2:
				disabled = CONDITION_NOT_PASS;
				break;
			}
			mStone.setCondition(disabled);
			mStone.setConditionReason(data.optString("audit_msg"));

			JSONArray mStonePriceArray = data.optJSONArray("biddingList");
			// The bid list, like the appraisal and related lists, stays null when its array is
			// missing or empty.
			if (mStonePriceArray != null && mStonePriceArray.length() > 0) {
				ArrayList<StonePrice> mStonePrices = new ArrayList<StonePrice>();
				for (int i = 0; i < mStonePriceArray.length(); i++) {
					StonePrice mStonePrice = StonePrice
							.getStonePriceFromJSONObject(mStonePriceArray
									.getJSONObject(i));
					if (mStonePrice != null) {
						mStonePrices.add(mStonePrice);
						// Only the entry at index 0 is flagged new; if that one parsed to null, no
						// entry in the list is flagged.
						if (i == 0) {
							mStonePrice.setNew(true);
						}
						
					}
				}
				mStone.setStonePriceList(mStonePrices);
			}
			//浏览次数
			mStone.setHits(data.optInt("hits"));
			
			mStone.setTopic(data.optString("topic"));
			mStone.setSelf_operate(data.optInt("self_operate"));
			mStone.setContype(data.optInt("contype"));
			//相关推荐
			JSONArray mRelatedArray=data.optJSONArray("relatedList");
			if (mRelatedArray != null && mRelatedArray.length() > 0) {
				ArrayList<IndexGrid> mRecommendslist = new ArrayList<IndexGrid>();
				for (int i = 0; i < mRelatedArray.length(); i++) {
					// Each related entry goes through ListArticleAdapter's article parser and is
					// then converted by IndexGrid.valueOf; null results are skipped.
					IndexGrid mRecommend = IndexGrid
							.valueOf(ListArticleAdapter.getArticleFromJsonObject(mRelatedArray
									.getJSONObject(i)));
					if (mRecommend != null) {
						mRecommendslist.add(mRecommend);
					}
				}
				mStone.setRecommends(mRecommendslist);
			}
			JSONObject videoObject=data.optJSONObject("video");
			// The video stays null when the video key is absent or not an object.
			if (videoObject!=null) {
				Video mVideo=Video.getVideoFromJSONObject(videoObject);
				mStone.setVideo(mVideo);
			}
		} catch (Exception e) {
		}
		return mStone;
	}
}
