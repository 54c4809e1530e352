package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Only a name, fixed at creation since there is no setter.
 */
public class AddTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public AddTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
