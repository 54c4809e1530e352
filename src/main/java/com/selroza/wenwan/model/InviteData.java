/*
 * Holds invite-page data: title, text, inviting user id, invite code, count, points and share
 * link. getInviteDataFromJSONObject fills it through Gson, which matches JSON keys to field names
 * exactly.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 邀请购买的PageData
 */
public class InviteData implements Serializable {

	/**
	 * 序列化的版本号
	 */
	private static final long serialVersionUID = -9147276765297004728L;

	private String inviteTitle;
	private String inviteContent;
	private int inviteuid;
	private String invitecode;
	private int invitenum;
	private int integral;
	private String shareurl;
	
	/**
	 * Static, so Gson skips it; it is only a string constant carried with the model.
	 */
	public final static String INVITEDATA = "InviteData";

	public String getInviteTitle() {
		return inviteTitle;
	}

	public void setInviteTitle(String inviteTitle) {
		this.inviteTitle = inviteTitle;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public int getInviteuid() {
		return inviteuid;
	}

	public void setInviteuid(int inviteuid) {
		this.inviteuid = inviteuid;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	public int getInvitenum() {
		return invitenum;
	}

	public void setInvitenum(int invitenum) {
		this.invitenum = invitenum;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	/**
	 * Goes through the JSON text; null input throws NullPointerException, and absent keys leave 0
	 * or null.
	 */
	public final static InviteData getInviteDataFromJSONObject(JSONObject json) {
		Gson gson = new Gson();
		InviteData inviteData = gson.fromJson(json.toString(), InviteData.class);
		return inviteData;
	}

}
