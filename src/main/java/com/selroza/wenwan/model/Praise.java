package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * One praise entry: who gave it and its posttime as a string. posttime can be set here but has no
 * getter.
 */
public class Praise implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String nickname;
	private String avatar;
	private String posttime;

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

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
}
