package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Every field is a String, money included, so values pass on as typed with no numeric rounding.
 */
public class DataFormat implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields have setters only and no getters.
	 */
	private String password;
	private String oldpassword;
	private String phone;
	private String smscon;
	private String money;
	private String mybankid;
	private String change_desc;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOldpassword(String oldpassword) {
		this.oldpassword = oldpassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSmscon(String smscon) {
		this.smscon = smscon;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setMybankid(String mybankid) {
		this.mybankid = mybankid;
	}

	public void setChange_desc(String change_desc) {
		this.change_desc = change_desc;
	}
}
