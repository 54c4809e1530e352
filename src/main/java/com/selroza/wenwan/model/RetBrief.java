package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Title, content, litpic and the author's nickname and avatar. This class only sets them.
 */
public class RetBrief implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String litpic;
	private String nickname;
	private String avatar;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
