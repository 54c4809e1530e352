package com.selroza.wenwan.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selroza.wenwan.model.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each nested cache keeps its data in its own private preferences file, and every write goes
 * through commit(), which blocks the calling thread until the value is on disk.
 */
public class PrefsCache {
	private static String homeDatasKey="home_datas";
	
	private static String provinceDatasKey="province_datas";
	private static String draftDatasKey="draft_datas";
	private static String sortDatasKey="sort_datas";
	/*home 热门的本地缓存*/
	public static class HomeHotCache{
		/**保存数据**/
		public static void saveData(Context ctx,String json){
			if(ctx!=null){
				ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE).edit().putString(homeDatasKey, json).commit();
			}
		}
		/**更新文章收藏状态**/
		public static void updateFav(Context ctx,int post_uid,int isFav){
			if(ctx!=null){
				SharedPreferences sp=ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String json=sp.getString(homeDatasKey, "");

				if(!TextUtils.isEmpty(json)){
					// Any parse or lookup failure lands in the catch, which wipes the whole cached
					// string rather than keeping data it cannot update.
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONArray postsArr=jsonObject.getJSONArray("list");
						// The match is on the author uid, not the post id, so every cached post by
						// that author gets the new isFav value.
						for(int k=0;k<postsArr.length();k++){
							if(postsArr.getJSONObject(k).getInt("uid")==post_uid)
								postsArr.getJSONObject(k).put("isFav", isFav);
						}
						sp.edit().putString(homeDatasKey, jsonObject.toString()).commit();
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Writing an empty string makes getData return "" and turns later update
						// calls into no-ops until saveData stores a fresh list.
						sp.edit().putString(homeDatasKey, "").commit();
					}
				}
			}
		}
		/**更新文章点赞状态**/
		public static void updatePraise(Context ctx,int post_id,int isPraise){
			if(ctx!=null){
				SharedPreferences sp=ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String json=sp.getString(homeDatasKey, "");
				if(!TextUtils.isEmpty(json)){
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONArray postsArr=jsonObject.getJSONArray("list");
						for(int k=0;k<postsArr.length();k++){
							// Unlike the favourite and follow updates, the praise flag is matched
							// on the post's own "id", so only that post changes.
							if(postsArr.getJSONObject(k).getInt("id")==post_id)
								postsArr.getJSONObject(k).put("isPraise", isPraise);
						}
						sp.edit().putString(homeDatasKey, jsonObject.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						sp.edit().putString(homeDatasKey, "").commit();
					}
				}
			}
		}
		/**更新文章关注状态**/
		public static void updateFocus(Context ctx,int post_uid,int isFocus){
			if(ctx!=null){
				SharedPreferences sp=ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String json=sp.getString(homeDatasKey, "");
				if(!TextUtils.isEmpty(json)){
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONArray postsArr=jsonObject.getJSONArray("list");
						for(int k=0;k<postsArr.length();k++){
							// The follow flag is matched on the author uid, so all cached posts by
							// that author change together.
							if(postsArr.getJSONObject(k).getInt("uid")==post_uid)
								postsArr.getJSONObject(k).put("isFocus", isFocus);
						}
						sp.edit().putString(homeDatasKey, jsonObject.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						sp.edit().putString(homeDatasKey, "").commit();
					}
				}
			}
		}

		/**根据uid删除缓存中的文章**/
		@SuppressLint("NewApi")
		public static void removeByUid(Context ctx,int post_uid){
			if(ctx!=null){
				SharedPreferences sp=ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);

				String json=sp.getString(homeDatasKey, "");
				if(!TextUtils.isEmpty(json)){
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONArray postArr=jsonObject.getJSONArray("list");
						for(int k=postArr.length()-1;k>=0;k--){
							if(postArr.getJSONObject(k).getInt("uid")==post_uid){
								try {
									UiUtils.removeJsonArrayItem(postArr, k);
								} catch (Exception e) {
									e.printStackTrace();
								}		
							}
						}
						sp.edit().putString(homeDatasKey, jsonObject.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						sp.edit().putString(homeDatasKey, "").commit();
					}
				}
			}
		}

		/**根据id删除缓存中的文章**/
		@SuppressLint("NewApi")
		public static void removeById(Context ctx,Post post){
			if(ctx!=null){
				SharedPreferences sp=ctx.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);

				String json=sp.getString(homeDatasKey, "");
				if(!TextUtils.isEmpty(json)){
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONArray postArr=jsonObject.getJSONArray("list");
						for(int k=0;k<postArr.length();k++){
							// The "id" field is compared with post.getCateId(), so the entry
							// removed is the one whose id equals that value.
							if(postArr.getJSONObject(k).getInt("id")==post.getCateId()){								
								// JSONArray.remove needs API 19, which the NewApi suppression
								// above allows; the item that shifts into slot k is not checked.
								postArr.remove(k);
							}
						}
						sp.edit().putString(homeDatasKey, jsonObject.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						sp.edit().putString(homeDatasKey, "").commit();
					}
				}
			}
			
		}
		/**读出首页热门文章数据**/
		public static String getData(Context context){
			// A null context yields "" rather than null, the same value stored after a failed
			// update.
			return (context==null) ? "" : context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE).getString(homeDatasKey, "");
		}
	}
	
	/*systems cache 存放省份、系统之类的缓存*/
	/*省努本地缓存*/
	public static class ProvinceCache{
		//省努数据的本地缓存
		public static void saveProvinceData(Context context,String jsonStr){
			if(context!=null){
				SharedPreferences sp = context.getSharedPreferences("province.data", Context.MODE_PRIVATE);
				sp.edit().putString(provinceDatasKey, jsonStr).commit();
			}
		}
		
		public static String getProvinceData(Context context){
			return (context==null)?"":context.getSharedPreferences("province.data", Context.MODE_PRIVATE).getString(provinceDatasKey, "");
		}
	}
	
	/*分类版块的本地缓存*/
	public static class SortCache{
		public static void saveSortData(Context ctx,String json){
			if(ctx!=null){
				ctx.getSharedPreferences("sort.data", Context.MODE_PRIVATE).edit().putString(sortDatasKey, json).commit();
			}
		}
		public static String getSortData(Context ctx){
			return (ctx==null)?"":ctx.getSharedPreferences("sort.data", Context.MODE_PRIVATE).getString(sortDatasKey, "");
		}
	}
	
	/*系统消息的缓存*/
	public static class MsgNotifyCache{
		public final static String COMMENT_MSG="commentMsg";
		public final static String PRAISE_MSG="praiseMsg";
		public final static String SYSTEM_MSG="systemMsg";
		public final static String AT_MSG="atMsg";
		
		public static void setUnreadCount(Context ctx,String msg_type,int unreadCount){
			if(ctx!=null)
				ctx.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE).edit().putInt(msg_type, unreadCount).commit();
		}
		/**
		 * Counters are keyed by the message type string, and a type with no stored value starts
		 * from 0; a negative increment lowers the count.
		 */
		public static void addUnreadCount(Context ctx,String msg_type,int increment){
			if(ctx!=null){
				SharedPreferences sp = ctx.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE);
				int oriUnreadCount = sp.getInt(msg_type, 0);
				oriUnreadCount += increment;
				sp.edit().putInt(msg_type, oriUnreadCount).commit();
			}
			
		}
		public static int getUnreadCount(Context ctx,String msg_type){
			return (ctx!=null)?ctx.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE).getInt(msg_type, 0):0;
		}
		public static void clearUnreadCount(Context ctx,String msg_type){
			if(ctx!=null)
				ctx.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE).edit().putInt(msg_type, 0).commit();
		}
	}
	
	/**setting 缓存 */
	public static class SettingCache{
		/**设置开启启动接收消息通知**/
		public static void setMessagePush(Context context,boolean isMessagePush){
			if(context!=null){
				context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("setting_message_push", isMessagePush).commit();
			}
		}
		//问问默认开启接收消息功能
		public static boolean isMessagePush(Context context){
			// When the flag has never been stored it reads as true, but a null context reads as
			// false.
			return (context!=null)?context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("setting_message_push", true):false;
		
		}
		/**开启WIFI的时候才下载图片**/
		public static void setWifiDown(Context context,boolean isWifiDown){
			if(context!=null){
				context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("setting_wifi_down", isWifiDown).commit();
			}
		}
		//问问默认WIFI环境下才自动下载图片
		public static boolean isWifiDown(Context context){
			// When the flag has never been stored it reads as true, but a null context reads as
			// false.
			return (context!=null)?context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("setting_wifi_down", true):false;
		}
	}
		
	/**xinge token cache**/
	public static class XingeTokenCache{
		public final static String XINGE_TOKEN="xingeToken";
		public static void saveXingeToken(Context context,String token){
			if(context!=null){
				context.getSharedPreferences("xinge_token.data", Context.MODE_PRIVATE).edit().putString(XINGE_TOKEN, token).commit();
			}
		}
		public static String getXingeToken(Context context){
			return (context==null)?"":context.getSharedPreferences("xinge_token.data", Context.MODE_PRIVATE).getString(XINGE_TOKEN, "");
		}
	}
	
}
