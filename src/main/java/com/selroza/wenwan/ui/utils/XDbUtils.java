/*
 * Stores post drafts in a local SQLite table through the xUtils DbUtils wrapper and keeps the
 * logged-in user's draft count in step with it. DraftUtils is a lazily created singleton whose
 * static db and application references are set by getInstance, so getInstance must run before any
 * instance method. Writes update the user's statusDraft and set Setting.needMineFresh when a user
 * is present; reads return null on database errors.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.Setting;
import com.selroza.wenwan.model.MineDraft;

import java.util.List;

public class XDbUtils {
	/**
	 * Rows per page for getDrafts.
	 */
	private final static int pageSize = 20;

	public static class DraftUtils {
		private static DraftUtils instance;
		private static DbUtils db;
		private static BaseApplication mApp;

		private DraftUtils() {
		}

		/**
		 * The db and application come from the first context seen and are kept; later calls only
		 * repeat the table-existence check, which runs on every call.
		 */
		public static DraftUtils getInstance(Context context) {
			if (instance == null) {
				instance = new DraftUtils();
			}
			if (null == db) {
				db = DbUtils.create(context);
			}
			if (null == mApp) {
				mApp = (BaseApplication) context.getApplicationContext();
			}
			try {
				db.createTableIfNotExist(MineDraft.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			return instance;
		}

		/*
		 * 草稿单个存储覆盖
		 */
		public void saveOrUpdateDraft(MineDraft draft) {
			try {
				db.saveOrUpdate(draft);
				// The count is recomputed from all stored drafts, not only this user's, then
				// persisted through the access token manager.
				if (mApp.getUser_2() != null) {
					List<MineDraft> drafts = db.findAll(MineDraft.class);
					if (drafts != null) {
						mApp.getUser_2().setStatusDraft(drafts.size());
					} else {
						mApp.getUser_2().setStatusDraft(0);
					}
					mApp.getAccessTokenManager().storeAccessToken(mApp.getUser_2());
					Setting.needMineFresh = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		/*
		 * 草稿删除
		 */
		public void deleteDraft(MineDraft draft) {
			try {
				db.delete(draft);
				if (mApp.getUser_2() != null) {
					List<MineDraft> drafts = db.findAll(MineDraft.class);
					if (drafts != null) {
						mApp.getUser_2().setStatusDraft(drafts.size());
					} else {
						mApp.getUser_2().setStatusDraft(0);
					}
					mApp.getAccessTokenManager().storeAccessToken(mApp.getUser_2());
					Setting.needMineFresh = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		/*
		 * 分页获取草稿箱数据，每页20条
		 */
		public List<MineDraft> getDrafts(int skip) {
			List<MineDraft> result = null;
			try {
				// skip is a page index, not a row count: skip 2 gives offset 40 and rows 41 to 60.
				result = db.findAll(Selector.from(MineDraft.class).limit(pageSize).offset(skip * pageSize));
			} catch (DbException e) {
				e.printStackTrace();
			}
			return result;
		}

		/*
		 * 获取所有草稿箱数据
		 */
		public List<MineDraft> getDraftsAll() {
			List<MineDraft> result = null;
			try {
				result = db.findAll(MineDraft.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			return result;
		}

		/*
		 * 获取指定用户的所有草稿箱数据
		 */
		public List<MineDraft> getDraftsAll(int uid) {
			List<MineDraft> result = null;
			try {
				result = db.findAll(Selector.from(MineDraft.class).where("uid", "=", uid));
			} catch (DbException e) {
				e.printStackTrace();
			}
			return result;
		}

		/*
		 * 获取特定条件的草稿箱数据数量
		 */
		public int getDraftsCount(int uid) {
			List<MineDraft> result = getDraftsAll(uid);
			// Counts by loading every matching row; a database error yields 0.
			return result == null ? 0 : result.size();
		}

		public boolean deleteDrafts(List<MineDraft> drafts) {
			try {
				db.deleteAll(drafts);
				if (mApp.getUser_2() != null) {
					// Unlike the single-draft methods, the count is lowered by the list size
					// instead of being recounted, and the user is not stored again.
					mApp.getUser_2().setStatusDraft(mApp.getUser_2().getStatusDraft() - drafts.size());
					Setting.needMineFresh = true;
				}
				return true;
			} catch (DbException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

}
