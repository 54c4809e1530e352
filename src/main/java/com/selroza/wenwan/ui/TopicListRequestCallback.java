/*
 * Turns the topic list reply into Post objects for the activity. The reply's status, maxpage and
 * list decide the outcome. The page counter shared with the pull and scroll listeners is compared
 * with maxpage to turn further loading on or off. isLoadMore decides whether earlier posts are
 * cleared, and each list entry is mapped into a Post with its images, praises and comments. Each
 * path ends by posting a code to TopicListHandler or by telling the list there is no more data.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.ItemLink;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of topic posts into activity.topics and reports to the handler. It sends 0 on
 * failure, 1 when the first page is empty, and 3 when posts are added.
 */
class TopicListRequestCallback extends RequestCallBack<String> {

        final TopicListActivity activity;

        TopicListRequestCallback(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A network failure posts 0, which TopicListHandler shows as the error state.
            activity.handler.sendEmptyMessage(0);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            String result = responseInfo.result;

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // The status comparison ignores case; any other status posts 0 and leaves
                    // topics untouched.
                    if (!"success".equalsIgnoreCase(resultJson.getString("status"))) {
                        activity.handler.sendEmptyMessage(0);
                        return;
                    } else {
                        // The list is created on the first successful reply, so code that reads
                        // topics before then can find it null.
                        if (activity.topics == null) {
                            activity.topics = new ArrayList<>();
                        }

                        // Only a first load or a refresh clears the list; load-more keeps earlier
                        // pages and appends. Clearing happens before parsing, so a JSON error
                        // later can leave the list empty or only partly filled.
                        if (!activity.isLoadMore) {
                            activity.topics.clear();
                        }

                        // maxPage is updated from each successful reply, so the listeners' page <
                        // maxPage checks use the latest count. For example, page 2 with maxpage 2
                        // turns more data off, and page 1 with maxpage 2 turns it on.
                        activity.maxPage = resultJson.getInt("maxpage");
                        if ((activity.page) >= activity.maxPage) {
                            activity.refreshListView.setHasMoreData(false);
                        } else {
                            activity.refreshListView.setHasMoreData(true);
                        }

                        // getJSONArray throws when list is missing, which ends in the catch and
                        // posts 0.
                        JSONArray postArray = resultJson.getJSONArray("list");

                        if (postArray != null && postArray.length() > 0) {

                            for (int i = 0; i < postArray.length(); i++) {
                                // Each key read with getInt, getString or getJSONArray must be
                                // present. One missing key in any entry aborts the rest of the
                                // page through JSONException; only the opt reads fall back to
                                // defaults.
                                Post post = new Post();

                                post.setCateId(postArray.getJSONObject(i).getInt("id"));
                                post.setId(postArray.getJSONObject(i).getInt("id"));
                                post.setUid(postArray.getJSONObject(i).getInt("cateid"));
                                post.setPostId(postArray.getJSONObject(i).getInt("uid"));
                                post.setTitle(postArray.getJSONObject(i).getString("title"));
                                post.setContent(postArray.getJSONObject(i).getString("content_body"));
                                post.setPostTime(postArray.getJSONObject(i).getString("posttime"));
                                post.setCfrom(postArray.getJSONObject(i).getString("cfrom"));
                                post.setRetId(postArray.getJSONObject(i).getInt("retid"));
                                post.setRetBrief(postArray.getJSONObject(i).getString("litpic"));
                                post.setRetTimes(postArray.getJSONObject(i).getInt("rettimes"));
                                post.setRepTimes(postArray.getJSONObject(i).getInt("reptimes"));
                                post.setHits(postArray.getJSONObject(i).getInt("hits"));
                                post.setOnlyMe(postArray.getJSONObject(i).getInt("only_me"));
                                post.setIsImg(postArray.getJSONObject(i).getInt("isimg"));
                                post.setIsOnTop(postArray.getJSONObject(i).getInt("isontop"));
                                post.setPraiseTimes(postArray.getJSONObject(i).getInt("praisetimes"));
                                post.setOpposeTimes(postArray.getJSONObject(i).getInt("opposetimes"));
                                post.setNickname(postArray.getJSONObject(i).getString("nickname"));
                                post.setAvatar(postArray.getJSONObject(i).getString("avatar"));

                                // contype defaults to 1. The price always gets the fixed prefix
                                // character, so a missing price yields that character alone.
                                post.setContype(postArray.getJSONObject(i).optInt("contype",1));
                                post.setPrice("\uffe5"+postArray.getJSONObject(i).optString("price",""));

                                // An ItemLink is attached to every post, empty when go_buy is
                                // absent; itemid and pid then default to empty strings and
                                // itemtype to 1.
                                JSONObject itemLinkJsonObject = postArray.getJSONObject(i).optJSONObject("go_buy");
                                ItemLink itemLink = new ItemLink();
                                if(itemLinkJsonObject!=null){
                                    itemLink.setItemId(itemLinkJsonObject.optString("itemid",""));
                                    itemLink.setItemType(itemLinkJsonObject.optInt("itemtype",1));
                                    itemLink.setPid(itemLinkJsonObject.optString("pid",""));
                                }
                                post.setItemLink(itemLink);

                                // shareurl is optional and stays unset on the Post when the reply
                                // has none.
                                if(postArray.getJSONObject(i).has("shareurl")){
                                    post.setShareUrl(postArray.getJSONObject(i).getString("shareurl"));
                                }

                                post.setImgNum(postArray.getJSONObject(i).getInt("imgnum"));
                                // imglist, praiselist and commentlist must be present but may be
                                // empty; each becomes a new list on the Post.
                                JSONArray imgListArray = postArray.getJSONObject(i).getJSONArray("imglist");
                                List<String> imgList = new ArrayList<>();
                                for (int j = 0; j < imgListArray.length(); j++) {
                                    imgList.add(imgListArray.getString(j));
                                }
                                post.setImgList(imgList);

                                JSONArray praiseListArray = postArray.getJSONObject(i).getJSONArray("praiselist");
                                List<UserBrief> praiseList = new ArrayList<>();
                                for (int j = 0; j < praiseListArray.length(); j++) {
                                    UserBrief userBrief = new UserBrief();
                                    userBrief.setUid(praiseListArray.getJSONObject(j).getInt("uid"));
                                    userBrief.setNickname(praiseListArray.getJSONObject(j).getString("nickname"));
                                    userBrief.setAvatar(praiseListArray.getJSONObject(j).getString("avatar"));
                                    userBrief.setPostTime(praiseListArray.getJSONObject(j).getString("posttime"));
                                    praiseList.add(userBrief);
                                }
                                post.setPraiseList(praiseList);

                                JSONArray commentListArray = postArray.getJSONObject(i).getJSONArray("commentlist");
                                List<Comment> commentList = new ArrayList<>();
                                for (int j = 0; j < commentListArray.length(); j++) {
                                    Comment comment = new Comment();
                                    comment.setUid(commentListArray.getJSONObject(j).getInt("uid"));
                                    comment.setNickname(commentListArray.getJSONObject(j).getString("nickname"));
                                    comment.setPostTime(commentListArray.getJSONObject(j).getString("posttime"));
                                    comment.setBody(commentListArray.getJSONObject(j).getString("comment_body"));
                                    commentList.add(comment);
                                }
                                post.setCommentList(commentList);

                                post.setIsFocus(postArray.getJSONObject(i).getInt("isFocus"));
                                post.setIsFav(postArray.getJSONObject(i).getInt("isFav"));
                                post.setIsPraise(postArray.getJSONObject(i).getInt("isPraise"));

                                activity.topics.add(post);
                            }
                            // Code 3 is posted once, after all entries of the page have been
                            // added.
                            activity.handler.sendEmptyMessage(3);
                            return;
                        } else {
                            // An empty list on a first load or refresh posts 1 with topics already
                            // cleared, which shows the error state. During load-more the earlier
                            // posts stay and the list is only told it has reached the end.
                            if (!activity.isLoadMore) {
                                activity.handler.sendEmptyMessage(1);
                            } else {
                                activity.refreshListView.onNoMoreData();
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error posts 0, even when some posts of this page were already
                    // added.
                    activity.handler.sendEmptyMessage(0);
                }
            } else {
                // An empty body posts 1, the same code as an empty first page, not the failure
                // code 0.
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
