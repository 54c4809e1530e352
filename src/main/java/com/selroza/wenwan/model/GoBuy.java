package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Purchase parameters with setters only. itemid and pid are strings while itemtype is an int.
 */
public class GoBuy implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemid;
	private int itemtype;
	private String pid;

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
