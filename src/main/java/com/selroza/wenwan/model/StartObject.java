/*
 * Parses a start-up configuration JSON object with Gson into optional reach and startImg Relate
 * values, a banner on/off flag, a huandeng list of Relate entries and a mark string. The parser
 * always returns an object and always gives it a non-null list, so callers can iterate without a
 * null check. Reach and startImg stay null when absent.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;
import com.selroza.wenwan.model.NotifyMsg.Relate;
import com.selroza.wenwan.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartObject implements Serializable{
	private static final long serialVersionUID = -4717272606329949453L;
	
	private Relate reach;//首页提携按钮
	private Relate startImg;//获取开始的启动图片
	/**
	 * Kept as 1 or 0 behind a boolean getter and setter; starting at 1 means a new instance
	 * reports the banner as shown.
	 */
	private int showBanner=1;
	private ArrayList<Relate> huandengList;
	private String huandengMark;
	
	public Relate getReach() {
		return reach;
	}
	public void setReach(Relate reach) {
		this.reach = reach;
	}
	public Relate getStartImg() {
		return startImg;
	}
	public void setStartImg(Relate startImg) {
		this.startImg = startImg;
	}
	
	 
	public boolean isShowBanner() {
		return showBanner>0?true:false;
	}
	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner?1:0;
	}
	
	
	public String getHuandengMark() {
		return huandengMark;
	}
	public void setHuandengMark(String huandengMark) {
		this.huandengMark = huandengMark;
	}

	public ArrayList<Relate> getHuandengList() {
		return huandengList;
	}
	public void setHuandengList(ArrayList<Relate> huandengList) {
		this.huandengList = huandengList;
	}


	public static final StartObject getStartObjectFromJSONObject(JSONObject data){
		StartObject mStartObject=new StartObject();
		Gson mGson=new Gson();
		JSONObject mReachObject=data.optJSONObject("reach");
		if(mReachObject!=null){
			Relate mRelate=mGson.fromJson(mReachObject.toString(), Relate.class);
		// A reach entry is kept only when it parsed and StringUtils.isEmpty reports a non-empty
		// execcmd; otherwise reach stays null.
		if(mRelate!=null&&!StringUtils.isEmpty(mRelate.getExeccmd()) )
			mStartObject.setReach(mRelate);
		}
		JSONObject mStartImgObject=data.optJSONObject("startImg");
		if(mStartImgObject!=null){
			mStartObject.setStartImg(mGson.fromJson(mStartImgObject.toString(), Relate.class));
		}
		JSONArray mHuandengArray=data.optJSONArray("huandengList");
		// A missing showBanner defaults to 1, so the banner shows. Any positive value, e.g. 2,
		// also means shown, while 0 or a negative hides it.
		int mShowBanner=data.optInt("showBanner",1);
		mStartObject.setShowBanner(mShowBanner>0?true:false);
		ArrayList<Relate> mList=new ArrayList<Relate>();
		if(mHuandengArray!=null&&mHuandengArray.length()>0){
			for (int i = 0; i < mHuandengArray.length(); i++) {
				// Entries that are not JSON objects or fail to parse are printed and skipped, so
				// the list can be shorter than the array.
				try {
					Relate mRelate=mGson.fromJson(mHuandengArray.getJSONObject(i).toString(), Relate.class);
					mList.add(mRelate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		} 
		mStartObject.setHuandengList(mList);
		mStartObject.setHuandengMark(data.optString("huandengMark"));
		return mStartObject;
		
	}
}
