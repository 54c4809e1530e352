package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PointRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;
	private int integral;

	/**
	 * Missing keys give an empty name and icon and an integral of 0.
	 */
	public static final PointRule getPointRuleFromJSONObject(JSONObject json) {
		PointRule rule = new PointRule();
		rule.name = json.optString("name");
		rule.icon = json.optString("icon");
		rule.integral = json.optInt("integral");
		return rule;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getIntegral() {
		return integral;
	}
}
