package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MineComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cid;
	private int commentid;
	private String title;
	private String comment_body;
	private String posttime;

	/** One of the user's own comments, with the title of what it is on. */
	public static final MineComment getMineCommentFromJSONObject(JSONObject json) {
		MineComment comment = new MineComment();
		// Missing numbers give 0 and missing strings give empty text. posttime is kept as the
		// server's text, unparsed.
		comment.cid = json.optInt("cid");
		comment.commentid = json.optInt("commentid");
		comment.title = json.optString("title");
		comment.comment_body = json.optString("comment_body");
		comment.posttime = json.optString("posttime");
		return comment;
	}

	public int getCid() {
		return cid;
	}

	public int getCommentid() {
		return commentid;
	}

	public String getTitle() {
		return title;
	}

	public String getComment_body() {
		return comment_body;
	}

	public String getPosttime() {
		return posttime;
	}
}
