package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * The id and shipping_logo fields have getters but no setters in this class.
 */
public class Express implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String shipping_name;
	private String shipping_logo;

	public int getId() {
		return id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_logo() {
		return shipping_logo;
	}
}
