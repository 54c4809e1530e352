/*
 * Carries the server's rules on whether the current user may publish, and builds them from JSON.
 * getPublishVerifyFromJSONObject lets Gson fill every field by name. It then parses myUserInfo
 * again with User.parseJson and overwrites Gson's copy when that returns non-null.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

//发送消息验证
public class PublishVerify  implements Serializable{
	private static final long serialVersionUID = 4315181403569246472L;
	public static final String   MYUSERINFO = "myUserInfo";
	private User myUserInfo;	//当前用户信息
	private int canAdd;	//是否允许用户发布推荐和宝贝
	private long timeLimit;	//时间限制
	private int  sendNeedPhone; //发送是否需要绑定手机
	private int  sendMinLevel;//发送帖子最小等级
	private int  sendNeedWeixin;//发送是否需要绑定微信号
	private int  canSendNum;//用户还能够发送的文章数量
	private int  surplusSendNum;//当前用户剩余的文章发送次数
	private String sendRule; //发送文章的规则
	
	public User getMyUserInfo() {
		return myUserInfo;
	}
	public void setMyUserInfo(User myUserInfo) {
		this.myUserInfo = myUserInfo;
	}
	public int getCanAdd() {
		return canAdd;
	}
	public void setCanAdd(int canAdd) {
		this.canAdd = canAdd;
	}
	public long getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(long timeLimit) {
		this.timeLimit = timeLimit;
	}
	public int getSendNeedPhone() {
		return sendNeedPhone;
	}
	public void setSendNeedPhone(int sendNeedPhone) {
		this.sendNeedPhone = sendNeedPhone;
	}
	public int getSendMinLevel() {
		return sendMinLevel;
	}
	public void setSendMinLevel(int sendMinLevel) {
		this.sendMinLevel = sendMinLevel;
	}
	public int getSendNeedWeixin() {
		return sendNeedWeixin;
	}
	public void setSendNeedWeixin(int sendNeedWeixin) {
		this.sendNeedWeixin = sendNeedWeixin;
	}
	public int getCanSendNum() {
		return canSendNum;
	}
	public void setCanSendNum(int canSendNum) {
		this.canSendNum = canSendNum;
	}
	public int getSurplusSendNum() {
		return surplusSendNum;
	}
	public void setSurplusSendNum(int surplusSendNum) {
		this.surplusSendNum = surplusSendNum;
	}
	public String getSendRule() {
		return sendRule;
	}
	public void setSendRule(String sendRule) {
		this.sendRule = sendRule;
	}
	
	/**
	 * A null jsonObj throws NullPointerException before the try. Inside the try every exception is
	 * swallowed: if User.parseJson throws, or Gson returned null so the setter throws, the method
	 * still returns whatever Gson produced.
	 */
	public static final  PublishVerify getPublishVerifyFromJSONObject(JSONObject jsonObj){
		Gson gson = new Gson(); 
		PublishVerify mPublishVerify = gson.fromJson(jsonObj.toString(), PublishVerify.class);
		try {
			// has() alone is not enough: optJSONObject returns null when myUserInfo is present but
			// not an object (for example JSON null or a string), and that case keeps Gson's value.
			if (jsonObj.has(MYUSERINFO)) {
				JSONObject myUserInfoJsonObj = jsonObj.optJSONObject(MYUSERINFO);
				if (myUserInfoJsonObj != null) {
					User mUser = User.parseJson(null, 0, myUserInfoJsonObj);
					if(mUser != null){
						mPublishVerify.setMyUserInfo(mUser);
					}
				} 
			}
		} catch (Exception e) {

		}

		return mPublishVerify;
	}
	
}
