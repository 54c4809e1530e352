package com.selroza.wenwan.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Wrapper for the userData node, mapped by fastjson through the annotation.
 */
public class ViewerData implements Serializable {

	@JSONField(name="userData")
	public Relation userData;
	/**
	 * @return the userData
	 */
	public Relation getUserData() {
		return userData;
	}

	/**
	 * @param userData the userData to set
	 */
	public void setUserData(Relation userData) {
		this.userData = userData;
	}

}
