package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Bean tools read the getIsX and setIsX pairs as properties named isCur, isHot and isRecommend.
 * The id field has no setter here.
 */
public class ButtonTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean isCur;
	private boolean isHot;
	private boolean isRecommend;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the name is settable here.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsCur() {
		return isCur;
	}

	public void setIsCur(boolean isCur) {
		this.isCur = isCur;
	}

	public boolean getIsHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
}
