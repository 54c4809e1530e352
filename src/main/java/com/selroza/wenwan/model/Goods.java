/*
 * Holds one goods entry as read from server JSON: price and fee figures, seller and quality
 * details, buyback window and rate, and the payment breakdown with points, coupon and paid amount.
 * getGoodsFromJSONObject fills it through Gson, which matches JSON keys to field names exactly, so
 * renaming a field silently stops it from being filled. The class is Serializable, so a filled
 * instance can be handed on whole, and the getters and setters only read and write the fields.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Goods implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized Goods
	 * instances fail to read back.
	 */
	private static final long serialVersionUID = 5493083375745159533L;
	/**
	 * Static, so Gson neither reads nor writes it; it is only a string constant kept with the
	 * model.
	 */
	public static final String GOODS = "goods";
	/**
	 * goods_id and id are separate JSON keys, each filled only from its own key; a missing key
	 * leaves 0.
	 */
	private int goods_id;
	private int id;
	private String goods_litpic;
	private String goods_name;
	private int goods_number;
	private float goods_price;
	private float market_price;
	private float shipping_fee;
	private String seller_name;

	private int quality_score;
	private String quality_content;
	
	private String contype;
	private int askPrice;
	/**
	 * Start and end are stored exactly as the JSON gives them; no unit conversion happens in this
	 * class.
	 */
	private long buyback_start_time;
	private long buyback_end_time;
	private float buyback_rate;
	private int buyback_deposit;

	private int pay_integral;// 会员积分抵扣
	private int pay_coupon;// 优惠券金额
	private float pay_money;// 实际付款
	/**
	 * Gson builds this list from the field's generic type, creating PublishUploadFile elements; an
	 * absent key leaves null, not an empty list.
	 */
	private List<PublishUploadFile> imglist;// 晒单图片
	private String refund_title;//包退标题
	/**
	 * Package-private unlike the other fields, but Gson still maps it by field name, so the JSON
	 * key must be isBuyback.
	 */
	int isBuyback;//是否可以申请保退

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getIsBuyback() {
		return isBuyback;
	}

	public void setIsBuyback(int isBuyback) {
		this.isBuyback = isBuyback;
	}

	public int getPay_integral() {
		return pay_integral;
	}

	public void setPay_integral(int pay_integral) {
		this.pay_integral = pay_integral;
	}

	public int getPay_coupon() {
		return pay_coupon;
	}

	public void setPay_coupon(int pay_coupon) {
		this.pay_coupon = pay_coupon;
	}

	public float getPay_money() {
		return pay_money;
	}

	public void setPay_money(float pay_money) {
		this.pay_money = pay_money;
	}

	public String getRefund_title() {
		return refund_title;
	}

	public void setRefund_title(String refund_title) {
		this.refund_title = refund_title;
	}

	public float getBuyback_rate() {
		return buyback_rate;
	}

	public void setBuyback_rate(float buyback_rate) {
		this.buyback_rate = buyback_rate;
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

	public int getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(int askPrice) {
		this.askPrice = askPrice;
	}

	public int getBuyback_deposit() {
		return buyback_deposit;
	}

	public void setBuyback_deposit(int buyback_deposit) {
		this.buyback_deposit = buyback_deposit;
	}

	public String getContype() {
		return contype;
	}

	public void setContype(String contype) {
		this.contype = contype;
	}

	public List<PublishUploadFile> getImglist() {
		return imglist;
	}

	public void setImglist(List<PublishUploadFile> imglist) {
		this.imglist = imglist;
	}

	public int getQuality_score() {
		return quality_score;
	}

	public void setQuality_score(int quality_score) {
		this.quality_score = quality_score;
	}

	public String getQuality_content() {
		return quality_content;
	}

	public void setQuality_content(String quality_content) {
		this.quality_content = quality_content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(float shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getGoods_litpic() {
		return goods_litpic;
	}

	public void setGoods_litpic(String goods_litpic) {
		this.goods_litpic = goods_litpic;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public float getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(float goods_price) {
		this.goods_price = goods_price;
	}

	public float getMarket_price() {
		return market_price;
	}

	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}

	/**
	 * Turns the org.json object back into text and lets Gson parse it. A null argument throws
	 * NullPointerException, values whose JSON type does not fit the field make Gson throw, and
	 * absent keys leave Java defaults (0, 0f, null).
	 */
	public final static Goods getGoodsFromJSONObject(JSONObject json) {
		Goods goods = new Gson().fromJson(json.toString(), Goods.class);
		return goods;
	}

}
