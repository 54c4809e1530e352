package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Square holds no state of its own and only groups its nested types.
 */
public class Square implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One banner with a title, a picture or a video, and the contype, exectype and execcmd strings
	 * as given. videopic can be set but has no getter.
	 */
	public static class Banner implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String picurl;
		private String videourl;
		private String videopic;
		private String contype;
		private String exectype;
		private String execcmd;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getVideourl() {
			return videourl;
		}

		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}

		public void setVideopic(String videopic) {
			this.videopic = videopic;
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
	}
}
