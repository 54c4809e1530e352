package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A payout account as the server lists it. Fields are set only by the parser and read through
 * getters.
 */
public class MoneyAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String pay_name;
	private String pay_logo;
	private String payment_acronym;
	private String account_num;
	private String true_name;

	/**
	 * Missing keys give id 0 and empty strings, never null, so display code need not null-check.
	 */
	public static final MoneyAccount getMoneyAccountFromJSONObject(JSONObject json) {
		MoneyAccount account = new MoneyAccount();
		account.id = json.optInt("id");
		account.pay_name = json.optString("pay_name");
		account.pay_logo = json.optString("pay_logo");
		account.payment_acronym = json.optString("payment_acronym");
		account.account_num = json.optString("account_num");
		account.true_name = json.optString("true_name");
		return account;
	}

	public int getId() {
		return id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getPay_logo() {
		return pay_logo;
	}

	public String getPayment_acronym() {
		return payment_acronym;
	}

	public String getAccount_num() {
		return account_num;
	}

	public String getTrue_name() {
		return true_name;
	}
}
