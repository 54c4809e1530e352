/*
 * Holds buyback configuration: two text settings and two lists of payment entries to show or hide.
 * getGuaranteeCfgFromJSONObject fills the text fields with Gson, then rebuilds both lists itself
 * from the JSON arrays.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保退配置
 */
public class GuaranteeCfg implements Serializable {
	private static final long serialVersionUID = 40521794852864712L;
	String cashDepositRule;
	String moneyOption;
	ArrayList<String> showPayment;
	ArrayList<String> hidePayment;

	public String getCashDepositRule() {
		return cashDepositRule;
	}

	public void setCashDepositRule(String cashDepositRule) {
		this.cashDepositRule = cashDepositRule;
	}

	public String getMoneyOption() {
		return moneyOption;
	}

	public void setMoneyOption(String moneyOption) {
		this.moneyOption = moneyOption;
	}

	public ArrayList<String> getShowPayment() {
		return showPayment;
	}

	public void setShowPayment(ArrayList<String> showPayment) {
		this.showPayment = showPayment;
	}

	public ArrayList<String> getHidePayment() {
		return hidePayment;
	}

	public void setHidePayment(ArrayList<String> hidePayment) {
		this.hidePayment = hidePayment;
	}

	/**
	 * Every exception is swallowed, so a failed parse or a null argument returns null; callers
	 * must check for it.
	 */
	public final static GuaranteeCfg getGuaranteeCfgFromJSONObject(
			JSONObject json) {
		Gson gson = new Gson();
		GuaranteeCfg result = null;
		try {
			result = gson.fromJson(json.toString(), GuaranteeCfg.class);
			ArrayList<String> showList = new ArrayList<>();
			ArrayList<String> hideList = new ArrayList<>();
			// A missing or empty array yields an empty list, never null, and optString turns each
			// element into text, so non-string entries are kept in their string form.
			JSONArray array = json.optJSONArray("showPayment");
			if (array != null && array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					showList.add(array.optString(index));
				}
			}
			array = json.optJSONArray("hidePayment");
			if (array != null && array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					hideList.add(array.optString(index));
				}
			}
			// Replaces whatever Gson put in the lists with the rebuilt ones.
			result.setShowPayment(showList);
			result.setHidePayment(hideList);
		} catch (Exception e) {
		}
		return result;
	}
}
