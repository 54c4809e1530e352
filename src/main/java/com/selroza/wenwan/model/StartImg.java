/*
 * Holds a start image's URL, a second value kept as text and an optional NotifyMsg.Relate, and
 * builds one from a JSON object. The Relate is read from that same object, not from a nested one.
 */
package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class StartImg implements Serializable{
 
	private static final long serialVersionUID = 5586348475818788257L;
	private  String imgUrl;
	private  NotifyMsg.Relate relate;
	private String second;

	
	public String getImgUrl() {
		return imgUrl;
	}




	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}




	public String getSecond() {
		return second;
	}




	public void setSecond(String second) {
		this.second = second;
	}




	public NotifyMsg.Relate getRelate() {
		return relate;
	}




	public void setRelate(NotifyMsg.Relate relate) {
		this.relate = relate;
	}




	/**
	 * Missing imgUrl or second keys become empty strings through optString. Any exception in the
	 * try block yields null instead of a half-filled object.
	 */
	public static final StartImg getStartImgFromJSONObject(JSONObject data){
		StartImg mStartImg=new StartImg();
		NotifyMsg.Relate mRelate=NotifyMsg.Relate.getRelateFromJSONObject(data);
         try{
        	 if(mRelate!=null){
        		 mStartImg.setRelate(mRelate);
        	 }
        	 mStartImg.setImgUrl(data.optString("imgUrl"));
        	 
        	 mStartImg.setSecond(data.optString("second"));
         }
         catch(Exception e){
        	 mStartImg=null; 
         }
		
		return mStartImg;
		
	}
}
