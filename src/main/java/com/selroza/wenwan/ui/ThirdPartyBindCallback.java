/*
 * Handles the server reply to an unbind request for one third-party account on the bind settings
 * screen. Results are shown by reusing the activity's loading dialog with an icon, a message and
 * auto-dismiss on, so that dialog must already exist. A "success" status clears the matching bind
 * flag on the activity, saves it to the cached user if present, and refreshes that platform's
 * button. Any other reply, a parse error or a network failure shows a failure message and changes
 * no state.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.User;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyBindCallback extends RequestCallBack<String> {

    final SettingBindActivity activity;
    /**
     * Platform key; only "qq", "wx" or "sina" change any state. Any other value still shows the
     * success message but updates no flag or button.
     */
    private final String platform;

    ThirdPartyBindCallback(SettingBindActivity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        // String.valueOf turns a null body into the text "null" for the log line.
        Log.e("response", String.valueOf(result));
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if ("success".equals(object.getString("status"))) {
                    // The success message is chosen per platform through unbindSuccessMessage,
                    // before the flag update below runs.
                    activity.loadingDialog.setIcon(R.drawable.ic_success_white);
                    activity.loadingDialog.getMessageView().setText(activity.unbindSuccessMessage(platform));
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.showDialog();
                    User profile = activity.app.getUser_2();
                    if ("qq".equals(platform)) {
                        // The flag is set to 0 first and then passed as bindQq == 1, so the button
                        // is refreshed to its unbound state; the wx and sina branches follow the
                        // same pattern.
                        activity.bindQq = 0;
                        if (profile != null) {
                            profile.setBindQq(activity.bindQq);
                            activity.app.getUserDao().saveUser(profile);
                        }
                        activity.setBindButtonState(activity.qqButton, activity.bindQq == 1);
                    } else if ("wx".equals(platform)) {
                        activity.bindWx = 0;
                        if (profile != null) {
                            profile.setBindWx(activity.bindWx);
                            activity.app.getUserDao().saveUser(profile);
                        }
                        activity.setBindButtonState(activity.weixinButton, activity.bindWx == 1);
                    } else if ("sina".equals(platform)) {
                        activity.bindWeibo = 0;
                        if (profile != null) {
                            profile.setBindWeibo(activity.bindWeibo);
                            activity.app.getUserDao().saveUser(profile);
                        }
                        activity.setBindButtonState(activity.weiboButton, activity.bindWeibo == 1);
                    }

                } else { // 解绑失败
                    // The server msg is shown as given. A missing msg key throws and falls into
                    // the catch, which uses unbindFailMessage instead.
                    String msg = object.getString("msg");
                    activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
                    activity.loadingDialog.getMessageView().setText(msg);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.showDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
                activity.loadingDialog.getMessageView().setText(activity.unbindFailMessage(platform));
                activity.loadingDialog.setAutoDismiss(true);
                activity.loadingDialog.showDialog();
            }
        } else {// 解绑失败
            activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
            activity.loadingDialog.getMessageView().setText(activity.unbindFailMessage(platform));
            activity.loadingDialog.setAutoDismiss(true);
            activity.loadingDialog.showDialog();
        }
    }

    @Override
    public void onFailure(HttpException error, String arg1) {
        activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
        activity.loadingDialog.getMessageView().setText(activity.unbindFailMessage(platform));
        activity.loadingDialog.setAutoDismiss(true);
        activity.loadingDialog.showDialog();
    }
}
