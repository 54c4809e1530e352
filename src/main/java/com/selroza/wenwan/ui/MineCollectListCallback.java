/*
 * Parses one page of the user's collected posts into the activity's items and reports to the
 * activity handler: 3 after rows are added, 1 for an empty body or an empty first load, 0 for a
 * failed request, a non-success status or a parse error. The activity's loadingFlag decides
 * whether the page replaces or extends items, and page against maxpage decides whether pull-up
 * loading stays on. The handler acts on the code later, after items already holds the page.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MineCollectListCallback extends RequestCallBack<String> {
	/**
	 * Owner whose items, page counters, pull list and handler this callback reads and writes.
	 */
	final MineCollectActivity activity;

	MineCollectListCallback(MineCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String resultStr = responseInfo.result;
		// An empty body is reported as 1, the same code as an empty first page.
		if (!TextUtils.isEmpty(resultStr)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				String status = jsonObject.getString("status");
				if ("success".equalsIgnoreCase(status)) {
					// The list is created on the first successful reply if the activity has none
					// yet.
					if (activity.items == null) {
						activity.items = new ArrayList<>();
					}
					// loadingFlag false marks a fresh load, so old rows are dropped before this
					// page is added; a load-more keeps them.
					if (activity.loadingFlag == false) {
						activity.items.clear();
					}
					activity.lastPage = jsonObject.getInt("maxpage");
					// Reaching the last page switches pull-up off: page 3 with maxpage 3 shows no
					// more data, while page 2 with maxpage 3 still allows it.
					if (activity.page >= activity.lastPage) {
						activity.pullListView.setHasMoreData(false);
					} else {
						activity.pullListView.setHasMoreData(true);
					}
					JSONArray resultArray = jsonObject.getJSONArray("list");
					int resultSize = resultArray.length();
					if (resultSize > 0) {
						// Every key read with getInt or getString is required; a missing one
						// throws JSONException and ends the page with 0, but posts added from
						// earlier rows stay in items.
						for (int i = 0; i < resultSize; i++) {
							Post post = new Post();
							post.setId(resultArray.getJSONObject(i).getInt("id"));
							// The rows read the post's id as cateId and its author as postId, as the feeds fill them.
							post.setCateId(resultArray.getJSONObject(i).getInt("id"));
							post.setUid(resultArray.getJSONObject(i).getInt("uid"));
							post.setPostId(resultArray.getJSONObject(i).getInt("uid"));
							post.setTitle(resultArray.getJSONObject(i).getString("title"));
							post.setContentBody(resultArray.getJSONObject(i)
									.getString("content_body"));
							post.setPostTime(resultArray.getJSONObject(i)
									.getString("posttime"));
							post.setFrom(resultArray.getJSONObject(i).getString(
									"cfrom"));
							post.setRetId(resultArray.getJSONObject(i).getInt("retid"));
							post.setLitpic(resultArray.getJSONObject(i).getString(
									"litpic"));
							post.setRetTimes(resultArray.getJSONObject(i).getInt(
									"rettimes"));
							post.setRepTimes(resultArray.getJSONObject(i).getInt(
									"reptimes"));
							post.setHits(resultArray.getJSONObject(i).getInt("hits"));
							post.setOnlyMe(resultArray.getJSONObject(i).getInt(
									"only_me"));
							post.setIsImg(resultArray.getJSONObject(i).getInt("isimg"));
							post.setIsOnTop(resultArray.getJSONObject(i).getInt(
									"isontop"));
							post.setPraiseTimes(resultArray.getJSONObject(i).getInt(
									"praisetimes"));
							post.setOpposeTimes(resultArray.getJSONObject(i).getInt(
									"opposetimes"));
							post.setNickname(resultArray.getJSONObject(i).getString(
									"nickname"));
							post.setAvatar(resultArray.getJSONObject(i).getString(
									"avatar"));
							// shareurl is the only optional key in a row; without it the post's
							// share URL is left unset.
							if (resultArray.getJSONObject(i).has("shareurl")) {
								post.setShareUrl(resultArray.getJSONObject(i).getString(
										"shareurl"));
							}
							post.setImgNum(resultArray.getJSONObject(i).getInt("imgnum"));
							JSONArray imgArray = resultArray
									.getJSONObject(i).getJSONArray("imglist");
							List<String> imgList = new ArrayList<>();
							// Image entries are copied as strings in the order the server sends
							// them.
							for (int m = 0; m < imgArray.length(); m++) {
								String img = imgArray.getString(m);
								imgList.add(img);
							}
							post.setImgList(imgList);

							JSONArray praiseArray = resultArray
									.getJSONObject(i)
									.getJSONArray("praiselist");
							List<UserBrief> praiseList = new ArrayList<>();
							// Each praiser becomes a UserBrief with uid, nickname, avatar and
							// time.
							for (int n = 0; n < praiseArray.length(); n++) {
								UserBrief praiseItem = new UserBrief();
								praiseItem.setUid(praiseArray.getJSONObject(n).getInt("uid"));
								praiseItem.setNickname(praiseArray.getJSONObject(n)
										.getString("nickname"));
								praiseItem.setAvatar(praiseArray.getJSONObject(n).getString(
										"avatar"));
								praiseItem.setPostTime(praiseArray.getJSONObject(n).getString(
										"posttime"));
								praiseList.add(praiseItem);
							}
							post.setPraiseList(praiseList);

							JSONArray commentArray = resultArray
									.getJSONObject(i).getJSONArray(
											"commentlist");
							List<Comment> commentList = new ArrayList<>();
							// Comments here carry only uid, nickname, time and body.
							for (int p = 0; p < commentArray.length(); p++) {
								Comment commentItem = new Comment();
								commentItem.setUid(commentArray.getJSONObject(p).getInt("uid"));
								commentItem.setNickname(commentArray.getJSONObject(p)
										.getString("nickname"));
								commentItem.setPostTime(commentArray.getJSONObject(p).getString(
										"posttime"));
								commentItem.setCommentBody(commentArray.getJSONObject(p).getString(
										"comment_body"));
								commentList.add(commentItem);
							}
							post.setCommentList(commentList);
							post.setIsFocus(resultArray.getJSONObject(i).getInt(
									"isFocus"));
							post.setIsFav(resultArray.getJSONObject(i).getInt("isFav"));
							post.setIsPraise(resultArray.getJSONObject(i).getInt(
									"isPraise"));
							activity.items.add(post);
						}
						// Sent once, after the whole page is appended, so the handler redraws with
						// every row present.
						activity.handler.sendEmptyMessage(3);
					} else {
						// An empty page on a fresh load shows the empty state; on load-more it
						// only ends the footer's loading.
						if (activity.loadingFlag == false) {
							activity.handler.sendEmptyMessage(1);
						} else {
							activity.pullListView.onLoadMoreFinished();
						}
					}
				} else {
					// Any status other than success, compared ignoring case, is reported as
					// failure.
					activity.handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(0);
			}
		} else {
			activity.handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A network or HTTP failure reports 0 and leaves items untouched.
		activity.handler.sendEmptyMessage(0);

	}
}
