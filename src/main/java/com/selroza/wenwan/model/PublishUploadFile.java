package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Holds the file path of one upload; the path can be set but this class has no getter for it.
 */
public class PublishUploadFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filepath;

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
