/*
 * Holds one trade order as a serializable bean and builds it from a server JSON object.
 * getOrderFromJSONObject runs in two passes: Gson first fills every field whose name matches a
 * JSON key. Then buyer, seller, couponData, goodsList and refundList are parsed again with the
 * dedicated parsers of Relation, Card, Goods and Refund, and overwrite what Gson put there. The
 * integer constants are status codes for order_status, pay_status and shipping_status, and the
 * string constants are JSON keys. Apart from that parser, every method is a plain getter or
 * setter.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable{
	
	/**
	 * Codes for order_status. The parser copies that field straight from the JSON and never checks
	 * it, so these numbers only carry meaning while they agree with what the server sends;
	 * ORDER_STATE_ALL (-1) matches none of the per-order codes below.
	 */
	public static final int ORDER_STATE_ALL = -1;
	public static final int ORDER_STATE_NOTPAY = 0;//未支付
	public static final int ORDER_STATE_CLOSED = 2;//已关闭
	public static final int ORDER_STATE_REFUND = 3;//已退款
	public static final int ORDER_STATE_REFUND_REJECT = 4;//退款被拒绝
	public static final int ORDER_STATE_PAY = 5;//已支付
	public static final int ORDER_STATE_NOT_RECEIVE = 6;// 未收货
	public static final int ORDER_STATE_FINISH = 7;//已完成
	
	/**
	 * Codes for pay_status, also read from JSON unchecked. PAY_STATE_REFUND is 3, the same number
	 * as ORDER_STATE_REFUND, so a value only has meaning together with the field it came from.
	 */
	public static final int PAY_STATE_NOTPAY = 0;
	public static final int PAY_STATE_PAYING = 1;
	public static final int PAY_STATE_PAY_SUCCESS = 2;
	public static final int PAY_STATE_REFUND = 3;
	public static final int PAY_STATE_REFUND_SUCCESS = 4;
	
	/**
	 * Codes for shipping_status, on their own scale starting at 0.
	 */
	public static final int SHIPPING_STATE_NOTSEND = 0;
	public static final int SHIPPING_STATE_NOTRECEIVE = 1;
	public static final int SHIPPING_STATE_RECEIVE = 2;
	
	/**
	 * Kept fixed so that serialized Orders stay readable after compatible edits to the class;
	 * changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7287201168538738895L;
	/**
	 * Field names double as JSON keys, because Gson matches them by name with no annotations.
	 * Renaming a field (for example pay_money to payMoney) silently leaves it at its default after
	 * parsing.
	 */
	private int id;
	private int uid;
	private int seller_uid;
	private int pay_id;
	private String pay_name;
	private String pay_note;
	private float shipping_fee;
	/**
	 * Gson fills these from the buyer and seller objects first; the parser then swaps in the
	 * Relation.getUserFromJSONObject result whenever that result is non-null.
	 */
	private Relation buyer;
	private Relation seller;
	private int pay_integral;
	private float pay_integral_money;
	private int pay_coupon;
	private float pay_money;
	private String shipping_name;
	private String shipping_sn;
	private String sn;
	private String consignee;
	private String address;
	private String zipcode;
	private String tel;
	private String city;
	private String province;
	/**
	 * Boxed Long, so a time missing from the JSON stays null rather than 0; callers must
	 * null-check before unboxing.
	 */
	private Long add_time;
	private Long confirm_time;
	private Long pay_time;
	private Long shipping_time;
	private Long over_time;
	private int pay_status;
	private int appraise_status;
	private int order_status;
	private int shipping_status;
	private Long serverTime;
	private float goods_amount;
	private int returnIntegral;
	private float order_amount;
	private String postscript;
	private float buyback_deposit;
	
	/**
	 * These fields are not transient, so Java serialization of an Order also serializes the Goods,
	 * Refund and Card instances; those classes must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private ArrayList<Goods> goodsList;
	private ArrayList<Refund> refundList;
	private Card couponData;


	/**
	 * JSON keys; BUYER, SELLER, GOODSLIST and REFUNDLIST are the ones getOrderFromJSONObject
	 * reads.
	 */
	public static final String ID = "id";
	public static final String BUYER = "buyer";
	public static final String SELLER = "seller";
	public static final String ORDER = "order";
	public static final String MONEY = "money";
	public static final String STATE = "state";
	public static final String GOODSLIST = "goodsList";
	public static final String REFUNDLIST = "refundList";
	public static final String ACTIONLIST = "actionlist";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getReturnIntegral() {
		return returnIntegral;
	}
	public void setReturnIntegral(int returnIntegral) {
		this.returnIntegral = returnIntegral;
	}
	public float getBuyback_deposit() {
		return buyback_deposit;
	}
	public void setBuyback_deposit(float buyback_deposit) {
		this.buyback_deposit = buyback_deposit;
	}
	public float getPay_integral_money() {
		return pay_integral_money;
	}
	public void setPay_integral_money(float pay_integral_money) {
		this.pay_integral_money = pay_integral_money;
	}
	public Card getCouponData() {
		return couponData;
	}
	public void setCouponData(Card couponData) {
		this.couponData = couponData;
	}
	public ArrayList<Refund> getRefundList() {
		return refundList;
	}
	public void setRefundList(ArrayList<Refund> refundList) {
		this.refundList = refundList;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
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
	public int getSeller_uid() {
		return seller_uid;
	}
	public void setSeller_uid(int seller_uid) {
		this.seller_uid = seller_uid;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public Long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(Long add_time) {
		this.add_time = add_time;
	}
	public Long getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(Long confirm_time) {
		this.confirm_time = confirm_time;
	}
	public Long getPay_time() {
		return pay_time;
	}
	public void setPay_time(Long pay_time) {
		this.pay_time = pay_time;
	}
	public Long getShipping_time() {
		return shipping_time;
	}
	public void setShipping_time(Long shipping_time) {
		this.shipping_time = shipping_time;
	}
	public Long getOver_time() {
		return over_time;
	}
	public void setOver_time(Long over_time) {
		this.over_time = over_time;
	}
	public Long getServerTime() {
		return serverTime;
	}
	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public int getAppraise_status() {
		return appraise_status;
	}
	public void setAppraise_status(int appraise_status) {
		this.appraise_status = appraise_status;
	}
	public Relation getBuyer() {
		return buyer;
	}
	public void setBuyer(Relation buyer) {
		this.buyer = buyer;
	}
	public Relation getSeller() {
		return seller;
	}
	public void setSeller(Relation seller) {
		this.seller = seller;
	}
	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}
	public float getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}
	public float getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public String getPostscript() {
		return postscript;
	}
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	public int getPay_id() {
		return pay_id;
	}
	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_note() {
		return pay_note;
	}
	public void setPay_note(String pay_note) {
		this.pay_note = pay_note;
	}
	public int getPay_status() {
		return pay_status;
	}
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
	public float getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(float shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getShipping_name() {
		return shipping_name;
	}
	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
	public int getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(int shipping_status) {
		this.shipping_status = shipping_status;
	}
	public String getShipping_sn() {
		return shipping_sn;
	}
	public void setShipping_sn(String shipping_sn) {
		this.shipping_sn = shipping_sn;
	}
	
	/**
	 * Needs a non-null object, because a null one throws NullPointerException at toString. Each
	 * override below runs only when its key holds the right JSON type and the nested parser
	 * returns non-null; otherwise the value Gson set stays.
	 */
	public static final Order getOrderFromJSONObject(JSONObject jsonObj){
		Gson gson = new Gson();
		// First pass: Gson fills all matching fields, nested ones included, through its own
		// reflection mapping; the steps below only overwrite.
		Order order = gson.fromJson(jsonObj.toString(), Order.class);
		if(order != null){
			JSONObject jsonBuyer = jsonObj.optJSONObject(Order.BUYER);
			if(jsonBuyer != null){
				Relation buyer = Relation.getUserFromJSONObject(jsonBuyer);
				if(buyer != null){
					order.setBuyer(buyer);
				}
			}
			
			JSONObject jsonSeller = jsonObj.optJSONObject(Order.SELLER);
			if(jsonSeller != null){
				Relation seller = Relation.getUserFromJSONObject(jsonSeller);
				if(seller != null){
					order.setSeller(seller);
				}
			}
			
			// Read with a literal key, which must equal the couponData field name so that the Gson
			// pass and this pass look at the same value.
			JSONObject couponData =jsonObj.optJSONObject("couponData");
			if(couponData!=null){
				Card card=Card.getCardFromJSONObject(couponData);
				if(card!=null){
					order.setCouponData(card);
				}
			}
			
			JSONArray goodsLists = jsonObj.optJSONArray(Order.GOODSLIST);
			if(goodsLists != null){
				// Created lazily on the first parsed item. Example: [{...}, 7, {...}] yields two
				// Goods, since optJSONObject returns null for 7. An array in which no entry parses
				// leaves parsedGoods null and Gson's goodsList untouched.
				ArrayList<Goods> parsedGoods = null;
				for(int i = 0; i < goodsLists.length(); i++){
					JSONObject goodsObj = goodsLists.optJSONObject(i);
					if(goodsObj != null){
						Goods goods = Goods.getGoodsFromJSONObject(goodsObj);
						if(goods != null){
							if(parsedGoods == null){
								parsedGoods = new ArrayList<Goods>();
								order.setGoodsList(parsedGoods);
							}
							// The new list replaces any list Gson already filled from the same
							// key, so each item appears once.
							parsedGoods.add(goods);
						}
					}
				}
			}
			
			// Each entry goes through Refund.getRefundgFromJSONObject, which also rebuilds that
			// refund's action_imgs list.
			JSONArray refundLists =jsonObj.optJSONArray(REFUNDLIST);
			if(refundLists!=null){
				ArrayList<Refund> parsedRefunds = null;
				for(int i=0;i<refundLists.length();i++){
					JSONObject refundlObj=refundLists.optJSONObject(i);
					if(refundlObj!=null){
						Refund refund=Refund.getRefundgFromJSONObject(refundlObj);
						if(refund!=null){
							// Same rule as goods: a list is created only for the first parsed
							// refund, and it replaces any list Gson already built.
							if(parsedRefunds==null){
								parsedRefunds=new ArrayList<Refund>();
								order.setRefundList(parsedRefunds);
							}
							parsedRefunds.add(refund);
						}
					}
				}
			}
		}
		// Null only if Gson returned null, in which case none of the overrides ran.
		return order;
	}
}
