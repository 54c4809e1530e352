package com.selroza.wenwan.model;

import android.content.Context;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.List;

/**
 * A conversation entry stored through xUtils DbUtils.
 */
public class Chat implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int userId;
	private int toUserId;
	private String title;
	private String content;
	private String pic;
	private long date;
	private int type;
	private int notRead;

	/**
	 * Boxes the int field, so the result is never null.
	 */
	public Integer getNotRead() {
		return notRead;
	}
	/** The stored chat of userId with toUserId, or null. */
	public static Chat findChatFromDb(Context context, int userId, int toUserId) {
		try {
			// Filters by toUserId in the query and by userId in memory. A new DbUtils is created
			// on each call.
			List<Chat> list = DbUtils.create(context).findAll(Selector.from(Chat.class).where("toUserId", "=", toUserId));
			if (list != null) {
				for (Chat chat : list) {
					if (chat.userId == userId) {
						return chat;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Database errors are printed and swallowed, so the caller cannot tell whether the save
	 * happened.
	 */
	public static void saveChatToDb(Context context, Chat chat) {
		try {
			DbUtils.create(context).saveOrUpdate(chat);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as saveChatToDb.
	 */
	public static void upateChatToDb(Context context, Chat chat) {
		saveChatToDb(context, chat);
	}

	/**
	 * Failures are printed and swallowed.
	 */
	public static void deleteChatFromDb(Context context, Chat chat) {
		try {
			DbUtils.create(context).delete(chat);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getTitle() {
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public void setNotRead(int notRead) {
		this.notRead = notRead;
	}
}
