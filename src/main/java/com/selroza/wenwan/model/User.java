package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user as the server sends it, plus the session token and its lifetime, which the caller
 * supplies. Several fields are reached through more than one accessor name, and those aliases must
 * stay on the same field.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String token;
	private int tokenExpDay;
	private String username;
	private String nickname;
	private String phone;
	private String avatar;
	private String sex;
	private String location;
	private String signature;
	private String litpic;
	private int auth_craft;
	private int auth_expert;
	private int auth_seller;
	private String auth_title;
	private int self_seller;
	private int vip_level;
	private int cash_deposit;
	private int growth_value;
	private int integral;
	private float appraise_score;
	private int statusSend;
	private int statusFocus;
	private int statusFans;
	private int statusCollect;
	private int statusBlack;
	private int statusDraft;
	private int statusSendGoods;
	private int isFocus;
	private int chatTo;
	private int bindQq;
	private int bindWeibo;
	private int bindWx;
	private int password;
	private int pay_pwd;
	private float money;
	private float frozen_money;
	private float trading_rates;
	private int userlock;
	private LevelData levelData;
	private List<String> cateList;
	private ShareData shareData;
	private ArrayList<Relation> waiterList;
	private String realName;
	private String province;
	private int provinceId;
	private String city;
	private int cityId;
	private int statusLikeds;
	private int statusLikes;
	private int statusComment;
	private int forwardCount;
	private int messagePush;
	private int syncState;
	private int cfgPushmsg;
	private int bindStatus;

	/**
	 * getUid, getUserId and getId all return id, and getName returns nickname. Relation.valueOf
	 * relies on these.
	 */
	public int getUid() {
		return id;
	}

	public String getName() {
		return nickname;
	}

	/**
	 * setQqBind and setBindQq write the same field, and setWxBind and setBindWx do too.
	 */
	public void setQqBind(int bindQq) {
		this.bindQq = bindQq;
	}

	public void setWxBind(int bindWx) {
		this.bindWx = bindWx;
	}

	public int getUserId() {
		return id;
	}

	/**
	 * Returns the same value as getBindWx.
	 */
	public int getBindWeixin() {
		return bindWx;
	}

	/**
	 * statusBlack has three accessor pairs: StatusBlacklist, BlacklistCount and StatusBlack.
	 * Writing through any of them changes what the others return.
	 */
	public int getStatusBlacklist() {
		return statusBlack;
	}

	public void setStatusBlacklist(int statusBlack) {
		this.statusBlack = statusBlack;
	}

	public int getBlacklistCount() {
		return statusBlack;
	}

	public void setBlacklistCount(int statusBlack) {
		this.statusBlack = statusBlack;
	}

	/**
	 * The draft, post and comment count accessors alias statusDraft, statusSend and statusComment,
	 * so the two names always agree.
	 */
	public int getDraftCount() {
		return statusDraft;
	}

	public void setDraftCount(int statusDraft) {
		this.statusDraft = statusDraft;
	}

	public int getPostCount() {
		return statusSend;
	}

	public int getCommentCount() {
		return statusComment;
	}

	public void setCommentCount(int statusComment) {
		this.statusComment = statusComment;
	}

	public void setPostCount(int statusSend) {
		this.statusSend = statusSend;
	}

	/**
	 * The user of a reply: its "data" object when it has one (login, getinfo), else the object
	 * itself. The token and its lifetime come from the caller.
	 */
	public static User parseJson(String token, int tokenExpDay, JSONObject json) {
		// If "data" is missing or is not an object, the whole reply is read as the user. A null
		// json throws NullPointerException.
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			data = json;
		}
		User user = new User();
		user.token = token;
		user.tokenExpDay = tokenExpDay;
		user.id = data.optInt("id");
		user.username = data.optString("username");
		user.nickname = data.optString("nickname");
		user.phone = data.optString("phone");
		user.avatar = data.optString("avatar");
		// 1男2女 其他保密
		user.sex = data.optInt("sex") == 1 ? "male" : data.optInt("sex") == 2 ? "female" : "secret";
		user.location = data.optString("location");
		user.signature = data.optString("signature");
		user.litpic = data.optString("litpic");
		user.auth_craft = data.optInt("auth_craft");
		user.auth_expert = data.optInt("auth_expert");
		user.auth_seller = data.optInt("auth_seller");
		user.auth_title = data.optString("auth_title");
		user.self_seller = data.optInt("self_seller");
		user.vip_level = data.optInt("vip_level");
		user.cash_deposit = data.optInt("cash_deposit");
		user.growth_value = data.optInt("growth_value");
		user.integral = data.optInt("integral");
		// Float fields fall back to 0 when the key is missing or not numeric. The double is then
		// narrowed to float, so 16777217 reads back as 16777216.
		user.appraise_score = (float) data.optDouble("appraise_score", 0);
		user.statusSend = data.optInt("statusSend");
		user.statusFocus = data.optInt("statusFocus");
		user.statusFans = data.optInt("statusFans");
		user.statusCollect = data.optInt("statusCollect");
		user.statusBlack = data.optInt("statusBlack");
		user.statusDraft = data.optInt("statusDraft");
		user.statusSendGoods = data.optInt("statusSendGoods");
		user.isFocus = data.optInt("isFocus");
		user.chatTo = data.optInt("chatTo");
		user.bindQq = data.optInt("bindQq");
		user.bindWeibo = data.optInt("bindWeibo");
		user.bindWx = data.optInt("bindWx");
		// password and pay_pwd are ints taken from the reply, not the text of a password.
		user.password = data.optInt("password");
		user.pay_pwd = data.optInt("pay_pwd");
		user.money = (float) data.optDouble("money", 0);
		user.frozen_money = (float) data.optDouble("frozen_money", 0);
		user.trading_rates = (float) data.optDouble("trading_rates", 0);
		user.userlock = data.optInt("userlock");
		// These keys are lower case (realname, provinceid, cityid) while the fields are camel
		// case, so keep the two spellings apart.
		user.realName = data.optString("realname");
		user.province = data.optString("province");
		user.provinceId = data.optInt("provinceid");
		user.city = data.optString("city");
		user.cityId = data.optInt("cityid");
		user.statusLikeds = data.optInt("statusLikeds");
		user.statusLikes = data.optInt("statusLikes");
		user.statusComment = data.optInt("statusComment");
		// forwardCount has no key here and stays 0 until setForwardCount is called.
		user.messagePush = data.optInt("messagePush");
		user.syncState = data.optInt("syncState");
		user.cfgPushmsg = data.optInt("cfgPushmsg");
		user.bindStatus = data.optInt("bindStatus");
		// levelData, cateList, shareData and waiterList stay null when their key is missing or has
		// the wrong type, so check them before use.
		JSONObject levelData = data.optJSONObject("levelData");
		if (levelData != null) {
			user.levelData = new LevelData();
			user.levelData.arming = levelData.optString("arming");
			user.levelData.minGrowth = levelData.optInt("minGrowth");
			user.levelData.maxGrowth = levelData.optInt("maxGrowth");
		}
		JSONArray cateList = data.optJSONArray("cateList");
		if (cateList != null) {
			user.cateList = new ArrayList<String>();
			for (int i = 0; i < cateList.length(); i++) {
				// optString turns a non-string entry into its text, so numbers in the array arrive
				// as strings.
				user.cateList.add(cateList.optString(i));
			}
		}
		JSONObject shareData = data.optJSONObject("shareData");
		if (shareData != null) {
			user.shareData = ShareData.getShareDataFromJSONObject(shareData);
		}
		JSONArray waiterList = data.optJSONArray("waiterList");
		if (waiterList != null) {
			user.waiterList = new ArrayList<Relation>();
			for (int i = 0; i < waiterList.length(); i++) {
				// Entries that are not objects come back null and are skipped, so the list can be
				// shorter than the array.
				Relation waiter = Relation.getUserFromJSONObject(waiterList.optJSONObject(i));
				if (waiter != null) {
					user.waiterList.add(waiter);
				}
			}
		}
		return user;
	}

	/** The user of a sign-in reply, with the reply's token. */
	public static User fromJson(String token, JSONObject json) {
		// tokenExpDay is always 0 for a user built this way.
		return parseJson(token, 0, json);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getTokenExpDay() {
		return tokenExpDay;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public int getAuth_craft() {
		return auth_craft;
	}

	public int getAuth_expert() {
		return auth_expert;
	}

	public int getAuth_seller() {
		return auth_seller;
	}

	public String getAuth_title() {
		return auth_title;
	}

	public int getSelf_seller() {
		return self_seller;
	}

	public int getVip_level() {
		return vip_level;
	}

	public int getCash_deposit() {
		return cash_deposit;
	}

	public int getGrowth_value() {
		return growth_value;
	}

	public int getIntegral() {
		return integral;
	}

	public float getAppraise_score() {
		return appraise_score;
	}

	public int getStatusSend() {
		return statusSend;
	}

	public void setStatusSend(int statusSend) {
		this.statusSend = statusSend;
	}

	public int getStatusFocus() {
		return statusFocus;
	}

	public void setStatusFocus(int statusFocus) {
		this.statusFocus = statusFocus;
	}

	public int getStatusFans() {
		return statusFans;
	}

	public void setStatusFans(int statusFans) {
		this.statusFans = statusFans;
	}

	public int getStatusCollect() {
		return statusCollect;
	}

	public void setStatusCollect(int statusCollect) {
		this.statusCollect = statusCollect;
	}

	public int getStatusBlack() {
		return statusBlack;
	}

	public void setStatusBlack(int statusBlack) {
		this.statusBlack = statusBlack;
	}

	public int getStatusDraft() {
		return statusDraft;
	}

	public void setStatusDraft(int statusDraft) {
		this.statusDraft = statusDraft;
	}

	public int getStatusSendGoods() {
		return statusSendGoods;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public int getChatTo() {
		return chatTo;
	}

	public int getBindQq() {
		return bindQq;
	}

	public void setBindQq(int bindQq) {
		this.bindQq = bindQq;
	}

	public int getBindWeibo() {
		return bindWeibo;
	}

	public void setBindWeibo(int bindWeibo) {
		this.bindWeibo = bindWeibo;
	}

	public int getBindWx() {
		return bindWx;
	}

	public void setBindWx(int bindWx) {
		this.bindWx = bindWx;
	}

	public int getPassword() {
		return password;
	}

	public void setPassword(int password) {
		this.password = password;
	}

	public int getPay_pwd() {
		return pay_pwd;
	}

	public void setPay_pwd(int pay_pwd) {
		this.pay_pwd = pay_pwd;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getFrozen_money() {
		return frozen_money;
	}

	public float getTrading_rates() {
		return trading_rates;
	}

	public int getUserlock() {
		return userlock;
	}

	public LevelData getLevelData() {
		return levelData;
	}

	public List<String> getCateList() {
		return cateList;
	}

	public ShareData getShareData() {
		return shareData;
	}

	public ArrayList<Relation> getWaiterList() {
		return waiterList;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setStatusLikeds(int statusLikeds) {
		this.statusLikeds = statusLikeds;
	}

	public void setStatusLikes(int statusLikes) {
		this.statusLikes = statusLikes;
	}

	public void setStatusComment(int statusComment) {
		this.statusComment = statusComment;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(int forwardCount) {
		this.forwardCount = forwardCount;
	}

	public int getMessagePush() {
		return messagePush;
	}

	public int getSyncState() {
		return syncState;
	}

	public int getCfgPushmsg() {
		return cfgPushmsg;
	}

	public void setCfgPushmsg(int cfgPushmsg) {
		this.cfgPushmsg = cfgPushmsg;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	/**
	 * The arming, minGrowth and maxGrowth read from "levelData". Missing numbers read as 0, and
	 * only parseJson fills these fields.
	 */
	public static class LevelData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String arming;
		private int minGrowth;
		private int maxGrowth;

		public String getArming() {
			return arming;
		}

		public int getMinGrowth() {
			return minGrowth;
		}

		public int getMaxGrowth() {
			return maxGrowth;
		}
	}
}
