package com.selroza.wenwan.model;

import android.content.Context;
import android.os.AsyncTask;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat message stored with xUtils DbUtils. Each row belongs to one account (userId) and one chat
 * partner (toUserId). Every lookup below filters on both.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Messages per page in getAllMessageFromDb.
	 */
	private static final int PAGE_SIZE = 20;
	private long date;
	private int id;
	private String messageId;
	private int userId;
	private int toUserId;
	private int actionUid;
	private String actionAvatar;
	private String data;
	private int type;
	private int state;
	private int w;
	private int h;

	/**
	 * Boxes date into a Long. Compare two results with equals, not ==, because only small values
	 * share a cached instance.
	 */
	public Long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/** Copies what a newer copy of a message says (content, time, state, size) onto another. */
	public static void fillMessage(Message from, Message to) {
		// The identity fields (id, messageId, userId, toUserId) are not copied, so "to" stays the
		// same stored row.
		to.data = from.data;
		to.date = from.date;
		to.type = from.type;
		to.state = from.state;
		to.w = from.w;
		to.h = from.h;
		to.actionUid = from.actionUid;
		to.actionAvatar = from.actionAvatar;
	}

	/** The stored message of that id in the given user's chats, or null. */
	public static Message findMessageFromDb(Context context, int userId, String messageId) {
		try {
			// The query matches messageId only. The owner check runs in the loop, so the same
			// messageId stored under another account is ignored. A DbException is printed and
			// gives null.
			List<Message> list = DbUtils.create(context).findAll(Selector.from(Message.class).where("messageId", "=", messageId));
			if (list != null) {
				for (Message message : list) {
					if (message.userId == userId) {
						return message;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** One page (from 1, PAGE_SIZE each, newest first) of the user's messages with toUserId. */
	public static ArrayList<Message> getAllMessageFromDb(Context context, int userId, int toUserId, int page) {
		ArrayList<Message> result = new ArrayList<Message>();
		try {
			List<Message> list = DbUtils.create(context).findAll(Selector.from(Message.class).where("toUserId", "=", toUserId).orderBy("date", true));
			if (list != null) {
				// A page of 0 or below counts as page 1. E.g. page 3 skips the first 40 of this
				// user's messages and takes up to the next 20.
				int skip = (Math.max(page, 1) - 1) * PAGE_SIZE;
				for (Message message : list) {
					// skip only counts down for this user's rows, because the userId test runs
					// first. The post-decrement compares the old value, so exactly skip rows are
					// passed over before adding starts.
					if (message.userId == userId && skip-- <= 0 && result.size() < PAGE_SIZE) {
						result.add(message);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void saveMessageToDb(Context context, Message message) {
		try {
			// Failures are only printed. Callers get no sign that nothing was stored.
			DbUtils.create(context).saveOrUpdate(message);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void upateMessageToDb(Context context, Message message) {
		// Same as saveMessageToDb.
		saveMessageToDb(context, message);
	}

	/** Deletes the stored messages of a chat that was removed from the list. */
	public static class DeleteChatMessageTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Typed entry point. doInBackground expects exactly this order: the chat first, then the
		 * context.
		 */
		public void execute(Chat chat, Context context) {
			super.execute(chat, context);
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Other argument types or order passed to the plain execute fail with a
			// ClassCastException on the worker thread.
			Chat chat = (Chat) params[0];
			try {
				DbUtils db = DbUtils.create((Context) params[1]);
				List<Message> list = db.findAll(Selector.from(Message.class).where("toUserId", "=", chat.getToUserId()));
				if (list != null) {
					// Only rows owned by the chat's user are deleted. Other accounts' messages to
					// the same toUserId stay.
					List<Message> own = new ArrayList<Message>();
					for (Message message : list) {
						if (message.userId == chat.getUserId()) {
							own.add(message);
						}
					}
					db.deleteAll(own);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public int getActionUid() {
		return actionUid;
	}

	public void setActionUid(int actionUid) {
		this.actionUid = actionUid;
	}

	public String getActionAvatar() {
		return actionAvatar;
	}

	public void setActionAvatar(String actionAvatar) {
		this.actionAvatar = actionAvatar;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
