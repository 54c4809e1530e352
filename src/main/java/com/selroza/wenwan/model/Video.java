package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filepath;
	private String litpic;

	/**
	 * json must not be null. Missing keys give "", and afterwards only filepath can be changed.
	 */
	public static final Video getVideoFromJSONObject(JSONObject json) {
		Video video = new Video();
		video.filepath = json.optString("filepath");
		video.litpic = json.optString("litpic");
		return video;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getLitpic() {
		return litpic;
	}
}
