package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One points-shop order; fields are fixed after parsing.
 */
public class GiftDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String goods_name;
	private String goods_litpic;
	private int sum_integral;
	private String add_time;
	private int order_status;

	/** One order of the points shop. */
	public static final GiftDetail getGiftDetailFromJSONObject(JSONObject json) {
		GiftDetail detail = new GiftDetail();
		detail.id = json.optInt("id");
		detail.goods_name = json.optString("goods_name");
		detail.goods_litpic = json.optString("goods_litpic");
		detail.sum_integral = json.optInt("sum_integral");
		detail.add_time = json.optString("add_time");
		detail.order_status = json.optInt("order_status");
		return detail;
	}

	public int getId() {
		return id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_litpic() {
		return goods_litpic;
	}

	public int getSum_integral() {
		return sum_integral;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getOrder_status() {
		return order_status;
	}
}
