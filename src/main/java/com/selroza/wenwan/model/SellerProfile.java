/*
 * Holds a seller's shop profile and parses it from JSON: Gson fills the fields by name, then
 * shop_images is rebuilt from each entry's filepath, imgwidth and imgheight.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//商家资料
public class SellerProfile implements Serializable{
	
	public static final  String IMAGES="shop_images";
	
	private static final long serialVersionUID = -7625552930237991508L;
	
	private int uid;
	private int auth_seller;
	private String shop_name;
	private String shop_litpic;
	private String shop_about;
	private String  nickname;
	private String  avatar;
	private List<ImageDataList> shop_images;//图文详情
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getAuth_seller() {
		return auth_seller;
	}
	public void setAuth_seller(int auth_seller) {
		this.auth_seller = auth_seller;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_litpic() {
		return shop_litpic;
	}
	public void setShop_litpic(String shop_litpic) {
		this.shop_litpic = shop_litpic;
	}
	public String getShop_about() {
		return shop_about;
	}
	public void setShop_about(String shop_about) {
		this.shop_about = shop_about;
	}
	public List<ImageDataList> getShop_images() {
		return shop_images;
	}
	public void setShop_images(List<ImageDataList> shop_images) {
		this.shop_images = shop_images;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * A null input returns null: Gson is skipped, profJsonObj.has throws NullPointerException
	 * inside the try, and the catch swallows it.
	 */
	public static final  SellerProfile getSellerProfileFromJSONObject(JSONObject profJsonObj){
		SellerProfile profile =null;
		Gson gson = new Gson();
		if(profJsonObj!=null){
			profile=gson.fromJson(profJsonObj.toString(), SellerProfile.class);
		}
		try {
			// Any failure leaves Gson's shop_images in place, since setShop_images is never
			// reached. If the shop_images value is not an array, optJSONArray returns null and
			// length() throws. An entry lacking filepath, imgwidth or imgheight throws from
			// getString or getInt. A present but empty array sets an empty list.
			if (profJsonObj.has(IMAGES)) {
				JSONArray imgsships = profJsonObj.optJSONArray(IMAGES);
				List<ImageDataList> list=new ArrayList<ImageDataList>();
				for (int j = 0; j < imgsships.length(); j++) {
					ImageDataList image =new ImageDataList();
					image.setFilepath(imgsships.getJSONObject(j).getString("filepath"));
					image.setImgwidth(imgsships.getJSONObject(j).getInt("imgwidth"));
					image.setImgheight(imgsships.getJSONObject(j).getInt("imgheight"));
					list.add(image);
				}
				profile.setShop_images(list);
			}
		} catch (Exception e) {
		}
		
		return profile;
	}
}
