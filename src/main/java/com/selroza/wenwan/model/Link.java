package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A bare URL holder. Photo extends it and adds a video URL.
 */
public class Link implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
