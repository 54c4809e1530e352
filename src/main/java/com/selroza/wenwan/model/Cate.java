package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category tree node; subCate stays null for an instance built without the parser.
 */
public class Cate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Object cateimg;
	private Object cateimg2;
	private ArrayList<Cate> subCate;
	private boolean current;

	/** A category with its sub-categories in "subCate". */
	public static final Cate getCateFromJSONObject(JSONObject json) {
		// The json argument must be non-null; unlike Card, there is no null check.
		Cate cate = new Cate();
		cate.name = json.optString("name");
		// Image fields are typed Object but the parser always stores a String, empty when absent.
		cate.cateimg = json.optString("cateimg");
		cate.cateimg2 = json.optString("cateimg2");
		cate.subCate = new ArrayList<Cate>();
		JSONArray subCate = json.optJSONArray("subCate");
		if (subCate != null) {
			for (int i = 0; i < subCate.length(); i++) {
				JSONObject sub = subCate.optJSONObject(i);
				if (sub != null) {
					// Recurses, so nesting depth follows the JSON.
					cate.subCate.add(getCateFromJSONObject(sub));
				}
			}
		}
		return cate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getCateimg() {
		return cateimg;
	}

	public void setCateimg(Object cateimg) {
		this.cateimg = cateimg;
	}

	public Object getCateimg2() {
		return cateimg2;
	}

	public void setCateimg2(Object cateimg2) {
		this.cateimg2 = cateimg2;
	}

	public ArrayList<Cate> getSubCate() {
		return subCate;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
}
