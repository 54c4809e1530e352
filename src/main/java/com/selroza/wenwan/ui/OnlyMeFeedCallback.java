/*
 * Parses a feed response of posts into OnlyMeActivity.feeds and reports the outcome to the
 * activity's handler, which OnlyMeHandler maps to the error view (0), the empty view (1) or the
 * content (3). The activity's loading flag is set by the refresh listeners before loadFeeds and
 * chooses between replacing and appending. page is compared with the maxpage count kept in
 * pageIndex to stop further paging. onStart and onLoading do nothing, so the screen does not
 * change while the request runs.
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

class OnlyMeFeedCallback extends RequestCallBack<String> {

    final OnlyMeActivity activity;

    OnlyMeFeedCallback(OnlyMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long total, long currentDownloaded, boolean isUploading) {
    }

    /**
     * Any HTTP failure shows the error view, including one during a load more.
     */
    @Override
    public void onFailure(HttpException e, String msg) {
        activity.handler.sendEmptyMessage(0);
    }


    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resp = new JSONObject(result);
                String status = resp.getString("status");
                if ("success".equalsIgnoreCase(status)) {
                    // The list is created on first use, so the code below can add to it without a
                    // null check.
                    if (activity.feeds == null) {
                        activity.feeds = new ArrayList<Post>();
                    }
                    // With loading false the previous posts are dropped; with it true, the new
                    // page is appended below them.
                    if (!activity.loading) {
                        activity.feeds.clear();
                    }

                    // pageIndex receives the total page count. The check is for equality, so with
                    // page 2 and maxpage 2 more data is switched off, while a page past maxpage
                    // leaves it on.
                    activity.pageIndex = resp.getInt("maxpage");
                    if (activity.page == activity.pageIndex) {
                        activity.refreshListView.setHasMoreData(false);
                    }

                    JSONArray posts = resp.getJSONArray("list");
                    if (posts != null && posts.length() > 0) {
                        for (int i = 0; i < posts.length(); i++) {
                            Post post = new Post();
                            post.setId(posts.getJSONObject(i).getInt("id"));
                            // The rows read the post's id as cateId and its author as postId, as the feeds fill them.
                            post.setCateId(posts.getJSONObject(i).getInt("id"));
                            post.setUid(posts.getJSONObject(i).getInt("uid"));
                            // OnlyMeFollowClickListener reads this value back through getPostId
                            // and hands it to UserRelationOps.setFollow.
                            post.setPostId(posts.getJSONObject(i).getInt("uid"));
                            post.setTitle(posts.getJSONObject(i).getString("title"));
                            post.setContentBody(posts.getJSONObject(i).getString("content_body"));
                            post.setPostTime(posts.getJSONObject(i).getString("posttime"));
                            post.setFrom(posts.getJSONObject(i).getString("cfrom"));
                            post.setRetId(posts.getJSONObject(i).getInt("retid"));
                            post.setLitPic(posts.getJSONObject(i).getString("litpic"));
                            post.setRetTimes(posts.getJSONObject(i).getInt("rettimes"));
                            post.setRepTimes(posts.getJSONObject(i).getInt("reptimes"));
                            post.setHits(posts.getJSONObject(i).getInt("hits"));
                            post.setOnlyMe(posts.getJSONObject(i).getInt("only_me"));
                            post.setIsImg(posts.getJSONObject(i).getInt("isimg"));
                            post.setIsOnTop(posts.getJSONObject(i).getInt("isontop"));
                            post.setPraiseTimes(posts.getJSONObject(i).getInt("praisetimes"));
                            post.setOpposeTimes(posts.getJSONObject(i).getInt("opposetimes"));
                            post.setNickname(posts.getJSONObject(i).getString("nickname"));
                            post.setAvatar(posts.getJSONObject(i).getString("avatar"));
                            post.setImgNum(posts.getJSONObject(i).getInt("imgnum"));
                            // imglist, praiselist and commentlist must all be arrays; a missing or
                            // non-array value throws, and the response ends as message 0. Each
                            // post gets its own new lists, which stay empty when the array is
                            // empty.
                            JSONArray imgList = posts.getJSONObject(i).getJSONArray("imglist");
                            List<String> img = new ArrayList<String>();
                            for (int j = 0; j < imgList.length(); j++) {
                                img.add(imgList.getString(j));
                            }
                            post.setImgList(img);
                            JSONArray praiseList = posts.getJSONObject(i).getJSONArray("praiselist");
                            List<UserBrief> praised = new ArrayList<UserBrief>();
                            for (int j = 0; j < praiseList.length(); j++) {
                                UserBrief brief = new UserBrief();
                                brief.setUid(praiseList.getJSONObject(j).getInt("uid"));
                                brief.setNickname(praiseList.getJSONObject(j).getString("nickname"));
                                brief.setAvatar(praiseList.getJSONObject(j).getString("avatar"));
                                brief.setPostTime(praiseList.getJSONObject(j).getString("posttime"));
                                praised.add(brief);
                            }
                            post.setPraiseList(praised);
                            JSONArray commentList = posts.getJSONObject(i).getJSONArray("commentlist");
                            List<Comment> commented = new ArrayList<Comment>();
                            for (int j = 0; j < commentList.length(); j++) {
                                Comment comment = new Comment();
                                comment.setUid(commentList.getJSONObject(j).getInt("uid"));
                                comment.setNickname(commentList.getJSONObject(j).getString("nickname"));
                                comment.setPostTime(commentList.getJSONObject(j).getString("posttime"));
                                comment.setCommentBody(commentList.getJSONObject(j).getString("comment_body"));
                                commented.add(comment);
                            }
                            post.setCommentList(commented);
                            // isFocus is the state that OnlyMeFollowClickListener later passes to
                            // setFollow.
                            post.setIsFocus(posts.getJSONObject(i).getInt("isFocus"));
                            post.setIsFav(posts.getJSONObject(i).getInt("isFav"));
                            post.setIsPraise(posts.getJSONObject(i).getInt("isPraise"));
                            activity.feeds.add(post);
                        }
                        activity.handler.sendEmptyMessage(3);
                    } else {
                        // During a load more, an empty page keeps the shown posts and marks the
                        // footer as finished; only a fresh load reports the empty view.
                        if (!activity.loading) {
                            activity.handler.sendEmptyMessage(1);
                        } else {
                            activity.refreshListView.onNoMoreData();
                        }
                    }
                } else {
                    activity.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(0);
            }
        } else {
            // An empty body is treated as no content and shows the empty view.
            activity.handler.sendEmptyMessage(1);
        }
    }
}
