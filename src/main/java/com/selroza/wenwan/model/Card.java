package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A coupon as read from JSON; only isGot can change after parsing.
 */
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;
	private int couponId;
	private int couponGotId;
	private String title;
	private float money;
	private String end_date;
	private float use_cond;
	private String use_note;
	private int union_integral;
	private int invalid;
	private int isGot;

	/** A coupon; null for a null object. */
	public static final Card getCardFromJSONObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		Card card = new Card();
		// Missing keys read as 0 or as empty strings, never null.
		card.couponId = json.optInt("couponId");
		card.couponGotId = json.optInt("couponGotId");
		card.title = json.optString("title");
		// The money amount is narrowed from double to float, so 0.1 is held as about 0.100000001.
		card.money = (float) json.optDouble("money", 0);
		card.end_date = json.optString("end_date");
		// Narrowed to float like money, with 0 when absent.
		card.use_cond = (float) json.optDouble("use_cond", 0);
		card.use_note = json.optString("use_note");
		card.union_integral = json.optInt("union_integral");
		card.invalid = json.optInt("invalid");
		card.isGot = json.optInt("isGot");
		return card;
	}

	/** Entries that are not objects are skipped. */
	public static final ArrayList<Card> getCardListFromJSON(JSONArray array) {
		// An empty array gives an empty list, never null.
		ArrayList<Card> cards = new ArrayList<Card>();
		for (int i = 0; i < array.length(); i++) {
			Card card = getCardFromJSONObject(array.optJSONObject(i));
			if (card != null) {
				cards.add(card);
			}
		}
		return cards;
	}

	public int getCouponId() {
		return couponId;
	}

	public int getCouponGotId() {
		return couponGotId;
	}

	public String getTitle() {
		return title;
	}

	public float getMoney() {
		return money;
	}

	public String getEnd_date() {
		return end_date;
	}

	public float getUse_cond() {
		return use_cond;
	}

	public String getUse_note() {
		return use_note;
	}

	public int getUnion_integral() {
		return union_integral;
	}

	public int getInvalid() {
		return invalid;
	}

	public int getIsGot() {
		return isGot;
	}

	public void setIsGot(int isGot) {
		this.isGot = isGot;
	}
}
