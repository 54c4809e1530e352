package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.List;

/**
 * One image with its pixel size and tags. imgwidth and imgheight stay 0 when unset, so any ratio
 * computed from them must guard against dividing by zero.
 */
public class ImageDataList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filepath;
	private int imgwidth;
	private int imgheight;
	private List<Tag> imgTags;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(int imgwidth) {
		this.imgwidth = imgwidth;
	}

	public int getImgheight() {
		return imgheight;
	}

	public void setImgheight(int imgheight) {
		this.imgheight = imgheight;
	}

	public List<Tag> getImgTags() {
		return imgTags;
	}

	public void setImgTags(List<Tag> imgTags) {
		this.imgTags = imgTags;
	}
}
