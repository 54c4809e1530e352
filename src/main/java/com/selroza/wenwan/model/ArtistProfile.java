/*
 * Holds an artist's profile and builds it from a JSON object through the static factory
 * getArtistProfileFromJSONObject. The factory copies server keys onto the fields and hands nested
 * "video" and "shareData" objects to the Video and ShareData factories. It turns each "resume"
 * entry into a PicTxt with Gson. The getters and setters only store and return the fields.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistProfile implements Serializable {

	private static final long serialVersionUID = -7625552930237991508L;
	
	private int uid;
	private String name;
	private String litpic;
	private String goodAt;
	private String years;
	private String vDesc;
	private int fans;
	private String contents;
	private String litpic2;
	private String title;
	private int auth_craft;
	private List<PicTxt> pictxts;
	private Video video;
	private ShareData shareData;
	

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public ShareData getShareData() {
		return shareData;
	}
	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}
	public Video getVideo() {
		return video;
	}
	public void setVideo(Video video) {
		this.video = video;
	}
	public int getAuth_craft() {
		return auth_craft;
	}
	public void setAuth_craft(int auth_craft) {
		this.auth_craft = auth_craft;
	}
	public List<PicTxt> getPictxts() {
		return pictxts;
	}
	public void setPictxts(List<PicTxt> pictxts) {
		this.pictxts = pictxts;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public String getGoodAt() {
		return goodAt;
	}
	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}
	public String getYears() {
		return years;
	}
	public void setYears(String years) {
		this.years = years;
	}

	public String getvDesc() {
		return vDesc;
	}
	public void setvDesc(String vDesc) {
		this.vDesc = vDesc;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getLitpic2() {
		return litpic2;
	}
	public void setLitpic2(String litpic2) {
		this.litpic2 = litpic2;
	}
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Never returns null. A missing key leaves "" for strings (optString) and 0 for ints (optInt).
	 * Any exception stops filling at that point, and the fields set before it are kept.
	 */
	public static final ArtistProfile getArtistProfileFromJSONObject(JSONObject jsonObj){
		ArtistProfile art = new ArtistProfile();
		try {
			art.setName(jsonObj.optString("true_name"));
			art.setvDesc(jsonObj.optString("auth_title"));
			art.setYears(jsonObj.optString("experience"));
			art.setGoodAt(jsonObj.optString("speciality"));
			art.setUid(jsonObj.optInt("uid"));
			art.setAuth_craft(jsonObj.optInt("auth_craft"));
			art.setFans(jsonObj.optInt("statusFans"));
			art.setLitpic(jsonObj.optString("photo"));
			art.setLitpic2(jsonObj.optString("litpic2"));
			// Reads the same "speciality" key as goodAt, so title and goodAt hold the same text.
			art.setTitle(jsonObj.optString("speciality"));
			JSONObject JSONTemp = jsonObj.optJSONObject("video");
			if (JSONTemp != null) {
				art.setVideo(Video.getVideoFromJSONObject(JSONTemp));
			}
			if (jsonObj.optJSONObject("shareData") != null) {
				JSONTemp = jsonObj.optJSONObject("shareData");
				ShareData shareData = ShareData.getShareDataFromJSONObject(JSONTemp);
				// The field is assigned only when the factory yields an object, so otherwise
				// shareData stays null.
				if (shareData != null) {
					art.setShareData(shareData);
				}
			}
			JSONArray jsonArr = null;
			// isNull is true both for an absent key and for an explicit JSON null, so pictxts
			// stays null unless "resume" is present.
			if (!jsonObj.isNull("resume")) {
				jsonArr = jsonObj.optJSONArray("resume");
				List<PicTxt> PicTxts = new ArrayList<PicTxt>();
				for (int i =0;i < jsonArr.length(); i++) {
					// The cast assumes every element is an object; any other element throws, and
					// the catch then drops the whole list.
					JSONTemp = (JSONObject) jsonArr.opt(i);
					Gson gson = new Gson();
					// Gson maps the entry's keys onto PicTxt fields by name.
					PicTxt jrs  =  gson.fromJson(JSONTemp.toString(), PicTxt.class);
					if (jrs != null) {
						PicTxts.add(jrs);
					}
				}	
				art.setPictxts(PicTxts);
			}

		} catch (Exception e) {
		}
		
		return art;
	}

}
