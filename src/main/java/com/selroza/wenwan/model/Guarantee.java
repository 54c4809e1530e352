/*
 * Carries one buyback record for display: goods name, thumbnail and count, pay time and amount,
 * rate, application window and a status code. getGuaranteeFromJSONObject fills it through Gson by
 * exact field names, and the STATE_ constants are the status codes the class declares.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 保退页面数据
 */
public class Guarantee implements Serializable {
	/**
	 * Fixed serialization version; keep it so previously serialized instances still read back.
	 */
	private static final long serialVersionUID = 5492381855593130128L;
	/**
	 * 启动前
	 */
	public static final int STATE_BEFORE_PROCESS= 3;
	/**
	 * 等待审核
	 */
	public static final int STATE_START = 2;
	/**
	 * 审核中 
	 */
	public static final int STATE_PROCESSING = 4;
	/**
	 * 保退成功 
	 */
	public static final int STATE_FINISH = 5;
	/**
	 * 禁止保退 
	 */
	public static final int STATE_GIVEUP = 6;
	
	/**
	 * Record id, separate from goods_id; filled only from the JSON key id.
	 */
	private int id;
	// 保退标题
	private String goods_name;
	// 订单id
	private int goods_id;
	// 保退缩略图
	private String goods_litpic;
	// 购买数量
	private int goods_number;
	// 购买时间
	private long pay_time;
	// 保退费
	private float pay_money;
	// 保退比例
	private float buyback_rate;
	// 保退申请期
	private long buyback_start_time;
	// 保退申请截止
	private long buyback_end_time;
	// 保退状态
	private int buyback_status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_litpic() {
		return goods_litpic;
	}

	public void setGoods_litpic(String goods_litpic) {
		this.goods_litpic = goods_litpic;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public float getPay_money() {
		return pay_money;
	}

	public void setPay_money(float pay_money) {
		this.pay_money = pay_money;
	}

	public float getBuyback_rate() {
		return buyback_rate;
	}

	public void setBuyback_rate(float buyback_rate) {
		this.buyback_rate = buyback_rate;
	}

	public long getPay_time() {
		return pay_time;
	}

	public void setPay_time(long pay_time) {
		this.pay_time = pay_time;
	}

	public long getBuyback_start_time() {
		return buyback_start_time;
	}

	public void setBuyback_start_time(long buyback_start_time) {
		this.buyback_start_time = buyback_start_time;
	}

	public long getBuyback_end_time() {
		return buyback_end_time;
	}

	public void setBuyback_end_time(long buyback_end_time) {
		this.buyback_end_time = buyback_end_time;
	}

	/**
	 * Returns the raw code from the JSON. The STATE_ codes do not rise in the order their stages
	 * are listed (before-process is 3, waiting is 2), so compare them with equality rather than
	 * ranges.
	 */
	public int getBuyback_status() {
		return buyback_status;
	}

	public void setBuyback_status(int buyback_status) {
		this.buyback_status = buyback_status;
	}

	/**
	 * Parses the JSON text with Gson; null input throws, absent keys leave 0 or null, and the
	 * status is not checked against the STATE_ codes.
	 */
	public final static Guarantee getGuaranteeFromJSONObject(JSONObject json) {
		Guarantee door = new Gson().fromJson(json.toString(), Guarantee.class);
		return door;
	}
}
