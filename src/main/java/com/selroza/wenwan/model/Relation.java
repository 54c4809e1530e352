package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user as shown in a list: follow state, seller and expert flags, levels and counts. It is built
 * from JSON, from an ArtistProfile or from a full User.
 */
public class Relation implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String nickname;
	private String avatar;
	private int auth_expert;
	private int auth_seller;
	private int self_seller;
	private int seller_credit;
	private int seller_level;
	private String signature;
	private int svip_level;
	private int vip_level;
	private int isFocus;
	private String linkman;
	private String remind;
	private int statusFans;
	private int statusSendGoods;
	/**
	 * Kept on the client only. No factory sets it, so every new Relation starts unchecked.
	 */
	private boolean checked;

	/**
	 * A user as the server sends it in userData, buyer, seller and user lists; null for a null
	 * object, missing keys read as 0 or "".
	 */
	public static final Relation getUserFromJSONObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		Relation relation = new Relation();
		relation.uid = json.optInt("uid");
		relation.nickname = json.optString("nickname");
		relation.avatar = json.optString("avatar");
		relation.auth_expert = json.optInt("auth_expert");
		relation.auth_seller = json.optInt("auth_seller");
		relation.self_seller = json.optInt("self_seller");
		relation.seller_credit = json.optInt("seller_credit");
		relation.seller_level = json.optInt("seller_level");
		relation.signature = json.optString("signature");
		relation.svip_level = json.optInt("svip_level");
		relation.vip_level = json.optInt("vip_level");
		relation.isFocus = json.optInt("isFocus");
		relation.linkman = json.optString("linkman");
		relation.remind = json.optString("remind");
		relation.statusFans = json.optInt("statusFans");
		relation.statusSendGoods = json.optInt("statusSendGoods");
		return relation;
	}

	/**
	 * Only uid, nickname and avatar are copied: the artist's name becomes the nickname and its
	 * litpic becomes the avatar. All other fields stay 0 or null, not the "" a parsed Relation
	 * has. A null artist throws NullPointerException.
	 */
	public static Relation valueOf(ArtistProfile artist) {
		Relation relation = new Relation();
		relation.uid = artist.getUid();
		relation.nickname = artist.getName();
		relation.avatar = artist.getLitpic();
		return relation;
	}

	/**
	 * Copies the fields User also has. seller_credit, seller_level, svip_level, linkman, remind,
	 * statusFans and statusSendGoods stay 0 or null. User.getId returns the same id as getUid. A
	 * null user throws NullPointerException.
	 */
	public static Relation valueOf(User user) {
		Relation relation = new Relation();
		relation.uid = user.getId();
		relation.nickname = user.getNickname();
		relation.avatar = user.getAvatar();
		relation.auth_expert = user.getAuth_expert();
		relation.auth_seller = user.getAuth_seller();
		relation.self_seller = user.getSelf_seller();
		relation.signature = user.getSignature();
		relation.vip_level = user.getVip_level();
		relation.isFocus = user.getIsFocus();
		return relation;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public int getAuth_expert() {
		return auth_expert;
	}

	public int getAuth_seller() {
		return auth_seller;
	}

	public int getSelf_seller() {
		return self_seller;
	}

	public int getSeller_credit() {
		return seller_credit;
	}

	public int getSeller_level() {
		return seller_level;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSvip_level() {
		return svip_level;
	}

	public int getVip_level() {
		return vip_level;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getRemind() {
		return remind;
	}

	public int getStatusFans() {
		return statusFans;
	}

	public int getStatusSendGoods() {
		return statusSendGoods;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
