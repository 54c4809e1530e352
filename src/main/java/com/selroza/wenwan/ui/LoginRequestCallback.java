/*
 * HTTP callback for the account login request started by the login activity. It dismisses the
 * loading dialog and parses the JSON reply. From the reply it either stores the user on the
 * activity and posts 1000 to the activity's handler, posts 0, or shows a warning. For an account
 * bound to a third-party login it instead opens a dialog whose buttons are LoginBindClickListener
 * and LoginCancelClickListener. Those listeners reach the activity through this callback's
 * activity field.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestCallback extends RequestCallBack<String> {
        final StartLoginActivity activity;

        LoginRequestCallback(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            // Dismissed before any parsing, as in onFailure, so the spinner goes away whatever the
            // reply holds.
            activity.loadingDialog.dismiss();

            String result = responseInfo.result;

            if(!TextUtils.isEmpty(result)){

                try{
                    JSONObject resultJson = new JSONObject(result);
                    // Read before the status check because every warning branch below shows it; a
                    // reply without msg throws JSONException and ends in the generic failure text.
                    String resultSuc = resultJson.getString("msg");
                    if ("success".equals(resultJson.getString("status"))) {
                        if(resultJson.has("data")){
                            // Success with a non-empty data field is a full login: the token is
                            // read from the top level, not from data, and the user is built from
                            // the whole reply. Success with data missing or empty posts 0 instead.
                            if(!"".equals(resultJson.getString("data"))){
                                String token = resultJson.getString("token");
                                activity.loginUser = User.fromJson(token,resultJson);
                                activity.handler.sendEmptyMessage(1000);
                            }else{
                                activity.handler.sendEmptyMessage(0);
                            }
                        }else {
                            activity.handler.sendEmptyMessage(0);
                        }
                    } else {

                        // On failure, password==1 shows the server message. Any other password
                        // value reads the three bind flags, and all three keys must be present, or
                        // the JSONException path shows the generic failure text.
                        if(resultJson.has("password")){
                            if(resultJson.getInt("password")==1){
                                activity.showWarn(resultSuc);
                            }else{
                                int isBindQq = resultJson.getInt("bindQq");
                                int isBindWx = resultJson.getInt("bindWx");
                                int isBindWb = resultJson.getInt("bindWeibo");

                                if(isBindQq==1||isBindWx==1||isBindWb==1){
                                    // The prompt lists the set flags in the fixed order QQ,
                                    // WeChat, Weibo; for example, bindQq=1 and bindWeibo=1 give
                                    // the prefix, the QQ label, the Weibo label, then the closing
                                    // question.
                                    String resultBind = "该账号已绑定";
                                    if(isBindQq==1){
                                        resultBind+=" QQ ";
                                    }
                                    if(isBindWx==1){
                                        resultBind+=" 微信  ";
                                    }
                                    if(isBindWb==1){
                                        resultBind+=" 新浪微博 ";
                                    }
                                    resultBind+="登陆\n,确定使用该账号登陆?";

                                    AlertDialog alert = new AlertDialog(activity).init();
                                    alert.setMessage(resultBind);

                                    // The flags are passed in WeChat, QQ, Weibo order to match the
                                    // listener's constructor, not in the order they were read
                                    // above.
                                    alert.setPositiveButton("立即登陆", new LoginBindClickListener(this, isBindWx, isBindQq, isBindWb));
                                    alert.setNegativeButton("取消", new LoginCancelClickListener(this));
                                    alert.show();
                                }else{
                                    activity.showWarn(resultSuc);
                                }
                            }
                        }else{
                            activity.showWarn(resultSuc);
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    activity.showWarn(activity.loginFailText);
                }

            }else{
                // An empty body gets the same generic failure warning as a parse error.
                activity.showWarn(activity.loginFailText);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            activity.loadingDialog.dismiss();
            activity.showWarn(activity.loginFailText);
        }


    }
