/*
 * Parses one page of the contact list into ContactActivity.friendList and signals the activity's
 * handler with a result code. The codes are 14 when rows were added, 12 when there is nothing to
 * show, 11 for an empty body or bad JSON, and 13 for a transport failure. isLoadMore, set before
 * the request, chooses between replacing and appending. maxpage compared with currentPage drives
 * the list's more-data footer.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表加载回调
 */
class ContactListCallback extends RequestCallBack<String> {
  final ContactActivity contactActivity;

  ContactListCallback(ContactActivity contactActivity) {
    this.contactActivity = contactActivity;
  }

  @Override
  public void onFailure(HttpException error, String b) {
    contactActivity.handler.sendEmptyMessage(13);
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    String json = responseInfo.result;
    if (!TextUtils.isEmpty(json)) {
      JSONObject obj;
      try {
        obj = new JSONObject(json);
        if ("success".equalsIgnoreCase(obj.getString("status"))) {
          // The list is created on first use, so the activity can start with none.
          if (null == contactActivity.friendList) {
            contactActivity.friendList = new ArrayList<Friend>();
          }
          if (!contactActivity.isLoadMore) {
            contactActivity.friendList.clear();
          }
          // Example: currentPage 2 with maxpage 5 keeps paging on, while currentPage 5 turns it
          // off.
          contactActivity.maxPage = obj.getInt("maxpage");
          if (contactActivity.currentPage >= contactActivity.maxPage) {
            contactActivity.refreshListView.setHasMoreData(false);
          } else {
            contactActivity.refreshListView.setHasMoreData(true);
          }
          JSONArray jsonArray = obj.getJSONArray("list");
          if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
              Friend user = new Friend();
              user.setUid(jsonArray.getJSONObject(i).getInt("uid"));
              user.setNickname(jsonArray.getJSONObject(i).getString("nickname"));
              user.setLastTime(jsonArray.getJSONObject(i).getString("avatar"));
              // linkman is optional. A missing or empty value becomes a fixed default label, which
              // is stored as the signature.
              String linkman = jsonArray.getJSONObject(i).optString("linkman", "");
              if (StringUtils.isEmpty(linkman)) {
                linkman = "系统推荐";
              }
              user.setSignature(linkman);
              user.setFocus(jsonArray.getJSONObject(i).getInt("isFocus"));
              contactActivity.friendList.add(user);
            }
          } else {
            // An empty page returns early with code 12 and skips code 14, whether or not it is
            // loading more.
            contactActivity.handler.sendEmptyMessage(12);
            return;
          }
          contactActivity.handler.sendEmptyMessage(14);
        } else {
          // A non-success status on the first page shows the empty state. While paging it only
          // marks the end of the list.
          if (!contactActivity.isLoadMore) {
            contactActivity.handler.sendEmptyMessage(12);
          } else {
            contactActivity.refreshListView.showNoMoreData();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        contactActivity.handler.sendEmptyMessage(11);
      }
    } else {
      contactActivity.handler.sendEmptyMessage(11);
    }
  }
}
