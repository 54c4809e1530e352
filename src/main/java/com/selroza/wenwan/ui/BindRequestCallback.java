/*
 * Handles the server's reply to a request that binds a third-party account ("qq", "wx" or "sina")
 * to the current user, and drives the activity's loading dialog. A network failure, an empty body
 * or unparsable JSON all end the same way: alert icon, the activity's failure text for the
 * platform, and a cancelable auto-dismissing dialog. A "success" status sets the platform's bind
 * flag to 1, saves it into the stored user profile when one exists, and refreshes that platform's
 * bind button. Any other status closes the dialog and shows an alert with the server's message or
 * a fallback.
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

class BindRequestCallback extends RequestCallBack<String> {
    final SettingBindActivity activity;
    /**
     * Platform key sent with the request; it selects which flag, profile field and button are
     * updated.
     */
    private final String platform;

    BindRequestCallback(SettingBindActivity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        UiUtils.logDebug("onFailure:" + msg);
        activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
        String title = activity.bindFailMessage(platform);
        activity.loadingDialog.getMessageView().setText(title);
        activity.loadingDialog.setCancelable(true);
        activity.loadingDialog.autoDismiss();
    }

    @Override
    public void onSuccess(ResponseInfo<String> resposeInfo) {
        String response = resposeInfo.result;
        UiUtils.logDebug("response:" + response);
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // The status is compared case-sensitively here, so "SUCCESS" falls into the error
                // branch.
                if("success".equals(json.getString("status"))) {
                    activity.loadingDialog.setIcon(R.drawable.ic_success_white);
                    String title = activity.bindSuccessMessage(platform);
                    activity.loadingDialog.getMessageView().setText(title);
                    activity.loadingDialog.setCancelable(true);
                    activity.loadingDialog.autoDismiss();
                    // The profile can be null, in which case only the activity's in-memory flag
                    // and button change.
                    User userProfile = activity.appContext.getUser_2();
                    // A platform key other than these three still gets the success dialog but
                    // changes no flag.
                    if("qq".equals(platform)) {
                        activity.bindQq = 1;
                        if(userProfile != null) {
                            userProfile.setQqBind(activity.bindQq);
                            activity.appContext.getUserDao().save(userProfile);
                        }

                        boolean isOpen;
                        // bindQq was set to 1 just above, so isOpen is always true here.
                        if(activity.bindQq == 1) {
                            isOpen = true;
                        } else {
                            isOpen = false;
                        }

                        activity.setBindButtonState(activity.qqButton, isOpen);
                    } else if("wx".equals(platform)) {
                        activity.bindWx = 1;
                        if(userProfile != null) {
                            userProfile.setWxBind(activity.bindWx);
                            activity.appContext.getUserDao().save(userProfile);
                        }

                        activity.setBindButtonState(activity.weixinButton, activity.bindWx == 1);
                    } else if("sina".equals(platform)) {
                        activity.bindWeibo = 1;
                        if(userProfile != null) {
                            userProfile.setBindWeibo(activity.bindWeibo);
                            activity.appContext.getUserDao().save(userProfile);
                        }

                        activity.setBindButtonState(activity.weiboButton, activity.bindWeibo == 1);
                    }
                } else {
                    // The loading dialog is closed because the result is shown in a separate
                    // alert.
                    activity.loadingDialog.close();
                    String errorInfo = json.getString("msg");
                    // With an empty server message, a fallback is built from the platform: for
                    // "qq" the prefix becomes "该 QQ ", and the fixed already-bound text follows
                    // it.
                    if(TextUtils.isEmpty(errorInfo)) {
                        String prefix = "该";
                        if("qq".equals(platform)) {
                            prefix = prefix + " QQ ";
                        } else if("wx".equals(platform)) {
                            prefix = prefix + " 微信 ";
                        } else if("sina".equals(platform)) {
                            prefix = prefix + " 微博 ";
                        }
                        errorInfo = prefix + " 已经绑定有账号" +
                                "\n需要先解除绑定" +
                                "\n请重新登陆 并前往个人中心解绑 ";
                    }
                    activity.showAlert(errorInfo);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "status" key lands here and shows the generic
                // bind-failure dialog.
                e.printStackTrace();
                activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
                String title = activity.bindFailMessage(platform);
                activity.loadingDialog.getMessageView().setText(title);
                activity.loadingDialog.setCancelable(true);
                activity.loadingDialog.autoDismiss();
            }
        } else {
            // An empty response body is handled like a network failure.
            activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
            String title = activity.bindFailMessage(platform);
            activity.loadingDialog.getMessageView().setText(title);
            activity.loadingDialog.setCancelable(true);
            activity.loadingDialog.autoDismiss();
        }
    }
}
