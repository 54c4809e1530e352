package com.selroza.wenwan.model;

import com.selroza.wenwan.adapter.ListArticleAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the notice list, parsed by hand with org.json.
 */
public class NotifyMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int uid;
	private String avatar;
	private String subject;
	private String msgbody;
	private String sendtime;
	private String exectype;
	private String litpic;
	private float litpicRatio;
	private Relate relate;

	/** One entry of the notice list; the linked content sits in "relate". */
	public static final NotifyMsg getNotifyMsgFromJSONObject(JSONObject json) {
		NotifyMsg msg = new NotifyMsg();
		msg.id = json.optInt("id");
		msg.uid = json.optInt("uid");
		msg.avatar = json.optString("avatar");
		msg.subject = json.optString("subject");
		msg.msgbody = json.optString("msgbody");
		msg.sendtime = json.optString("sendtime");
		msg.exectype = json.optString("exectype");
		msg.litpic = json.optString("litpic");
		// A missing ratio is 0, so a layout sized from it needs a fallback.
		msg.litpicRatio = (float) json.optDouble("litpicRatio", 0);
		// relate is null when the key is missing or not an object.
		msg.relate = Relate.getRelateFromJSONObject(json.optJSONObject("relate"));
		return msg;
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSubject() {
		return subject;
	}

	public String getMsgbody() {
		return msgbody;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getExectype() {
		return exectype;
	}

	public String getLitpic() {
		return litpic;
	}

	public float getLitpicRatio() {
		return litpicRatio;
	}

	public Relate getRelate() {
		return relate;
	}

	/**
	 * A link to content (topic, article, banner, start image): what to show and what to open
	 * (exectype/execcmd). Also filled by Gson and fastjson from the same keys.
	 */
	public static class Relate implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * msg is public and read directly, unlike the other fields.
		 */
		public String msg;
		private int type;
		private String title;
		private String description;
		private String content;
		private String img;
		private int imgwidth;
		private int imgheight;
		private String litpic;
		private String picurl;
		private String second;
		private String contype;
		private String exectype;
		private String execcmd;
		private ArrayList<Article> articles;

		/** Null for a null object. */
		public static final Relate getRelateFromJSONObject(JSONObject json) {
			if (json == null) {
				return null;
			}
			Relate relate = new Relate();
			relate.msg = json.optString("msg");
			relate.type = json.optInt("type");
			relate.title = json.optString("title");
			relate.description = json.optString("description");
			relate.content = json.optString("content");
			relate.img = json.optString("img");
			relate.imgwidth = json.optInt("imgwidth");
			relate.imgheight = json.optInt("imgheight");
			relate.litpic = json.optString("litpic");
			relate.picurl = json.optString("picurl");
			relate.second = json.optString("second");
			relate.contype = json.optString("contype");
			relate.exectype = json.optString("exectype");
			relate.execcmd = json.optString("execcmd");
			// articles stays null, not empty, when the key is missing, so readers of getArticles
			// must check for null.
			JSONArray articles = json.optJSONArray("articles");
			if (articles != null) {
				relate.articles = ListArticleAdapter.getArticleListFromJSON(articles);
			}
			return relate;
		}

		/** Entries that are not objects are skipped. */
		public static final ArrayList<Relate> getRelateListFromJSONObject(JSONArray array) {
			ArrayList<Relate> relates = new ArrayList<Relate>();
			// A null array throws. An empty array gives an empty list.
			for (int i = 0; i < array.length(); i++) {
				Relate relate = getRelateFromJSONObject(array.optJSONObject(i));
				if (relate != null) {
					relates.add(relate);
				}
			}
			return relates;
		}

		/** A topic's topList, whose entries carry the link inside "data". */
		public static final ArrayList<Relate> getRelateInnerListFromJSONObject(JSONArray array) {
			ArrayList<Relate> relates = new ArrayList<Relate>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// An entry with a data key uses that inner object, and is dropped if data is not
				// an object, because optJSONObject then gives null. Entries without data are
				// parsed as they are.
				Relate relate = getRelateFromJSONObject(item != null && item.has("data") ? item.optJSONObject("data") : item);
				if (relate != null) {
					relates.add(relate);
				}
			}
			return relates;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getImgwidth() {
			return imgwidth;
		}

		public void setImgwidth(int imgwidth) {
			this.imgwidth = imgwidth;
		}

		public int getImgheight() {
			return imgheight;
		}

		public void setImgheight(int imgheight) {
			this.imgheight = imgheight;
		}

		public String getLitpic() {
			return litpic;
		}

		public void setLitpic(String litpic) {
			this.litpic = litpic;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getSecond() {
			return second;
		}

		public void setSecond(String second) {
			this.second = second;
		}

		public String getContype() {
			return contype;
		}

		public void setContype(String contype) {
			this.contype = contype;
		}

		public String getExectype() {
			return exectype;
		}

		public void setExectype(String exectype) {
			this.exectype = exectype;
		}

		public String getExeccmd() {
			return execcmd;
		}

		public void setExeccmd(String execcmd) {
			this.execcmd = execcmd;
		}

		public ArrayList<Article> getArticles() {
			return articles;
		}

		public void setArticles(ArrayList<Article> articles) {
			this.articles = articles;
		}
	}
}
