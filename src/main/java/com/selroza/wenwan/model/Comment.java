package com.selroza.wenwan.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Aliased accessors such as comment_body and commentBody, or posttime and postTime, all read or
 * write the same field.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment_body;
	private String posttime;
	private int id;
	private int cid;
	private int commentId;
	private int uid;
	private String nickname;
	private String avatar;
	private String title;
	private Relation userData;

	public String getComment_body() {
		return comment_body;
	}

	public String getCommentBody() {
		return comment_body;
	}

	public void setComment_body(String comment_body) {
		this.comment_body = comment_body;
	}

	public void setCommentBody(String comment_body) {
		this.comment_body = comment_body;
	}

	/**
	 * Third setter for the comment body.
	 */
	public void setBody(String comment_body) {
		this.comment_body = comment_body;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getPostTime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setPostTime(String posttime) {
		this.posttime = posttime;
	}

	/** One comment of a list; the writer sits in "userData". */
	public static final Comment getCommentFromJSONObject(JSONObject json) {
		Comment comment = new Comment();
		comment.id = json.optInt("id");
		comment.cid = json.optInt("cid");
		comment.uid = json.optInt("uid");
		comment.nickname = json.optString("nickname");
		comment.avatar = json.optString("avatar");
		comment.comment_body = json.optString("comment_body");
		comment.posttime = json.optString("posttime");
		comment.userData = Relation.getUserFromJSONObject(json.optJSONObject("userData"));
		// Only an empty top-level nickname triggers the fallback. Then avatar is taken from
		// userData as well, even if the top-level avatar was set.
		if (comment.userData != null && comment.nickname.length() == 0) {
			comment.nickname = comment.userData.getNickname();
			comment.avatar = comment.userData.getAvatar();
		}
		return comment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Relation getUserData() {
		return userData;
	}
}
