package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One line of the balance history. Amounts are whole ints exactly as the server sends them.
 */
public class MoneyDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String change_desc;
	private String change_time;
	private int add_money;
	private int reduce_money;
	private int subtotal_money;
	private int log_status;
	private int order_id;

	public static final MoneyDetail getMoneyDetailFromJSONObject(JSONObject json) {
		MoneyDetail detail = new MoneyDetail();
		detail.change_desc = json.optString("change_desc");
		detail.change_time = json.optString("change_time");
		detail.add_money = json.optInt("add_money");
		detail.reduce_money = json.optInt("reduce_money");
		detail.subtotal_money = json.optInt("subtotal_money");
		detail.log_status = json.optInt("log_status");
		detail.order_id = json.optInt("order_id");
		return detail;
	}

	/**
	 * Maps log_status to its label. 0 and 1 each have their own label, and every other value,
	 * negatives included, gets the third.
	 */
	public static String getStatusByInt(int status) {
		switch (status) {
		case 0:
			return "处理中";
		case 1:
			return "已完成";
		default:
			return "已关闭";
		}
	}

	public String getChange_desc() {
		return change_desc;
	}

	public String getChange_time() {
		return change_time;
	}

	public int getAdd_money() {
		return add_money;
	}

	public int getReduce_money() {
		return reduce_money;
	}

	public int getSubtotal_money() {
		return subtotal_money;
	}

	public int getLog_status() {
		return log_status;
	}

	public int getOrder_id() {
		return order_id;
	}
}
