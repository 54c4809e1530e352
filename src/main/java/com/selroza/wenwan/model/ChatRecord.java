package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Records are equal when their ids match, whatever the content. Two unsaved records with id 0
 * count as equal.
 */
public class ChatRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int chatId;
	private int userId;
	private String userAvatar;
	private String content;
	private long date;
	private int type;
	private int status;

	/**
	 * Null-safe overload used by equals(Object).
	 */
	public boolean equals(ChatRecord other) {
		return other != null && id == other.id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ChatRecord && equals((ChatRecord) other);
	}

	@Override
	public int hashCode() {
		// Matches equals, since both use only id.
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
