package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a share shows. It has no setters, so it keeps the values parsed from JSON.
 */
public class ShareData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String description;
	private String litpic;
	private String url;

	/** What a share shows and links to; null for a null object. */
	public static final ShareData getShareDataFromJSONObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		ShareData shareData = new ShareData();
		// Missing keys read as "", never null, so callers test for emptiness rather than null.
		shareData.title = json.optString("title");
		shareData.description = json.optString("description");
		shareData.litpic = json.optString("litpic");
		shareData.url = json.optString("url");
		return shareData;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getUrl() {
		return url;
	}
}
