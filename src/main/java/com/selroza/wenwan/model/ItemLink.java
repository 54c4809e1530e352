package com.selroza.wenwan.model;

import java.io.Serializable;

public class ItemLink implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId;
	private int itemType;
	private String pid;
	private String title;
	private String url;

	/**
	 * getType reads itemId and getValue reads pid. These are the same fields under other names, so
	 * setting itemId also changes getType.
	 */
	public String getType() {
		return itemId;
	}

	public String getValue() {
		return pid;
	}

	/**
	 * itemType as text, e.g. 3 gives "3". An unset type gives "0", never null.
	 */
	public String getItemType() {
		return String.valueOf(itemType);
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
