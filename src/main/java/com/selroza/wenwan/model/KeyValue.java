package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A key/value pair written only through setters. Both fields are null until set.
 */
public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
