/*
 * Holds one refund action on an order and parses it from JSON; Order.getOrderFromJSONObject calls
 * getRefundgFromJSONObject for each refundList entry. Gson fills the fields by name. Then
 * action_imgs is rebuilt as TagPic objects that carry only the filepath, as their URL.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Refund implements Serializable{
	/**
	 * 退款
	 */
	private static final long serialVersionUID = -1604205566616777368L;

	/**
	 * Codes kept for action_type; nothing here checks that the parsed value is one of them.
	 */
	public static final int TYPE_MESSAGE=0;
	public static final int TYPE_MONEY=1;
	public static final int TYPE_PRODUCT=2;
	
	/**
	 * Codes kept for action_status, also unchecked. They are not contiguous (9, 90, 91 and 99 sit
	 * apart from -1 to 1), so compare against them one by one rather than by range.
	 */
	public static final int STATUS_DISABLE=-1;
	public static final int STATUS_PROCESSING=0;
	public static final int STATUS_SUCCESS=1;
	public static final int STATUS_TIMEOUT=90;
	public static final int STATUS_CONFIRM=91;
	public static final int STATUS_AGENCY=9;
	public static final int STATUS_CLOSE_BY_AGENCY=99;
	
	/**
	 * IMG_FILEPATH is the key inside each action_imgs entry and ACTIONIMGS is the array key; both
	 * are read by the parsers below.
	 */
	public static  final  String IMG_FILEPATH="filepath";
	public static  final  String ACTIONIMGS="action_imgs";
	public static  final  String ID="id";
	public static  final  String REFUND="refund";
	private int id;
	private int order_id;
	private float order_amount;
	private int seller_uid;
	private int action_uid;
	private int action_type;
	private String action_note;
	private float refund_money;
	private int action_status;
	private long start_time;
	private long end_time;
	private String osp_status;
	private Relation action_user;
	private ArrayList<TagPic> action_imgs;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public float getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}
	public int getSeller_uid() {
		return seller_uid;
	}
	public void setSeller_uid(int seller_uid) {
		this.seller_uid = seller_uid;
	}
	public int getAction_uid() {
		return action_uid;
	}
	public void setAction_uid(int action_uid) {
		this.action_uid = action_uid;
	}
	public int getAction_type() {
		return action_type;
	}
	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}
	public String getAction_note() {
		return action_note;
	}
	public void setAction_note(String action_note) {
		this.action_note = action_note;
	}
	public float getRefund_money() {
		return refund_money;
	}
	public void setRefund_money(float refund_money) {
		this.refund_money = refund_money;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public long getEnd_time() {
		return end_time;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	public String getOsp_status() {
		return osp_status;
	}
	public void setOsp_status(String osp_status) {
		this.osp_status = osp_status;
	}
	public int getAction_status() {
		return action_status;
	}
	public void setAction_status(int action_status) {
		this.action_status = action_status;
	}
	public Relation getAction_user() {
		return action_user;
	}
	public void setAction_user(Relation action_user) {
		this.action_user = action_user;
	}
	public ArrayList<TagPic> getAction_imgs() {
		return action_imgs;
	}
	public void setAction_imgs(ArrayList<TagPic> action_imgs) {
		this.action_imgs = action_imgs;
	}

	/**
	 * Returns null only for a null input. For any object it builds a TagPic, because optString
	 * gives an empty string rather than null for a missing key, so an entry without filepath
	 * yields a TagPic with an empty URL.
	 */
	public static final TagPic getActionImgFromJSONObject(JSONObject jsonObj){
		TagPic pic =null;
		if(jsonObj!=null){
			if(jsonObj.optString(IMG_FILEPATH)!=null){
				pic =new TagPic();
				pic.setUrl(jsonObj.optString(IMG_FILEPATH));
			}
		}
		return pic;
	}
	public static final Refund getRefundgFromJSONObject(JSONObject jsonObj){
		Gson gson = new Gson();
		Refund refund=gson.fromJson(jsonObj.toString(), Refund.class);
		JSONArray actionImgList= jsonObj.optJSONArray(ACTIONIMGS);
		// When the array is present the list is always replaced, even by an empty one. Example:
		// [{filepath: a.jpg}, 3] gives one TagPic, since optJSONObject returns null for 3. A
		// missing action_imgs key keeps Gson's list.
		if(refund!=null && actionImgList!=null){
			ArrayList<TagPic> list=new ArrayList<TagPic>();
			for(int i=0;i<actionImgList.length();i++){
				JSONObject actionImgObj=actionImgList.optJSONObject(i);
				if(actionImgObj!=null){
					TagPic pic=getActionImgFromJSONObject(actionImgObj);
					if(pic!=null){
						list.add(pic);
					}
				}
			}
			refund.setAction_imgs(list);
		}
		
		return refund;
	}
}
