/*
 * Parses the server reply to a registration request and drives the tips on the second registration
 * step. On a status of "success" in any letter case, it builds a User from the token and the data
 * object and shows a success tip. Two seconds later it posts message 1000 to the activity's
 * handler, which saves the user and closes the screen. Every failure path shows the fail tip and
 * posts message 999 after two seconds, which hides the tips again.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterRequestCallback extends RequestCallBack<String> {

    final RegistStep2Activity activity;

    RegisterRequestCallback(RegistStep2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(HttpException error, String msg) {
        // A network failure shows the generic register_fail text, never a server message.
        activity.loadingDialog.dismiss();
        activity.failTip.setText(R.string.register_fail);
        UiUtils.showView(activity.failTip);
        activity.handler.sendEmptyMessageDelayed(999, 2000);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        // The dialog is dismissed first so it closes whichever branch follows.
        activity.loadingDialog.dismiss();
        // 解析服务端返回的数据
        String resposeString = result.result;
        if(!TextUtils.isEmpty(resposeString)){
            try {
                JSONObject object = new JSONObject(resposeString);
                if("success".equalsIgnoreCase(object.getString("status"))){// 注册成功
                    String token = object.getString("token");
                    JSONObject data = object.getJSONObject("data");
                    // The user is assigned to the activity before its fields are filled. If a
                    // later get call throws on a missing or non-numeric field, the catch shows the
                    // fail tip and the partly filled object stays on the activity. Only the
                    // message-1000 path saves a user.
                    activity.user = new User();
                    activity.user.setToken(token);
                    activity.user.setAvatar(data.getString("avatar"));
                    activity.user.setCity(data.getString("city"));
                    activity.user.setCityId(data.getInt("cityid"));
                    activity.user.setId(data.getInt("id"));
                    activity.user.setIsFocus(data.getInt("isFocus"));
                    activity.user.setLocation(data.getString("location"));
                    activity.user.setNickname(data.getString("nickname"));
                    activity.user.setPhone(data.getString("phone"));
                    activity.user.setProvince(data.getString("province"));
                    activity.user.setProvinceId(data.getInt("provinceid"));
                    // 1男2女 其他保密
                    if (data.getInt("sex") == 1) {
                        activity.user.setSex("male");
                    } else if (data.getInt("sex") == 2) {
                        activity.user.setSex("female");
                    } else {
                        activity.user.setSex("secret");
                    }
                    activity.user.setSignature(data.getString("signature"));
                    activity.user.setStatusCollect(data.getInt("statusCollect"));
                    activity.user.setStatusBlack(data.getInt("statusBlack"));
                    activity.user.setStatusComment(data.getInt("statusComment"));
                    activity.user.setStatusFocus(data.getInt("statusFocus"));
                    activity.user.setStatusFans(data.getInt("statusFans"));
                    activity.user.setStatusLikes(data.getInt("statusLikes"));
                    activity.user.setStatusLikeds(data.getInt("statusLikeds"));
                    activity.user.setStatusSend(data.getInt("statusSend"));
                    activity.user.setUsername(data.getString("username"));
                    activity.successTip.setText("注册成功");
                    UiUtils.showView(activity.successTip);
                    // The two-second delay keeps the success tip visible before the handler saves
                    // the user and finishes the activity.
                    activity.handler.sendEmptyMessageDelayed(1000, 2000);
                }else{// 注册失败
                    // A missing msg key throws and lands in the catch; an empty msg falls back to
                    // the register_fail string.
                    String msg = object.getString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        activity.failTip.setText(msg);
                    }else{
                        activity.failTip.setText(R.string.register_fail);
                    }
                    UiUtils.showView(activity.failTip);
                    activity.handler.sendEmptyMessageDelayed(999, 2000);
                }
            } catch (JSONException e) {
                activity.failTip.setText(R.string.register_fail);
                UiUtils.showView(activity.failTip);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
            }
        }else{
            activity.failTip.setText(R.string.register_fail);
            UiUtils.showView(activity.failTip);
            activity.handler.sendEmptyMessageDelayed(999, 2000);
        }
    }
}
