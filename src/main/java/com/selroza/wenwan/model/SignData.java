/*
 * Holds the user's sign-in state as returned by the server, parsed entirely by Gson with no
 * further processing.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

//签到表类
public class SignData  implements Serializable{
	/**
	 * Kept fixed so serialized instances stay readable; changing it makes earlier serialized data
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5140095961738610674L;
	private int isSignin;			//1，代表用户已经签过了  0，没签过
	private int signinLevel ;		//签到等级
	private int click_focus;
	private int lastIntegral;
	private int forDays;
	private int forDaysIntegral;
	private String  tips;  //连续签到提示
	
	public int getIsSignin() {
		return isSignin;
	}
	public void setIsSignin(int isSignin) {
		this.isSignin = isSignin;
	}
	public int getSigninLevel() {
		return signinLevel;
	}
	public void setSigninLevel(int signinLevel) {
		this.signinLevel = signinLevel;
	}
	public int getClick_focus() {
		return click_focus;
	}
	public void setClick_focus(int click_focus) {
		this.click_focus = click_focus;
	}
	public int getLastIntegral() {
		return lastIntegral;
	}
	public void setLastIntegral(int lastIntegral) {
		this.lastIntegral = lastIntegral;
	}
	public int getForDays() {
		return forDays;
	}
	public void setForDays(int forDays) {
		this.forDays = forDays;
	}
	public int getForDaysIntegral() {
		return forDaysIntegral;
	}
	public void setForDaysIntegral(int forDaysIntegral) {
		this.forDaysIntegral = forDaysIntegral;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	/**
	 * Gson maps JSON keys to fields by exact name, so a key such as is_signin would not fill
	 * isSignin and the field stays 0; unknown keys are ignored. A null jsonObj throws
	 * NullPointerException at toString.
	 */
	public static final  SignData getSignDataFromJSONObject(JSONObject jsonObj){
		Gson gson = new Gson(); 
		SignData mSignData = gson.fromJson(jsonObj.toString(), SignData.class);
		
		return mSignData;
	}
	
}
