package com.selroza.wenwan.model;

/**
 * A ButtonTag that also records a date, kept as a long.
 */
public class SearchHistory extends ButtonTag {
	private static final long serialVersionUID = 1L;
	private long date;

	public void setDate(long date) {
		this.date = date;
	}
}
