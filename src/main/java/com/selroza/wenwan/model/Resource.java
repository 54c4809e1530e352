package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A named resource with an id and a path. The fields can be set but not read here.
 */
public class Resource implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String path;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
