package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * One chat message. The postTime field is kept as the string given, with no parsing.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgId;
	private int sendUid;
	private int toUid;
	private int type;
	private int status;
	private String content;
	private String imgUrl;
	private String postTime;
	private String tip;

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setSendUid(int sendUid) {
		this.sendUid = sendUid;
	}

	/**
	 * This field has a setter only.
	 */
	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	/**
	 * The type and status fields are plain ints with no range check.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getSendUid() {
		return sendUid;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getTip() {
		return tip;
	}
}
