/*
 * Holds one topic as read from server JSON and turns a JSON object or array into Topic instances.
 * Each parser first lets Gson fill the fields whose names match JSON keys. It then patches what
 * Gson cannot map by name: the "topic_id" key goes into id, the "users" array goes into the list
 * behind getUsers, and a non-empty "topList" goes through a NotifyMsg.Relate helper. The class is
 * Serializable, so a whole topic can travel as an Intent extra, as
 * AppBroadCast.sendTopicStateChange does.
 */
package com.selroza.wenwan.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Serializable{
	
	/**
	 * Fixed serialization version: a serialized stream carrying a different value fails to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 6710820665972651847L;	
	
	private int id;
	private String definition;
	private ShareData shareData;
	private String shareurl;
	private String topicname;
	private int topictimes;
	private int commendtimes;
	private int follownum;
	private int hotnum;
	private int iscommend;
	private int ishot;
	/**
	 * Gson matches fields by name, so a JSON "users" key never lands here on its own; the parsers
	 * below build this list by hand.
	 */
	private List<User> mUsers;
	private int maxHot;
	private int isHoted;
	private int isFollows;
	private String topicimg;
	/**
	 * Starts as an empty list, so getTopList returns a non-null list unless setTopList is given
	 * null.
	 */
	private ArrayList<NotifyMsg.Relate> topList = new ArrayList<NotifyMsg.Relate>();
	ArrayList<Cate> subCate = new ArrayList<Cate>();
	private int newtimes;
	
	public List<User> getUsers() {
		return mUsers;
	}

	public void setUsers(List<User> users) {
		this.mUsers = users;
	}

	public ArrayList<NotifyMsg.Relate> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<NotifyMsg.Relate> topList) {
		this.topList = topList;
	}	

	public int getNewtimes() {
		return newtimes;
	}

	public void setNewtimes(int newtimes) {
		this.newtimes = newtimes;
	}

	public ArrayList<Cate> getSubCate() {
		return subCate;
	}

	public void setSubCate(ArrayList<Cate> subCate) {
		this.subCate = subCate;
	}

	public String getTopicimg() {
		return topicimg;
	}


	public void setTopicimg(String topicimg) {
		this.topicimg = topicimg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
	
	public ShareData getShareData() {
		return shareData;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getTopicname() {
		return topicname;
	}

	public void setTopicname(String topicname) {
		this.topicname = topicname;
	}

	public int getTopictimes() {
		return topictimes;
	}

	public void setTopictimes(int topictimes) {
		this.topictimes = topictimes;
	}

	public int getCommendtimes() {
		return commendtimes;
	}

	public void setCommendtimes(int commendtimes) {
		this.commendtimes = commendtimes;
	}

	public int getFollownum() {
		return follownum;
	}

	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}

	public int getHotnum() {
		return hotnum;
	}

	public void setHotnum(int hotnum) {
		this.hotnum = hotnum;
	}

	public int getIscommend() {
		return iscommend;
	}

	public void setIscommend(int iscommend) {
		this.iscommend = iscommend;
	}

	public int getIshot() {
		return ishot;
	}

	public void setIshot(int ishot) {
		this.ishot = ishot;
	}
	
	public int getMaxHot() {
		return maxHot;
	}

	public void setMaxHot(int maxHot) {
		this.maxHot = maxHot;
	}

	public int getIsHoted() {
		return isHoted;
	}

	public void setIsHoted(int isHoted) {
		this.isHoted = isHoted;
	}

	public int getIsFollows() {
		return isFollows;
	}

	public void setIsFollows(int isFollows) {
		this.isFollows = isFollows;
	}

	/**
	 * String keys naming several topic JSON fields; the parsers in this class use their own
	 * literals instead of these.
	 */
	public static final String ID="id";
	public static final String TOPICNAME="topicname";
	public static final String TOPICTIMES="topictimes";
	public static final String ISFOLLOW="isfollow";	
	public static final String ISHOT="ishot";
	public static final String ISCOMMEND="iscommend";
	
	/**
	 * Non-static inner class; the parsers create instances only through Gson, one per element of a
	 * "users" array.
	 */
	public class User implements Serializable{
		
		private static final long serialVersionUID = -5062404829951425433L;
		private int id;
		private String nickname;
		private String avatar;
		private int vip_level;
		private String signature;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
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
		public int getVip_level() {
			return vip_level;
		}
		public void setVip_level(int vip_level) {
			this.vip_level = vip_level;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
	}
	
	/**
	 * Returns a Topic built from one JSON object, or null if Gson yields nothing or throws while
	 * parsing. Exceptions are swallowed: if one occurs after Gson has produced the topic, the
	 * partly patched topic is still returned. For example, a non-numeric "topic_id" makes
	 * Integer.valueOf throw, so the topic comes back with whatever id Gson set, 0 when there is no
	 * "id" key.
	 */
	public static final Topic getTopicFromJSONObject(JSONObject jsonObject){
		Topic topic = null;
		
		try {
			topic = (new Gson()).fromJson(jsonObject.toString(), Topic.class);
			
			if(topic != null && jsonObject.has("topic_id")){
				// optString turns a JSON number into text, so both 12 and "12" give id 12.
				topic.setId(Integer.valueOf(jsonObject.optString("topic_id")));
			}
			if(topic != null && jsonObject.has("users")){
				JSONArray userArray =jsonObject.optJSONArray("users");
				// An empty or non-array "users" leaves the list as Gson left it, which is null
				// because no key matches mUsers.
				if(userArray != null && userArray.length() > 0){
					topic.setUsers(new ArrayList<User>());
					for (int j = 0; j < userArray.length(); j++) {
						// Each element is turned back into text and parsed on its own; an element
						// that Gson maps to null is skipped.
						User ret = (new Gson()).fromJson(userArray.get(j).toString(), User.class);
						if(ret !=null){
							topic.getUsers().add(ret);
						}
					}					
				}
			}	
			if(topic != null && jsonObject.has("topList")){
				JSONArray topList = jsonObject.optJSONArray("topList");
				// Replaces whatever Gson already put into topList from the same key. This parser
				// uses getRelateInnerListFromJSONObject, while the array parser below uses
				// getRelateListFromJSONObject.
				if(topList != null && topList.length()>0){
					topic.setTopList(NotifyMsg.Relate.getRelateInnerListFromJSONObject(topList));
				}
			}					
		}catch (Exception e) {
			
		}	
		
		return topic;
	}
	
	/**
	 * Applies the same steps as getTopicFromJSONObject to each element and returns, in array
	 * order, only the topics that parsed without an exception. Never returns null, and an empty
	 * array gives an empty list. A null jsonArray throws before the loop starts.
	 */
	public static final ArrayList<Topic> getTopicListFromJSONObject(JSONArray jsonArray){
		ArrayList<Topic> ret = new ArrayList<Topic>();
		Topic topic = null;
		JSONObject topicObject =null;
		JSONArray userArray = null;
		Gson gson = new Gson();
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				topicObject=jsonArray.getJSONObject(i);								
				topic = gson.fromJson(topicObject.toString(), Topic.class);
				
				if(topic != null && topicObject.has("topic_id")){
					topic.setId(Integer.valueOf(topicObject.optString("topic_id")));
				}
				if(topic != null && topicObject.has("users")){
					userArray =topicObject.optJSONArray("users");
					if(userArray != null && userArray.length() > 0){
						topic.setUsers(new ArrayList<User>());
						for (int j = 0; j < userArray.length(); j++) {
							User ret2 = (new Gson()).fromJson(userArray.get(j).toString(), User.class);
							if(ret2 !=null){
								topic.getUsers().add(ret2);
							}
						}					
					}
				}	
				if(topic != null && topicObject.has("topList")){
					JSONArray topList = topicObject.optJSONArray("topList");
					if(topList != null && topList.length()>0){
						topic.setTopList(NotifyMsg.Relate.getRelateListFromJSONObject(topList));
					}
				}					
			}catch (Exception e) {
				// Unlike the single-object parser, any failure drops the element, including a
				// non-numeric "topic_id". For example, three elements where the second has
				// "topic_id":"x" give a list of two topics.
				topic = null;
			}
			
			if(topic != null){
				ret.add(topic);
				topicObject = null;
				topic = null;
			}			
		}		
		
		return ret;
	}
	
}
