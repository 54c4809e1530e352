/*
 * Handles the HTTP response of a contact list request for ContactActivity, writing parsed users
 * directly into the activity's contactList and pageCount and reporting each outcome as an empty
 * message on the activity's handler. A success status with users sends message 3, an empty or null
 * body sends 1, and a non-success status, a JSON error or a transport failure in onFailure sends
 * 0.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactListCallback3 extends RequestCallBack<String>
{
  private final ContactActivity activity;

  ContactListCallback3(ContactActivity activity)
  {
    this.activity = activity;
  }

  public void onLoading(long total, long current, boolean isUploading)
  {
  }

  public void onStart()
  {
  }

  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    String users = responseInfo.result;

    if (!TextUtils.isEmpty(users))
    {
      // A first page is cleared before parsing, so a failed status leaves it empty, and a JSON
      // error part way through keeps only the users added before it; a next page (isLoading) appends.
      if (!this.activity.isLoading) {
        this.activity.contactList.clear();
      }
      try
      {
        JSONObject json = new JSONObject(users);
        String msg = json.getString("status");
        if ("success".equalsIgnoreCase(msg))
        {
          // maxpage defaults to 1 when the field is absent, so a response without it is treated as
          // a single page.
          this.activity.pageCount = json.optInt("maxpage", 1);
          JSONArray array = json.getJSONArray("list");
          if ((array != null) && (array.length() > 0))
          {
            for (int i = 0; i < array.length(); i++)
            {
              // Each entry must carry avatar, id and nickname; prepareContact runs on the User
              // before it joins contactList.
              json = array.getJSONObject(i);
              User u = new User();
              u.setAvatar(json.getString("avatar"));
              u.setId(json.getInt("id"));
              u.setNickname(json.getString("nickname"));
              this.activity.prepareContact(u);
              this.activity.contactList.add(u);
            }
            this.activity.handler.sendEmptyMessage(3);
          }
          else
          {
            // No contacts returned: switch the load type and load again
            this.activity.loadType = 1;
            this.activity.loadData();
          }
        }
        else
        {
          // Any status other than success, in any letter case, is treated as failure without
          // reading maxpage or list.
          this.activity.handler.sendEmptyMessage(0);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.activity.handler.sendEmptyMessage(0);
      }

    }
    else
    {
      this.activity.handler.sendEmptyMessage(1);
    }
  }

  public void onFailure(HttpException error, String msg)
  {
    this.activity.handler.sendEmptyMessage(0);
  }
}
