package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Third-party login data (logintype, openid, access_token, tsecret) together with this app's
 * token, tokenExpDay and User. This class only offers getters.
 */
public class ThirdLoginObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String logintype;
	private String openid;
	private String access_token;
	private String tsecret;
	private String avatar;
	private String username;
	private String token;
	private int tokenExpDay;
	private User user;

	public String getLogintype() {
		return logintype;
	}

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getTsecret() {
		return tsecret;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public int getTokenExpDay() {
		return tokenExpDay;
	}

	public User getUser() {
		return user;
	}
}
