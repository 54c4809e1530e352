/*
 * Keeps local drafts in a DbUtils database through a single LocalDbManager. The first getInstance
 * call fixes the database and the application object for all later calls. Saving or deleting a
 * draft also refreshes the current user's draft count and sets AppState.userChanged so other
 * screens notice.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Draft;

import java.util.List;

/**
 * LocalDbManager，本地草稿数据库管理
 *
 */
public class DraftStore {
	
	//分页大小
	private static final int pageSize = 20;
	
	
	/**
	 * All state is static, so every getInstance call returns the same manager over the same
	 * database.
	 */
	public static class LocalDbManager{

		private static DbUtils db;
		private static LocalDbManager instance;
		private static BaseApplication app;
		
		private LocalDbManager(){}
		
		/**
		 * The context only matters on the first call; later contexts are ignored. The table check
		 * runs on every call, and its failure is only logged.
		 */
		public static LocalDbManager getInstance(Context ctx){
			if (instance == null){
				instance = new LocalDbManager();
			}
			if(db == null){
				db = DbUtils.create(ctx);
			}
			if(app == null){
				app = (BaseApplication) ctx.getApplicationContext();
			}
			try{
				db.createTableIfNotExist(Draft.class);
			}catch(DbException ex){
				ex.printStackTrace();
			}
			return instance;
		}
	
		/**
		 * 保存草稿并更新当前用户的草稿数
		 * @param draft
		 */
		public void save(Draft draft){
			// The count is recounted from all drafts, not only the current user's. It is then
			// saved through the user store. With no logged-in user, only the draft is saved.
			try {
				db.saveOrUpdate(draft);
				if(app.getUser_2()!= null){
					List<Draft> list = db.findAll(Draft.class);
					if(list != null){
						app.getUser_2().setDraftCount(list.size());
					}else{
						app.getUser_2().setDraftCount(0);
					}
					app.getUserStore().save(app.getUser_2());
					AppState.userChanged = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 删除草稿并更新当前用户的草稿数
		 * @param draft
		 */
		public void delete(Draft draft){
			// Mirrors save: it deletes first, then recounts and saves the user.
			try{
				db.delete(draft);
				if(app.getUser_2() != null){
					List<Draft> list = db.findAll(Draft.class);
					if(list!= null){
						app.getUser_2().setDraftCount(list.size());
					}else{
						app.getUser_2().setDraftCount(0);
					}
					app.getUserStore().save(app.getUser_2());
					AppState.userChanged = true;
				}
			}catch(DbException ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * 分页查找草稿箱
		 * @param page
		 * @return
		 */
		public List<Draft> findPage(int page){
			// Pages start at 0 with 20 rows each, so page 2 uses offset 40 and returns rows 41 to
			// 60. The result is null on a database error.
			List<Draft> result = null;
			try{
				result = db.findAll(Selector.from(Draft.class).limit(pageSize).offset(page * pageSize));
			}catch(DbException ex){
				ex.printStackTrace();
			}
			return result;
		}
		
		/**
		 * 获取全部草稿
		 * @return
		 */
		public List<Draft> findAll(){
			List<Draft> result = null;
			try{
				result = db.findAll(Draft.class);
			}catch(DbException ex){
				ex.printStackTrace();
			}
			return result;
		}
		
		/**
		 * 根据Uid的获取草稿箱
		 * @param uid
		 * @return
		 */
		public List<Draft> findByUid(int uid){
			List<Draft> result = null;
			try{
				// Matches uid against the "state" column. Returns null on error, which countByUid
				// treats as 0.
				result = db.findAll(Selector.from(Draft.class).where("state", "=", uid));
			}catch(DbException ex){
				ex.printStackTrace();
			}
			return result;
		}
		
		/**
		 * 返回uid用户草稿箱的总数
		 * @param uid
		 * @return
		 */
		public int countByUid(int uid){
			List<Draft> result = findByUid(uid);
			return result != null? result.size() : 0;
		}
		
		/**
		 * 批量删除草稿
		 * @param draftList
		 * @return
		 */
		public boolean deleteAll(List<Draft> draftList) {
			// Subtracts the list size from the cached count instead of recounting. Returns false
			// only when the database throws.
			try {
				db.deleteAll(draftList);
				if(app.getUser_2() != null){
					app.getUser_2().setDraftCount(app.getUser_2().getDraftCount() - draftList.size());
					AppState.userChanged = true;
				}
				return true;
			} catch (DbException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
