/*
 * Parses one JSON page of the knowledge list into Post objects on the fragment's shared dataList,
 * then reports the outcome to the fragment's handler: 3 when rows were added, 1 when there is no
 * data, and 0 on failure. The fragment's page and isRefreshing fields, set by the listeners before
 * loadData, decide whether the list is replaced or appended and whether load-more stays on.
 * maxPage is stored from each successful response and read later by the refresh and load-more
 * listeners.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.UserBrief;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KnowledgeResponseCallback extends RequestCallBack<String> {
    final HomeKnowledgeFragment fragment;

    KnowledgeResponseCallback(HomeKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Any HTTP failure, on any page, ends in the error view through message 0.
        fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long l, long l1, boolean flag) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseinfo) {
        // A null or empty body is reported as no data (1), not as an error.
        String s = responseinfo.result;
        if (!TextUtils.isEmpty(s)) {
            try {
                final JSONObject json = new JSONObject(s);
                if ("success".equalsIgnoreCase(json.getString("status"))) {
                    // The list is created on the first successful response; later responses reuse
                    // the same object, which the click callbacks also iterate.
                    if (fragment.dataList == null) {
                        fragment.dataList = new ArrayList<Post>();
                    }
                    // A first-page load replaces the rows and a load-more appends to them. The
                    // clear happens before any row is parsed, so a JSONException later leaves only
                    // the rows added before it.
                    if (!fragment.isRefreshing) {
                        fragment.dataList.clear();
                    }
                    // If maxpage is missing, getInt throws JSONException, which lands in the catch
                    // and reports an error.
                    fragment.maxPage = json.getInt("maxpage");
                    UiUtils.logDebug((Object) ("maxPages:" + fragment.maxPage));
                    UiUtils.logDebug((Object) ("page:" + fragment.page));
                    // For example, page 2 with maxpage 2 turns load-more off, while page 1 with
                    // maxpage 2 turns it on.
                    if (fragment.page >= fragment.maxPage) {
                        fragment.pullRefreshListView.setHasMoreData(false);
                    } else {
                        fragment.pullRefreshListView.setHasMoreData(true);
                    }
                    final JSONArray list = json.getJSONArray("list");
                    // getJSONArray throws rather than returning null when list is absent, so a
                    // missing key goes to the catch. An empty array falls through to the else
                    // branch.
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            final Post p = new Post();
                            // Keys map to setters as written: id fills both cate id and id, cateid
                            // fills uid, and uid fills post id. The click and callback classes use
                            // post id to match and remove rows.
                            p.setCateId(list.getJSONObject(i).getInt("id"));
                            p.setId(list.getJSONObject(i).getInt("id"));
                            p.setUid(list.getJSONObject(i).getInt("cateid"));
                            p.setPostId(list.getJSONObject(i).getInt("uid"));
                            p.setTitle(list.getJSONObject(i).getString("title"));
                            p.setContent(list.getJSONObject(i).getString("content_body"));
                            p.setPostTime(list.getJSONObject(i).getString("posttime"));
                            p.setCfrom(list.getJSONObject(i).getString("cfrom"));
                            p.setRetId(list.getJSONObject(i).getInt("retid"));
                            p.setRetBrief(list.getJSONObject(i).getString("litpic"));
                            p.setRetTimes(list.getJSONObject(i).getInt("rettimes"));
                            p.setRepTimes(list.getJSONObject(i).getInt("reptimes"));
                            p.setHits(list.getJSONObject(i).getInt("hits"));
                            p.setOnlyMe(list.getJSONObject(i).getInt("only_me"));
                            p.setIsImg(list.getJSONObject(i).getInt("isimg"));
                            p.setIsOnTop(list.getJSONObject(i).getInt("isontop"));
                            p.setPraiseTimes(list.getJSONObject(i).getInt("praisetimes"));
                            p.setOpposeTimes(list.getJSONObject(i).getInt("opposetimes"));
                            p.setNickname(list.getJSONObject(i).getString("nickname"));
                            p.setAvatar(list.getJSONObject(i).getString("avatar"));
                            // shareurl is the only optional key; every other key read here must be
                            // present, or the whole response is treated as an error.
                            if (list.getJSONObject(i).has("shareurl")) {
                                p.setShareUrl(list.getJSONObject(i).getString("shareurl"));
                            }
                            p.setImgNum(list.getJSONObject(i).getInt("imgnum"));
                            // Image entries are copied as plain strings in array order.
                            final JSONArray imgArray = list.getJSONObject(i).getJSONArray("imglist");
                            final List<String> images = new ArrayList<String>();
                            for (int i1 = 0; i1 < imgArray.length(); i1++) {
                                images.add(imgArray.getString(i1));
                            }
                            p.setImgList(images);
                            // Each praise entry becomes a UserBrief holding uid, nickname, avatar
                            // and post time.
                            final JSONArray praiseLists = list.getJSONObject(i).getJSONArray("praiselist");
                            final List<UserBrief> praiseList = new ArrayList<UserBrief>();
                            for (int i1 = 0; i1 < praiseLists.length(); i1++) {
                                final UserBrief brief = new UserBrief();
                                brief.setUid(praiseLists.getJSONObject(i1).getInt("uid"));
                                brief.setNickname(praiseLists.getJSONObject(i1).getString("nickname"));
                                brief.setAvatar(praiseLists.getJSONObject(i1).getString("avatar"));
                                brief.setPostTime(praiseLists.getJSONObject(i1).getString("posttime"));
                                praiseList.add(brief);
                            }
                            p.setPraiseList(praiseList);
                            // Comment entries keep only uid, nickname, post time and body.
                            final JSONArray commentLists = list.getJSONObject(i).getJSONArray("commentlist");
                            final List<Comment> commentList = new ArrayList<Comment>();
                            for (int i2 = 0; i2 < commentLists.length(); i2++) {
                                final Comment comment = new Comment();
                                comment.setUid(commentLists.getJSONObject(i2).getInt("uid"));
                                comment.setNickname(commentLists.getJSONObject(i2).getString("nickname"));
                                comment.setPostTime(commentLists.getJSONObject(i2).getString("posttime"));
                                comment.setBody(commentLists.getJSONObject(i2).getString("comment_body"));
                                commentList.add(comment);
                            }
                            p.setCommentList(commentList);
                            // These three flags use camelCase keys, unlike the lowercase keys
                            // above.
                            p.setIsFocus(list.getJSONObject(i).getInt("isFocus"));
                            p.setIsFav(list.getJSONObject(i).getInt("isFav"));
                            p.setIsPraise(list.getJSONObject(i).getInt("isPraise"));
                            // A row is added only after all its fields parse, so a failing row is
                            // never half-added.
                            fragment.dataList.add(p);
                        }

                        //load success
                        fragment.handler.sendEmptyMessage(3);
                    } else {
                        // An empty page on a first-page load shows the empty view. On a load-more
                        // the existing rows stay, the footer is told there is no more data, and no
                        // handler message is sent.
                        if (fragment.isRefreshing == false) {
                            fragment.handler.sendEmptyMessage(1);
                        } else {
                            fragment.pullRefreshListView.onNoMoreData();
                        }
                    }
                } else {
                    // A status other than success, compared ignoring case, is shown as an error.
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                // Any missing or mistyped field in any row stops parsing and shows the error view.
                e.printStackTrace();
                fragment.handler.sendEmptyMessage(0);
            }

        } else {
            fragment.handler.sendEmptyMessage(1);
        }
    }

}
