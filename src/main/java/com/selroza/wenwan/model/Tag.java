package com.selroza.wenwan.model;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String localDir;
	private String minDir;
	private String dir;
	/**
	 * left and top are ints with getters, while x and y are strings that can only be set.
	 */
	private int left;
	private int top;
	private String x;
	private String y;
	private String url;

	/**
	 * name, localDir and minDir are fixed here because they have no setters. dir, the position and
	 * url are set later.
	 */
	public Tag(String name, String localDir, String minDir) {
		this.name = name;
		this.localDir = localDir;
		this.minDir = minDir;
	}

	public String getName() {
		return name;
	}

	public String getLocalDir() {
		return localDir;
	}

	public String getMinDir() {
		return minDir;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
