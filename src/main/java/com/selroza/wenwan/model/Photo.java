package com.selroza.wenwan.model;

/** A gallery picture (a Link) that may also carry a video. */
public class Photo extends Link {
	private static final long serialVersionUID = 1L;
	/**
	 * Only a setter exists here. The value is null unless set.
	 */
	private String videoUrl;

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
