package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * The home screen's parts as separate nested types. They are static so each can be serialized on
 * its own, without an enclosing HomeData instance.
 */
public class HomeData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A banner picture. execType and execCmd together say what a tap on it opens, the same pair
	 * NotifyMsg.Relate carries as exectype and execcmd.
	 */
	public static class Banner implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String picUrl;
		private String execType;
		private String execCmd;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getExecType() {
			return execType;
		}

		public void setExecType(String execType) {
			this.execType = execType;
		}

		public String getExecCmd() {
			return execCmd;
		}

		public void setExecCmd(String execCmd) {
			this.execCmd = execCmd;
		}
	}

	/**
	 * One channel tile, with its image in cateImg. An id or topicId that is never set reads as 0.
	 */
	public static class Channel implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String name;
		private String cateImg;
		private int topicId;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCateImg() {
			return cateImg;
		}

		public void setCateImg(String cateImg) {
			this.cateImg = cateImg;
		}

		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}
	}

	/**
	 * A user card. The int counters default to 0 when never set, so a card built from partial data
	 * shows zero counts rather than missing ones.
	 */
	public static class UserCard implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private int uid;
		private String nickname;
		private String avatar;
		private String signature;
		private int statusLikeds;
		private int sumYiqian;
		private int sumZuijin;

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

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public int getStatusLikeds() {
			return statusLikeds;
		}

		public void setStatusLikeds(int statusLikeds) {
			this.statusLikeds = statusLikeds;
		}

		public int getSumYiqian() {
			return sumYiqian;
		}

		public void setSumYiqian(int sumYiqian) {
			this.sumYiqian = sumYiqian;
		}

		public int getSumZuijin() {
			return sumZuijin;
		}

		public void setSumZuijin(int sumZuijin) {
			this.sumZuijin = sumZuijin;
		}
	}
}
