/*
 * Handles the server reply to a bind request on the second bind step. A "success" status marks the
 * cached user as having a password, sets the bind flag for the activity's platform, saves the user
 * and shows a success tip. It then posts message 1000 to the activity's handler after two seconds.
 * A non-success reply shows an error dialog with the server message or a built fallback. Empty
 * replies, parse errors and network failures show the fail tip and post message 999 after two
 * seconds.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserSession2 extends RequestCallBack<String> {

    final BindStep2Activity activity;

    UserSession2(BindStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        activity.loadingDialog.dismiss();
        Log.d("debug", "failrespons" + arg1);
        activity.failTip.setText(activity.getBindFailText(activity.platform));
        UiUtils.showView(activity.failTip);
        activity.handler.sendEmptyMessageDelayed(999, 2000);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.loadingDialog.dismiss();
        String result = responseInfo.result;
        Log.d("debug", "response:" + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if ("success".equals(object.getString("status"))) {
                    User profile = activity.app.getUser_2();
                    if (profile != null) {
                        // setPassword(1) is only saved inside the platform branches below, so for
                        // a platform other than "qq", "wx" or "sina" the change stays in memory
                        // and is not saved.
                        profile.setPassword(1);
                    }
                    if ("qq".equals(activity.platform)) {
                        if (profile != null) {
                            profile.setBindQq(1);
                            activity.app.getUserDao().saveUser(profile);
                        }
                    } else if ("wx".equals(activity.platform)) {
                        if (profile != null) {
                            profile.setBindWx(1);
                            activity.app.getUserDao().saveUser(profile);
                        }
                    } else if ("sina".equals(activity.platform)) {
                        if (profile != null) {
                            profile.setBindWeibo(1);
                            activity.app.getUserDao().saveUser(profile);
                        }
                    }
                    activity.successTip.setText(activity.getBindSuccessText(activity.platform));
                    UiUtils.showView(activity.successTip);
                    activity.handler.sendEmptyMessageDelayed(1000, 2000);
                } else { // 绑定失败
                    // A missing msg key throws and is handled by the catch as a plain bind
                    // failure.
                    String msg = object.getString("msg");
                    // When msg is empty, the text is assembled around the platform name; for
                    // example, "qq" inserts " QQ " between the fixed prefix and the already-bound
                    // notice, and an unknown platform inserts no name.
                    if(TextUtils.isEmpty(msg)){
                        msg = "该";
                        if ("qq".equals(activity.platform)){
                            msg += " QQ ";
                        }else if ("wx".equals(activity.platform)){
                            msg += " 微信 ";
                        }else if ("sina".equals(activity.platform)){
                            msg += " 微博 ";
                        }
                        msg += " 已经绑定有账号\n需要先解除绑定\n请重新登陆 并前往个人中心解绑 ";
                    }
                    // Here the error dialog takes the place of the timed fail tip, so no message
                    // 999 is posted.
                    activity.showErrorDialog(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.dismiss();
                activity.failTip.setText(activity.getBindFailText(activity.platform));
                UiUtils.showView(activity.failTip);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
            }
        } else {// 绑定失败
            activity.loadingDialog.dismiss();
            activity.failTip.setText(activity.getBindFailText(activity.platform));
            UiUtils.showView(activity.failTip);
            activity.handler.sendEmptyMessageDelayed(999, 2000);
        }
    }
}
