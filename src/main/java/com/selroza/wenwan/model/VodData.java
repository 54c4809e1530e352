/*
 * Holds one media URL, which fastjson reads from the JSON key "MediaUrl" into mediaUrl.
 */
package com.selroza.wenwan.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VodData implements Serializable{
	
	@JSONField(name="MediaUrl")
	public String mediaUrl;	

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

}
