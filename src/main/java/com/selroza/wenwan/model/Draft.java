package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A saved draft. The id field has no setter, and imgList is held as a single string.
 */
public class Draft implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int uid;
	private String content;
	private String imgList;
	private long saveTime;
	private boolean onlyMe;
	private int state;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public boolean isOnlyMe() {
		return onlyMe;
	}

	public void setOnlyMe(boolean onlyMe) {
		this.onlyMe = onlyMe;
	}

	/**
	 * The state field has a setter only.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
