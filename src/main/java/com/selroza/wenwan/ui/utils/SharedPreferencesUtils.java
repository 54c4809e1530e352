/*
 * Persists small app state in several private SharedPreferences files: province and sort strings,
 * a cached home-feed JSON document, user settings, a push token and per-type message counters.
 * Every accessor opens its file by name on each call and writes with commit(). A null context
 * makes writers do nothing and readers return a default. The HomeData editors read the cached
 * feed, change matching entries under its "list" array and write the whole document back, and any
 * JSON error clears the cache to an empty string. MineSetting and Setting share the "setting" file
 * but use distinct keys.
 */
package com.selroza.wenwan.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.StartObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {

	/**
	 * Key names used inside the named preference files below; each is paired with one file name at
	 * its call sites.
	 */
	private static String PROVINCE_DATAS = "province_datas";
	private static String DRAFT_DATAS = "draft_datas";
	private static String HOME_HOT_DATAS = "home_datas";
	private static String SORT_DATAS="sort_datas";

	public static class LocationData {
		/**
		 * Stores the province data as one opaque string, replacing any earlier value; commit()
		 * writes synchronously and its boolean result is ignored.
		 */
		public static void storeLocationData(Context context, String locations) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("province.data", Context.MODE_PRIVATE);
				mPerferences.edit().putString(PROVINCE_DATAS, locations).commit();
			}
		}
		
		public static String getLocationData(Context context) {
			String data = "";
			// A null context and a missing key both yield an empty string, so callers cannot tell
			// them apart.
			if (null == context) {
				return data;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("province.data", Context.MODE_PRIVATE);
			return mPerferences.getString(PROVINCE_DATAS, "");
		}
	}
	
	public static class SortData {
		public static void storeSortData(Context context, String sort) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("sort.data", Context.MODE_PRIVATE);
				mPerferences.edit().putString(SORT_DATAS, sort).commit();
			}
		}
		
		/**
		 * Reads the string written by storeSortData from "sort.data", although the method shares
		 * its name with LocationData's reader.
		 */
		public static String getLocationData(Context context) {
			String data="";
			if (null == context) {
				return data;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("sort.data", Context.MODE_PRIVATE);
			return mPerferences.getString(SORT_DATAS, "");
		}
		
	}
	
	public static class HomeData {
		/**
		 * Replaces the whole cached home-feed document; the editing methods below expect a JSON
		 * object with a "list" array.
		 */
		public static void storeHomeHotData(Context context, String data) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				mPerferences.edit().putString(HOME_HOT_DATAS, data).commit();
			}
		}
		
		public static String getHomeHotData(Context context) {
			String data = "";
			if (null == context) {
				return data;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
			return mPerferences.getString(HOME_HOT_DATAS, "");
		}
		
		/**
		 * Sets "isFav" on every list entry whose "uid" matches, so several entries by one user all
		 * change, then rewrites the document. An entry lacking "uid", or a document without
		 * "list", throws JSONException and the cache is cleared.
		 */
		public static void fav(Context context, int uid, int isFocus) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String data = mPerferences.getString(HOME_HOT_DATAS, "");
				// An empty cache is left as it is, and an unknown uid changes nothing but still
				// rewrites the same document.
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getInt("uid") == uid) {
								array.getJSONObject(i).put("isFav", isFocus);
							}
						}
						mPerferences.edit().putString(HOME_HOT_DATAS, json.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						mPerferences.edit().putString(HOME_HOT_DATAS, "").commit();
					}
				}
			}
		}
		
		/**
		 * Same pattern as fav, but matches entries by "id" and sets "isPraise"; every entry with
		 * that id changes.
		 */
		public static void zan(Context context, int id, int isZan) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String data = mPerferences.getString(HOME_HOT_DATAS, "");
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getInt("id") == id) {
								array.getJSONObject(i).put("isPraise", isZan);
							}
						}
						mPerferences.edit().putString(HOME_HOT_DATAS, json.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						mPerferences.edit().putString(HOME_HOT_DATAS, "").commit();
					}
				}
			}
		}
		
		/**
		 * Same pattern as fav, writing the "isFocus" key on every entry with the given "uid".
		 */
		public static void follows(Context context, int uid, int isFav) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String data = mPerferences.getString(HOME_HOT_DATAS, "");
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getInt("uid") == uid) {
								array.getJSONObject(i).put("isFocus", isFav);
							}
						}
						mPerferences.edit().putString(HOME_HOT_DATAS, json.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						mPerferences.edit().putString(HOME_HOT_DATAS, "").commit();
					}
				}
			}
		}
		
		@SuppressLint("NewApi")
		public static void addBlack(Context context, int uid) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String data = mPerferences.getString(HOME_HOT_DATAS, "");
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						JSONArray array = json.getJSONArray("list");
						// Walks from the last index down so that removing the entry at i leaves
						// the indices still to visit unchanged; with matches at 1 and 2, index 2
						// goes first and index 1 still names the right entry.
						for (int i = array.length() - 1; i >= 0; i--) {
							if (array.getJSONObject(i).getInt("uid") == uid) {
								// A failure on one entry is logged and the loop continues, so
								// later matches are still handled and the document is still saved.
								try {
									UiUtils.removeJsonArrayItem(array, i);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						mPerferences.edit().putString(HOME_HOT_DATAS, json.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						mPerferences.edit().putString(HOME_HOT_DATAS, "").commit();
					}
				}
			}
		}
		
		@SuppressLint("NewApi")
		public static void delete(Context context, Article article) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("home_hot.data", Context.MODE_PRIVATE);
				String data = mPerferences.getString(HOME_HOT_DATAS, "");
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).getInt("id") == article.getId()) {
								array.remove(i);
							}
						}
						mPerferences.edit().putString(HOME_HOT_DATAS, json.toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						mPerferences.edit().putString(HOME_HOT_DATAS, "").commit();
					}
				}
			}
		}
		
		
	}

	public static class Setting {
		public static void setSettingMessage(Context context, boolean message) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				mPerferences.edit().putBoolean("setting_message_push", message).commit();
			}
		}
		
		/**
		 * Push messages default to enabled when never set, but a null context gives false.
		 */
		public static boolean getSettingMessage(Context context) {
			if (null == context) {
				return false;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			return mPerferences.getBoolean("setting_message_push", true);
		}
		
		public static void setOnlyDownloadInWifi(Context context, boolean only) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				mPerferences.edit().putBoolean("setting_wifi_down", only).commit();
			}
		}
		
		/**
		 * Wi-Fi-only download likewise defaults to true when never set and false for a null
		 * context.
		 */
		public static boolean getOnlyDownloadInWifi(Context context) {
			if (null == context) {
				return false;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			return mPerferences.getBoolean("setting_wifi_down", true);
		}
		
		public static void setStartObject(Context context, StartObject startObject) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				// Written with Gson and read back through
				// StartObject.getStartObjectFromJSONObject, so both must agree on field names.
				mPerferences.edit().putString("setting_start_object", new Gson().toJson(startObject)).commit();
			}
		}
		
		public static StartObject getStartObject(Context context) {
			if (null == context) {
				return null;
			}
			SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			String data = mPerferences.getString("setting_start_object", "");
			// Missing, empty or unparsable data all give null.
			if (TextUtils.isEmpty(data)) {
				return null;
			}
			try {
				return StartObject.getStartObjectFromJSONObject(new JSONObject(data));
			} catch (JSONException e) {
				return null;
			}
		}

		/** 用户在移动网络下同意播放视频的时间 */
		public static void setVideoPlayWifi(Context context, long time) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				mPerferences.edit().putLong("setting_video_play_wifi", time).commit();
			}
		}

		/**
		 * Returns 0 when nothing was stored or the context is null.
		 */
		public static long getVideoPlayWifi(Context context) {
			if (null == context) {
				return 0;
			}
			return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("setting_video_play_wifi", 0);
		}
		
	}

	public static class MineSetting {
		/**
		 * Shares the "setting" file with Setting under its own key.
		 */
		public static void setLastSignTime(Context context, long time) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				mPerferences.edit().putLong("mine_last_sign_time", time).commit();
			}
		}

		/** 今天还没签到时显示签到红点 */
		public static boolean getShowSignDot(Context context) {
			if (null == context) {
				return false;
			}
			// When no sign time was stored, 0 is what DateUtils.isToday receives.
			long last = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("mine_last_sign_time", 0);
			return !DateUtils.isToday(last);
		}
	}

	public static class XGToken {
		public final static String XINGETOKEN = "xingeToken";
		public static void setXGToken(Context context, String token) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("xinge_token.data", Context.MODE_PRIVATE);
				mPerferences.edit().putString(XINGETOKEN, token).commit();
			}
		}
		
		/**
		 * Returns the stored push token, or an empty string when none was stored or the context is
		 * null.
		 */
		public static String getSettingMessage(Context context) {
			if (null == context) {
				return "";
			}
			SharedPreferences mPerferences = context.getSharedPreferences("xinge_token.data", Context.MODE_PRIVATE);
			return mPerferences.getString(XINGETOKEN, "");
		}
		
	}

	public static class MsgNotify {
		/**
		 * Counter keys for the message types; callers pass one as msg below, and each key holds
		 * its own int in "msg_notify.data".
		 */
		public final static String COMMTNE_MSG = "commentMsg";
		public final static String PRAISE_MSG = "praiseMsg";
		public final static String AT_MSG = "atMsg";
		public final static String SYSTEM_MSG = "systemMsg";
		
		public static void setMsg(Context context, String msg, int data) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE);
				mPerferences.edit().putInt(msg, data).commit();
			}
		}
		
		/**
		 * Adds data to the stored count, starting from 0 if absent; a stored 3 plus 2 saves 5, and
		 * a negative data lowers the count.
		 */
		public static void addMsg(Context context, String msg, int data) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE);
				int current = mPerferences.getInt(msg, 0);
				mPerferences.edit().putInt(msg, current + data).commit();
			}
		}
		
		public static int getMsg(Context context, String msg) {
			int data = 0;
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE);
				data = mPerferences.getInt(msg, 0);
			}
			return data;
		}
		
		/**
		 * Resets to 0 rather than removing the key; getMsg returns 0 either way.
		 */
		public static void cleanMsg(Context context, String msg) {
			if (null != context) {
				SharedPreferences mPerferences = context.getSharedPreferences("msg_notify.data", Context.MODE_PRIVATE);
				mPerferences.edit().putInt(msg, 0).commit();
			}
		}
		
	}

}
