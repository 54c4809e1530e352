/*
 * Static helper groups here send token-authenticated requests about posts, user relations and
 * messages, and load or fetch category lists, passing each HTTP response to a callback object.
 * Most action methods keep one order: take the BaseApplication from the activity, show the login
 * box and stop if logged out, toast and stop if offline, show a loading dialog (praise skips
 * this), then send the item id and the auth token under RequestTags.requestTag. The static
 * loadingDialog and app fields are reassigned by every such call, so they hold whatever the latest
 * action set. Category loading parses cached JSON and keeps only entries whose upid is "0".
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容的动作集合
 *
 */
public class ContentActions {

	/**
	 * Shared by all actions: each action that shows a dialog replaces this with a new one, so it
	 * refers only to the most recent action's dialog.
	 */
	public static LoadingDialog loadingDialog;
	/**
	 * Reassigned from the calling activity at the start of each action before its login check, so
	 * later reads see the latest caller's application.
	 */
	public static BaseApplication app;
	/**
	 * Static listener field; praise takes a parameter with the same name, which shadows this field
	 * inside that method.
	 */
	public static ContentCallback contentListener;
	public static FollowCallback countListener;
	
	/**
	 * Actions on a single Post: favorite toggle, praise toggle and delete.
	 */
	public static class ContentOps {

		/**
		 * 执行收藏内容动作
		 */
		public static void favorite(final Activity context, final TextView ret, final Post post) {
			// A null post makes the call a no-op, with no dialog, toast or request.
			if (post == null) {
				return;
			}
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}

			loadingDialog = new LoadingDialog(context);
			loadingDialog.setBackCancelable(false);
			loadingDialog.setLoadingImage(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.tip_proceed);
			loadingDialog.showDialog();

			// The endpoint is chosen from the post's current state: state 0 sends addfav, and any
			// other value, such as 1, sends delfav.
			String action;
			if (post.getFavoriteState() == 0) {
				action = "https://api.service.example:9696/app/content.php?action=addfav";
			} else {
				action = "https://api.service.example:9696/app/content.php?action=delfav";
			}
			final RequestParams reqParams = new RequestParams();
			reqParams.addQueryStringParameter("cid", String.valueOf(post.getId()));
			reqParams.addQueryStringParameter("token", app.getAuth().getToken());
			// The response, along with the post, the activity and the TextView, goes to
			// FavoriteToggleCallback; this method does not change the post itself.
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, action, reqParams, new FavoriteToggleCallback(post,context,ret));
		}
		
		/**
		 * 执行点赞内容动作
		 * 点赞内容同时更新本地数据
		 */
		public static void praise(final Activity context, final Post post, final ContentCallback contentListener, final boolean hasDialog) {
			if (post == null) {
				return;
			}
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}
			//先在本地切换点赞状态
			if(post.getPraiseState()==0){
				post.setPraiseState(1);
			}else{
				post.setPraiseState(0);
			}
			// Listeners get the flipped praise state before the count and user list are adjusted,
			// and before any server reply arrives.
			if(contentListener!=null){
				contentListener.onContent(post);
			}
			//更新本地点赞数和点赞用户列表
			if(app==null){
				app = BaseApplication.getInstance();
			}
			// Count and user list change only when a current user object exists; otherwise only
			// the praise state has been flipped locally.
			if(null!=app.getUser_2()){
				List<UserBrief> ulist = post.getPraiseUsers();
				// State 0 here means praise was just removed: for example, a count of 5 becomes 4,
				// and the first list entry whose uid equals the current user's uid is removed.
				if(post.getPraiseState()==0){
					post.setPraiseCount(post.getPraiseCount()-1);
					if(null!=ulist){
						for(final UserBrief user : ulist){
							if(user.getUid()==app.getUser_2().getUid()){
								// The break right after the removal ends the for-each loop, so the
								// list is not iterated again after it has been changed.
								ulist.remove(user);
								break;
							}
						}
					}
				}else{
					post.setPraiseCount(post.getPraiseCount()+1);
					// A post with no praise list gets a new one, which is stored back on the post
					// by the setter below; an existing list is changed in place.
					if(null==ulist){
						ulist = new ArrayList<UserBrief>();
					}
					final UserBrief user = new UserBrief();
					user.setUid(app.getUser_2().getUid());
					user.setNickname(app.getUser_2().getNickname());
					user.setAvatar(app.getUser_2().getAvatar());
					// The time is the current epoch milliseconds, written as a decimal string.
					user.setTime(String.valueOf(new Date().getTime()));
					ulist.add(user);
					post.setPraiseUsers(ulist);
				}
			}
			final boolean isrl = hasDialog;
			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("cid",String.valueOf(post.getId()));
			requestParams.addQueryStringParameter("token", app.getAuth().getToken());

			// ArticleStatusCallback receives the post, the activity and the hasDialog flag.
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, "https://api.service.example:9696/app/content.php?action=praise",requestParams, new ArticleStatusCallback(post, context, isrl));
		}
		
		/**
		 * 删除内容动作
		 */
		public static void deleteContent(final Activity context, final Post post, final DeleteCallback callback) {
			// A null post returns early, before the login and network checks.
			if (post == null) {
				return;
			}
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setBackCancelable(false);
			loadingDialog.setLoadingImage(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.tip_proceed);
			loadingDialog.showDialog();

			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("cid", String.valueOf(post.getId()));
			requestParams.addQueryStringParameter("token", app.getAuth().getToken());
			// DeleteArticleCallback gets the caller's DeleteCallback.
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, "https://api.service.example:9696/app/content.php?action=del", requestParams, new DeleteArticleCallback(context, post, callback));
		}
		
	}

	/**
	 * Actions between the current user and another user, addressed by numeric uid.
	 */
	public static class UserRelationOps {
		/**
		 * 把用户加入黑名单
		 */
		public static void addToBlacklist(final Activity context, final int uid, final DeleteCallback callback) {
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setBackCancelable(false);
			loadingDialog.setLoadingImage(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.tip_proceed);
			loadingDialog.showDialog();

			RequestParams requestParams = new RequestParams();
			// The target user goes in the adduid parameter, the same key that setFollow uses when
			// adding.
			requestParams.addQueryStringParameter("adduid", String.valueOf(uid));
			requestParams.addQueryStringParameter("token", app.getAuth().getToken());
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, "https://api.service.example:9696/app/user_relation.php?action=addblack", requestParams, new AddBlacklistCallback(context, uid, callback));
		}
		/**
		 * 设置用户关注动作
		 * @param action 0添加 其他值删除
		 */
		public static void setFollow(final Activity context, final int uid, final String groupname, final int action,
				final FollowCallback callback, boolean showBack) {
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setBackCancelable(false);
			loadingDialog.setLoadingImage(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.tip_proceed);
			loadingDialog.showDialog();

			String action1;
			RequestParams requestParams;
			// Only an action of exactly 0 adds a follow; any other value, such as 1 or -1, removes
			// one, and the uid is sent as deluid instead of adduid.
			if (action == 0) {
				action1 = "https://api.service.example:9696/app/user_relation.php?action=addfollows";
				requestParams = new RequestParams();
				requestParams.addQueryStringParameter("adduid",String.valueOf(uid));
				requestParams.addQueryStringParameter("token",app.getAuth().getToken());
				// groupname is sent only when adding and only when it is non-empty; null and ""
				// both leave it out.
				if (!TextUtils.isEmpty(groupname)) {
					requestParams.addQueryStringParameter("groupname",groupname);
				}
			} else {
				action1 = "https://api.service.example:9696/app/user_relation.php?action=delfollows";
				requestParams = new RequestParams();
				requestParams.addQueryStringParameter("deluid", String.valueOf(uid));
				requestParams.addQueryStringParameter("token", app.getAuth().getToken());
			}
			// The fully qualified name refers to the FollowCallback class in the ui.utils package,
			// not to the FollowCallback interface nested in this class. It receives the action
			// code so the reply can tell an add from a remove.
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, action1, requestParams, new com.selroza.wenwan.ui.utils.FollowCallback(action, context, uid, callback));
		}
		
	}

	/**
	 * The single method receives one int result, named favCount.
	 */
	public interface IntResultCallback {

		public void onResult(int favCount);
	}

	/**
	 * Declares two result methods, one taking an id and one taking a Post.
	 */
	public interface DeleteCallback {
		public void onIdResult(int id);
		public void onContentResult(Post post);
	}
	
	public interface ContentCallback {
		public void onContent(Post post);
	} 
	
	/**
	 * Receives the action code that was sent together with a follower count.
	 */
	public interface FollowCallback {
		public void onCountChanged(int action, int followerCount);
	}
	
	public static class CategoryOps {

		/**
		 * Returns null when no sort data is cached or the cached status is not "success". A
		 * success status with no top-level entries gives an empty list.
		 */
		public static List<CategoryItem> loadCategories(Context context) {
			String sortData = PrefsCache.SortCache.getSortData(context);
			if (!TextUtils.isEmpty(sortData)) {
				JSONObject sortObj;
				List<CategoryItem> sortList = null;
				try {
					sortObj = new JSONObject(sortData);
					boolean isSuccess = "success".equalsIgnoreCase(sortObj.getString("status"));
					if (isSuccess) {
						sortList = new ArrayList<CategoryItem>();
						JSONArray sortArray = sortObj.getJSONArray("data");
						for (int i = 0; i < sortArray.length(); i++) {
							JSONObject obj = sortArray.getJSONObject(i);
							// Only top-level categories, those with upid "0", are kept, so the
							// parentId set below is always 0.
							if ("0".equals(obj.getString("upid"))) {
								CategoryItem category = new CategoryItem();
								category.setId(obj.getInt("id"));
								category.setName(obj.getString("name"));
								category.setCateImg(obj.getString("cateimg"));
								category.setLevel(obj.getString("level"));
								category.setUpid(obj.getString("upid"));
								category.setCateRank(obj.getString("cate_rank"));
								category.setFindId(obj.getString("findid"));
								category.setHasSub(obj.getInt("hassub"));
								category.setParentId(obj.getInt("upid"));
								sortList.add(category);
							}
						}
					}
				} catch (JSONException e) {
					// 解析出错时返回已解析的部分
				}
				return sortList;
			}
			return null;
		}
		
		/**
		 * 获取分类
		 */
		public static HttpHandler fetchCategories(final Context context, final CategoryCallback callback) {
			// The request has no query parameters; CategoryLoadCallback also receives the context.
			HttpHandler handler = HttpHelper.getHttpUtils().send(RequestTags.requestTag, "https://api.service.example:9696/app/cate.php?action=getall", new CategoryLoadCallback(callback, context));
			return handler;
		}
		
		/**
		 * 获取可选的话题列表
		 */
		public static HttpHandler fetchOptionalTopics(final Context context, final CategoryCallback callback) {

			// TopicLoadCallback receives only the callback, not the context.
			HttpHandler handler = HttpHelper.getHttpUtils().send(RequestTags.requestTag, "https://api.service.example:9696/app/content.php?action=optionaltopic", new TopicLoadCallback(callback));
			return handler;
		}
	
	}
	
	/**
	 * Message actions; they need a login and a network connection, as the post actions do.
	 */
	public static class MessageOps {

		/**
		 * 删除消息动作
		 */
		public static void deleteMessage(final Activity context, final Message2 message, final MessageCallback callback) {
			app = (BaseApplication) context.getApplication();
			if (!app.isLoggedIn()) {
				LoginUtils.showLoginBox(context);
				return;
			}
			if (!UiUtils.isNetworkAvailable(context)) {
				UiUtils.showShortToast(context, R.string.network_not_connect);
				return;
			}
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setBackCancelable(false);
			loadingDialog.setLoadingImage(R.drawable.rotate_loading_white);
			loadingDialog.getMessageView().setText(R.string.tip_proceed);
			loadingDialog.showDialog();
			
			// Here the action travels as a query parameter instead of being part of the URL, so
			// the base URL ends with "?".
			String url = "https://api.service.example:9696/app/message.php?";
			RequestParams reqParams = new RequestParams();
			reqParams.addQueryStringParameter("action", "del");
			reqParams.addQueryStringParameter("msgid", String.valueOf(message.getId()));
			reqParams.addQueryStringParameter("token", app.getAuth().getToken());
			// DeleteMessageCallback receives the caller's callback and the message being deleted.
			HttpHelper.getHttpUtils().send(RequestTags.requestTag, url, reqParams, new DeleteMessageCallback(callback, message));
		}
	}
	
	/**
	 * 消息回调
	 */
	public interface MessageCallback {
		public void onMessage(Message2 message);
	}
	
	/**
	 * 可用分类回调
	 */
	public interface CategoryCallback {
		/**
		 * Implementations receive the category list, which may be null; QueryCallback reads null
		 * as failure.
		 */
		public void onCategories(List<CategoryItem> category);
	}

	/**
	 * 分成成功与失败的分类回调，null表示失败
	 */
	public static abstract class QueryCallback implements CategoryCallback {
		public abstract void onSuccess(List<CategoryItem> datas);

		public abstract void onFailure(String message);

		/**
		 * Routes a null list to onFailure with a null message and any other list, including an
		 * empty one, to onSuccess.
		 */
		@Override
		public void onCategories(List<CategoryItem> category) {
			if (category == null) {
				onFailure(null);
			} else {
				onSuccess(category);
			}
		}
	}

}
