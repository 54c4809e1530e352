/*
 * Parses the followed-posts response into Post objects in the fragment's postList, then signals
 * the fragment's handler so the list can update. The fragment's page, maxPage and loadMore fields
 * are shared with the refresh and load-more listeners: loadMore decides whether the old list is
 * cleared, and page compared with the returned maxpage decides whether the container offers more
 * data. When statusFocus is not positive, the fragment switches dataSource to 1 and loads the
 * recommended list instead. The handler gets message 3 after a filled page, 1 for an empty body or
 * an empty first page, and 0 for any failure.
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

class HomeFollowDataCallback extends RequestCallBack<String> {

    final HomeFollowFragment fragment;

    HomeFollowDataCallback(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        // An empty or null body skips parsing and sends message 1, the same code as an empty first
        // page.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                // getString throws if status is missing, which lands in the catch and sends
                // message 0.
                if ("success".equalsIgnoreCase(o.getString("status"))) {
                    int total = o.getInt("statusFocus");
                    // A total of zero or below takes the recommended-list branch, and setting
                    // dataSource to 1 there makes later refresh and load-more calls stay on that
                    // list.
                    if (total > 0) {
                        // The list is created on the first successful response and kept across
                        // pages.
                        if (fragment.postList == null) {
                            fragment.postList = new ArrayList<>();
                        }
                        // A refresh or first load (loadMore false) replaces the list; a load-more
                        // appends to it.
                        if (!fragment.loadMore) {
                            fragment.postList.clear();
                        }
                        fragment.maxPage = o.getInt("maxpage");
                        // Example: page 2 with maxpage 2 turns more data off; page 1 with maxpage
                        // 3 keeps it on.
                        if (fragment.page >= fragment.maxPage) {
                            fragment.container.setHasMoreData(false);
                        } else {
                            fragment.container.setHasMoreData(true);
                        }
                        JSONArray jsonArray = o.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Post recommend;
                            // Each field read with a get method is required: a missing key throws
                            // JSONException, and posts added before it stay in postList while
                            // message 0 is sent.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recommend = new Post();
                                // The entry's id key fills both cateId, which the detail listeners
                                // send, and id; postId comes from the uid key and uid from cateid.
                                recommend.setCateId(jsonArray.getJSONObject(i).getInt("id"));
                                recommend.setId(jsonArray.getJSONObject(i).getInt("id"));
                                recommend.setUid(jsonArray.getJSONObject(i).getInt("cateid"));
                                recommend.setPostId(jsonArray.getJSONObject(i).getInt("uid"));
                                recommend.setTitle(jsonArray.getJSONObject(i).getString("title"));
                                recommend.setContent(jsonArray.getJSONObject(i).getString("content_body"));
                                recommend.setPostTime(jsonArray.getJSONObject(i).getString("posttime"));
                                recommend.setCfrom(jsonArray.getJSONObject(i).getString("cfrom"));
                                recommend.setRetId(jsonArray.getJSONObject(i).getInt("retid"));
                                recommend.setRetBrief(jsonArray.getJSONObject(i).getString("litpic"));
                                recommend.setRetTimes(jsonArray.getJSONObject(i).getInt("rettimes"));
                                recommend.setRepTimes(jsonArray.getJSONObject(i).getInt("reptimes"));
                                recommend.setHits(jsonArray.getJSONObject(i).getInt("hits"));
                                recommend.setOnlyMe(jsonArray.getJSONObject(i).getInt("only_me"));
                                recommend.setIsImg(jsonArray.getJSONObject(i).getInt("isimg"));
                                recommend.setIsOnTop(jsonArray.getJSONObject(i).getInt("isontop"));
                                recommend.setPraiseTimes(jsonArray.getJSONObject(i).getInt("praisetimes"));
                                recommend.setOpposeTimes(jsonArray.getJSONObject(i).getInt("opposetimes"));
                                recommend.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
                                recommend.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                                // A missing contype defaults to 1.
                                recommend.setContype(jsonArray.getJSONObject(i).optInt("contype", 1));
                                // The price always gets a fixed one-character prefix, so a missing
                                // price leaves only that character.
                                recommend.setPrice("\uffe5" + jsonArray.getJSONObject(i).optString("price", ""));
                                JSONObject goBuy = jsonArray.getJSONObject(i).optJSONObject("go_buy");
                                // An ItemLink is attached even when go_buy is absent, with empty
                                // ids and type 1, so getItemLink() is non-null for posts parsed
                                // here.
                                ItemLink itemLink = new ItemLink();
                                if (goBuy != null) {
                                    itemLink.setItemId(goBuy.optString("itemid", ""));
                                    itemLink.setItemType(goBuy.optInt("itemtype", 1));
                                    itemLink.setPid(goBuy.optString("pid",""));
                                }
                                recommend.setItemLink(itemLink);
                                recommend.setImgNum(jsonArray.getJSONObject(i).getInt("imgnum"));
                                // shareurl is optional; without it the share URL is not set here.
                                if (jsonArray.getJSONObject(i).has("shareurl")) {
                                    recommend.setShareUrl(jsonArray.getJSONObject(i).getString("shareurl"));
                                }
                                // imglist, praiselist and commentlist must be present, though each
                                // may be empty.
                                JSONArray imgArray = jsonArray.getJSONObject(i).getJSONArray("imglist");
                                List<String> imgList = new ArrayList<>();
                                for (int j = 0; j < imgArray.length(); j++) {
                                    imgList.add(imgArray.getString(j));
                                }
                                recommend.setImgList(imgList);
                                JSONArray praiseArray = jsonArray.getJSONObject(i).getJSONArray("praiselist");
                                List<UserBrief> praiseList = new ArrayList<>();
                                UserBrief praiseUser;
                                for (int j = 0; j < praiseArray.length(); j++) {
                                    praiseUser = new UserBrief();
                                    praiseUser.setUid(praiseArray.getJSONObject(j).getInt("uid"));
                                    praiseUser.setNickname(praiseArray.getJSONObject(j).getString("nickname"));
                                    praiseUser.setAvatar(praiseArray.getJSONObject(j).getString("avatar"));
                                    praiseUser.setPostTime(praiseArray.getJSONObject(j).getString("posttime"));
                                    praiseList.add(praiseUser);
                                }
                                recommend.setPraiseList(praiseList);
                                JSONArray commentArray = jsonArray.getJSONObject(i).getJSONArray("commentlist");
                                List<Comment> commentList = new ArrayList<>();
                                Comment comment;
                                for (int j = 0; j < commentArray.length(); j++) {
                                    comment = new Comment();
                                    comment.setUid(commentArray.getJSONObject(j).getInt("uid"));
                                    comment.setNickname(commentArray.getJSONObject(j).getString("nickname"));
                                    comment.setPostTime(commentArray.getJSONObject(j).getString("posttime"));
                                    comment.setBody(commentArray.getJSONObject(j).getString("comment_body"));
                                    commentList.add(comment);
                                }
                                recommend.setCommentList(commentList);
                                // isFocus is later changed in place on these same Post objects by
                                // the follow callbacks.
                                recommend.setIsFocus(jsonArray.getJSONObject(i).getInt("isFocus"));
                                recommend.setIsFav(jsonArray.getJSONObject(i).getInt("isFav"));
                                recommend.setIsPraise(jsonArray.getJSONObject(i).getInt("isPraise"));

                                fragment.postList.add(recommend);
                            }
                            // Sent once after the whole page is appended, not once per post.
                            fragment.handler.sendEmptyMessage(3);
                        } else {
                            // An empty list on the first page sends message 1; during load-more,
                            // the container only reports that there is no more data.
                            if (!fragment.loadMore) {
                                fragment.handler.sendEmptyMessage(1);
                            } else {
                                fragment.container.showNoMoreData();
                            }
                        }
                    } else {
                        // nobody followed yet: fall back to the recommended list
                        fragment.dataSource = 1;
                        fragment.loadRecommendList();
                    }
                } else {
                    // A status other than success sends message 0 without touching postList.
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                fragment.handler.sendEmptyMessage(0);
            }
        } else {
            fragment.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Network or HTTP errors send message 0 and leave postList as it was.
        fragment.handler.sendEmptyMessage(0);
    }

}
