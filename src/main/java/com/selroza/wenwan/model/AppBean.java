package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Fields can be set here but are not read back in this class.
 */
public class AppBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String icon;
	private String funcName;

	public void setId(int id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
}
