package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KV implements Serializable {
	private static final long serialVersionUID = 1L;
	private String k;
	private String v;

	/** One attribute {"k": name, "v": value}. */
	public static final KV getUserFromJSONObject(JSONObject json) {
		KV kv = new KV();
		// optString gives an empty string, not null, for a missing k or v.
		kv.k = json.optString("k");
		kv.v = json.optString("v");
		return kv;
	}

	/**
	 * One KV per object entry. Entries that are not objects are skipped, and an empty array gives
	 * an empty list. The array itself must not be null.
	 */
	public static final ArrayList<KV> getKVListFromJSONObject(JSONArray array) {
		ArrayList<KV> list = new ArrayList<KV>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				list.add(getUserFromJSONObject(json));
			}
		}
		return list;
	}

	public String getK() {
		return k;
	}

	public String getV() {
		return v;
	}
}
