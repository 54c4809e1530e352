package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A picture or video for tagging, which has a local file before it has an uploaded url.
 */
public class TagPic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String localDir;
	private String minDir;
	private boolean current;
	private boolean video;

	/** The uploaded URL once there is one, else the local file. */
	public String getShowUrl() {
		// An empty url counts as absent, so the local file is used. localDir may itself be null.
		return url != null && url.length() > 0 ? url : localDir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public String getMinDir() {
		return minDir;
	}

	public void setMinDir(String minDir) {
		this.minDir = minDir;
	}

	public boolean getCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
