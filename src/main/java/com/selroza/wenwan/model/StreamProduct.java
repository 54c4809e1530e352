package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A product shown in a stream. price stays the server's string, so parse or format it where it is
 * used.
 */
public class StreamProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String litpic;
	private String price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
