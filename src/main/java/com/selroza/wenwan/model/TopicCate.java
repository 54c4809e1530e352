package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private ArrayList<Topic> topics;

	/** A topic category with its topics in "topics". */
	public static final TopicCate getTopicCateFromJsonObject(JSONObject json) {
		// json must not be null. A missing or non-array "topics" gives an empty list, never null,
		// so callers can iterate straight away.
		TopicCate cate = new TopicCate();
		cate.name = json.optString("name");
		JSONArray topics = json.optJSONArray("topics");
		cate.topics = topics != null ? Topic.getTopicListFromJSONObject(topics) : new ArrayList<Topic>();
		return cate;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}
}
