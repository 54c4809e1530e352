package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One follow or fan entry. The checked flag is not part of the JSON and starts false.
 */
public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String nickname;
	private String avatar;
	private String signature;
	private String addTime;
	private String lastTime;
	private String fType;
	private int focus;
	private int groupId;
	private String groupName;
	private boolean checked;

	public Friend() {
	}

	/** One entry of a follow or fan list. */
	public Friend(JSONObject json) {
		uid = json.optInt("uid");
		nickname = json.optString("nickname");
		avatar = json.optString("avatar");
		signature = json.optString("signature");
		addTime = json.optString("addtime");
		lastTime = json.optString("lasttime");
		fType = json.optString("ftype");
		focus = json.optInt("isFocus");
		groupId = json.optInt("group_id");
		groupName = json.optString("group_name");
	}

	/**
	 * getId, getName and getTime are aliases for uid, nickname and addTime.
	 */
	public int getId() {
		return uid;
	}

	public String getName() {
		return nickname;
	}

	public String getTime() {
		return addTime;
	}

	/**
	 * Writes the same field as setFocus.
	 */
	public void setIsFocus(int isFocus) {
		this.focus = isFocus;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getFType() {
		return fType;
	}

	public void setFType(String fType) {
		this.fType = fType;
	}

	/**
	 * Writes the same field as setFType.
	 */
	public void setFtype(String fType) {
		this.fType = fType;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
