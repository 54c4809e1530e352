/*
 * Positive-button handler for the bound-account dialog built by LoginRequestCallback; on click it
 * starts one third-party login on the login activity, chosen from the account's bind flags.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.wxapi.WechatAuth;

class LoginBindClickListener implements View.OnClickListener {

                final LoginRequestCallback holder;
                private final int bindWx;
                private final int bindQq;
                private final int bindWeibo;

                LoginBindClickListener(LoginRequestCallback holder, int bindWx, int bindQq, int bindWeibo) {
                    this.holder = holder;
                    this.bindWx = bindWx;
                    this.bindQq = bindQq;
                    this.bindWeibo = bindWeibo;
                }

                @Override
                public void onClick(View v) {

                    // Checked in the order WeChat, QQ, Weibo, so only the first matching flag
                    // runs. WeChat is passed over when WechatAuth.isInstalled() is false: bindWx=1
                    // and bindQq=1 without WeChat installed start QQ login. With no flag equal to
                    // 1, the click does nothing.
                    if(bindWx==1&& WechatAuth.isInstalled()){
                        holder.activity.loginWechat();
                    }else if(bindQq==1){
                        holder.activity.loginQq();
                    }else if(bindWeibo==1){
                        holder.activity.loginSina();
                    }
                }
            }
