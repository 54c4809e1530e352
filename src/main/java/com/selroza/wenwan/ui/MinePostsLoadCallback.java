/*
 * Parses one page of the user's posts into MinePostsActivity.postList and signals the activity
 * handler: 3 after posts were added, 1 for an empty first page or empty body, and 0 for a
 * non-success status, a parse error or a network failure. The activity's isLoadMore flag decides
 * whether the page replaces or extends the list, and the currentPage set before the request is
 * compared with the reply's "maxpage" to switch the load-more footer. Each post also carries its
 * image URLs, the users who praised it and its comments.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.util.Log;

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

class MinePostsLoadCallback extends RequestCallBack<String> {

    final MinePostsActivity activity;

    MinePostsLoadCallback(MinePostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        String JSONString = arg0.result;
        // Logs the raw body at error level, printing "null" when the result is null.
        Log.e("response", String.valueOf(JSONString));
        if (!TextUtils.isEmpty(JSONString)) {
            try {
                JSONObject j = new JSONObject(JSONString);
                if ("success".equalsIgnoreCase(j.getString("status"))) {
                    // Created on first use so the first reply can add to it even if nothing built
                    // it earlier.
                    if (activity.postList == null) {
                        activity.postList = new ArrayList<Post>();
                    }
                    // A first load or pull-down refresh has isLoadMore false, so the old posts are
                    // dropped; a load-more keeps them and appends.
                    if (!activity.isLoadMore) {
                        activity.postList.clear();
                    }
                    activity.maxPage = j.getInt("maxpage");
                    // For example currentPage 3 with maxpage 3 turns the footer's more-data state
                    // off, while currentPage 2 with maxpage 3 keeps it on.
                    if (activity.currentPage >= activity.maxPage) {
                        activity.listView.setHasMoreData(false);
                    } else {
                        activity.listView.setHasMoreData(true);
                    }

                    JSONArray jsonArray = j.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every key read below except "shareurl" is required; a missing one
                            // throws JSONException, which sends 0 but leaves the posts parsed
                            // before it in postList.
                            Post post = new Post();
                            post.setId(jsonArray.getJSONObject(i).getInt("id"));
                            // The rows read the post's id as cateId and its author as postId, as the feeds fill them.
                            post.setCateId(jsonArray.getJSONObject(i).getInt("id"));
                            post.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                            post.setPostId(jsonArray.getJSONObject(i).getInt("uid"));
                            post.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            post.setContentBody(jsonArray.getJSONObject(i).getString("content_body"));
                            post.setPostTime(jsonArray.getJSONObject(i).getString("posttime"));
                            post.setFrom(jsonArray.getJSONObject(i).getString("cfrom"));
                            post.setRetId(jsonArray.getJSONObject(i).getInt("retid"));
                            post.setLitpic(jsonArray.getJSONObject(i).getString("litpic"));
                            post.setRetTimes(jsonArray.getJSONObject(i).getInt("rettimes"));
                            post.setRepTimes(jsonArray.getJSONObject(i).getInt("reptimes"));
                            post.setHits(jsonArray.getJSONObject(i).getInt("hits"));
                            post.setOnlyMe(jsonArray.getJSONObject(i).getInt("only_me"));
                            post.setIsImg(jsonArray.getJSONObject(i).getInt("isimg"));
                            post.setIsOnTop(jsonArray.getJSONObject(i).getInt("isontop"));
                            post.setPraiseTimes(jsonArray.getJSONObject(i).getInt("praisetimes"));
                            post.setOpposeTimes(jsonArray.getJSONObject(i).getInt("opposetimes"));
                            post.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                            post.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                            // Posts without "shareurl" keep whatever share URL a new Post starts
                            // with.
                            if (jsonArray.getJSONObject(i).has("shareurl")) {
                                post.setShareUrl(jsonArray.getJSONObject(i).getString("shareurl"));
                            }
                            post.setImgNum(jsonArray.getJSONObject(i).getInt("imgnum"));

                            // Image entries are copied as plain strings in server order.
                            JSONArray imglistArray = jsonArray.getJSONObject(i).getJSONArray("imglist");
                            List<String> imglist = new ArrayList<String>();
                            for (int j1 = 0; j1 < imglistArray.length(); j1++) {
                                imglist.add(imglistArray.getString(j1));
                            }
                            post.setImgList(imglist);

                            // Each praise entry becomes a UserBrief with uid, nickname, avatar and
                            // post time.
                            JSONArray praiselistArray = jsonArray.getJSONObject(i).getJSONArray("praiselist");
                            List<UserBrief> praiselist = new ArrayList<UserBrief>();
                            for (int k = 0; k < praiselistArray.length(); k++) {
                                UserBrief userBrief = new UserBrief();
                                userBrief.setUid(praiselistArray.getJSONObject(k).getInt("uid"));
                                userBrief.setNickname(praiselistArray.getJSONObject(k).getString("nickname"));
                                userBrief.setAvatar(praiselistArray.getJSONObject(k).getString("avatar"));
                                userBrief.setPostTime(praiselistArray.getJSONObject(k).getString("posttime"));
                                praiselist.add(userBrief);
                            }
                            post.setPraiseList(praiselist);

                            // Each comment keeps only its uid, nickname, time and body.
                            JSONArray commentlistArray = jsonArray.getJSONObject(i).getJSONArray("commentlist");
                            List<Comment> commentlist = new ArrayList<Comment>();
                            for (int k = 0; k < commentlistArray.length(); k++) {
                                Comment comment = new Comment();
                                comment.setUid(commentlistArray.getJSONObject(k).getInt("uid"));
                                comment.setNickname(commentlistArray.getJSONObject(k).getString("nickname"));
                                comment.setPostTime(commentlistArray.getJSONObject(k).getString("posttime"));
                                comment.setCommentBody(commentlistArray.getJSONObject(k).getString("comment_body"));
                                commentlist.add(comment);
                            }
                            post.setCommentList(commentlist);

                            post.setIsFocus(jsonArray.getJSONObject(i).getInt("isFocus"));
                            post.setIsFav(jsonArray.getJSONObject(i).getInt("isFav"));
                            post.setIsPraise(jsonArray.getJSONObject(i).getInt("isPraise"));
                            activity.postList.add(post);
                        }
                        // Sent once per page, after every post is added, so the list redraws once.
                        activity.handler.sendEmptyMessage(3);
                    } else {
                        // An empty page shows the empty view on a fresh load, but on a load-more
                        // only marks the footer as having no more data and the existing posts
                        // stay.
                        if (!activity.isLoadMore) {
                            activity.handler.sendEmptyMessage(1);
                        } else {
                            activity.listView.showNoMoreData();
                        }
                    }
                } else {
                    // Any status other than "success", ignoring case, is shown as an error.
                    activity.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(0);
            }
        } else {
            // An empty or null body is treated as no posts rather than as an error.
            activity.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        // Shows the error view in either load mode; this callback leaves currentPage as the
        // request set it.
        activity.handler.sendEmptyMessage(0);
    }
}
