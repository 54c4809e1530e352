package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Several fields have setters only. headerId has no setter in this class.
 */
public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String cateImg;
	private int headerId;
	private String headerTitle;
	private boolean checked;
	private String level;
	private String topicId;
	private String topicName;
	private int parentId;
	private String parentName;
	private String upId;
	private String findId;
	private String cateRank;
	private int hasSub;

	/**
	 * Level is stored as text, so 3 becomes "3"; the String overload stores its argument as given.
	 */
	public void setLevel(int level) {
		this.level = String.valueOf(level);
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	/**
	 * Same field as the String overload; 12 is stored as "12".
	 */
	public void setTopicId(int topicId) {
		this.topicId = String.valueOf(topicId);
	}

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

	public int getHeaderId() {
		return headerId;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * setUpId and setUpid both write upId; either spelling works.
	 */
	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUpid(String upId) {
		this.upId = upId;
	}

	public void setFindId(String findId) {
		this.findId = findId;
	}

	public void setCateRank(String cateRank) {
		this.cateRank = cateRank;
	}

	public void setHasSub(int hasSub) {
		this.hasSub = hasSub;
	}
}
