package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A category entry. level, upid, findid and cate_rank are kept as strings, while id, headerId and
 * hassub are ints. Only name can be read back.
 */
public class Sort implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int headerId;
	private String level;
	private String upid;
	private String findid;
	private String cateimg;
	private String cate_rank;
	private int hassub;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	public void setFindid(String findid) {
		this.findid = findid;
	}

	public void setCateimg(String cateimg) {
		this.cateimg = cateimg;
	}

	public void setCate_rank(String cate_rank) {
		this.cate_rank = cate_rank;
	}

	public void setHassub(int hassub) {
		this.hassub = hassub;
	}
}
