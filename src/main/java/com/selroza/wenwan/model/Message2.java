package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * A server-side message or notice. execType with execCmd says what opening it does, and payload
 * holds any title, text and image it carries.
 */
public class Message2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sendTime;
	private int id;
	private int uid;
	private String avatar;
	private String nickname;
	private String msgBody;
	private String execCmd;
	private String execType;
	private Payload payload;
	private String msgType;
	private int readCount;
	private String subject;

	/** The send time in seconds, as the lists format it. */
	public Long getSendTime() {
		return sendTime;
	}

	/**
	 * Long.valueOf throws NumberFormatException for null or for text that isn't a whole number.
	 * E.g. "1234" stores 1234L.
	 */
	public void setSendTime(String sendTime) {
		this.sendTime = Long.valueOf(sendTime);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getExecCmd() {
		return execCmd;
	}

	public void setExecCmd(String execCmd) {
		this.execCmd = execCmd;
	}

	public String getExecType() {
		return execType;
	}

	public void setExecType(String execType) {
		this.execType = execType;
	}

	public Payload getPayload() {
		return payload;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The payload's title is read back through getSubject, and img through both getCover and
	 * getCoverUrl.
	 */
	public static class Payload implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String content;
		private String img;

		public String getSubject() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCover() {
			return img;
		}

		public String getCoverUrl() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
