package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A goods card shown inside a chat. exectype and execcmd say what tapping it opens.
 */
public class MessageGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String litpic;
	private String nickname;
	private float price;
	private int askPrice;
	private String contype;
	private String exectype;
	private int execcmd;

	/** The goods card a chat message carries, as the chat screen writes it with Gson. */
	public static final MessageGoods getMessageGoodsFromJSONObject(JSONObject json) {
		MessageGoods goods = new MessageGoods();
		goods.title = json.optString("title");
		goods.litpic = json.optString("litpic");
		goods.nickname = json.optString("nickname");
		// A missing or non-numeric price gives 0. The double is narrowed to float, so large or
		// finely divided prices can lose precision.
		goods.price = (float) json.optDouble("price", 0);
		goods.askPrice = json.optInt("askPrice");
		goods.contype = json.optString("contype");
		goods.exectype = json.optString("exectype");
		// execcmd is read as an int here, while NotifyMsg.Relate keeps its execcmd as text. A
		// missing or non-numeric value becomes 0.
		goods.execcmd = json.optInt("execcmd");
		return goods;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(int askPrice) {
		this.askPrice = askPrice;
	}

	public String getContype() {
		return contype;
	}

	public void setContype(String contype) {
		this.contype = contype;
	}

	public void setExectype(String exectype) {
		this.exectype = exectype;
	}

	public int getExeccmd() {
		return execcmd;
	}

	public void setExeccmd(int execcmd) {
		this.execcmd = execcmd;
	}
}
