package com.selroza.wenwan.service;

import android.content.Context;
import android.content.Intent;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.model.Chat;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.ui.utils.PrefsCache.MsgNotifyCache;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送的接收者：注册成功后保存设备token并绑定到登录的账号；透传消息在应用内广播：
 * ACTION_MESSAGE带各类未读数（atMsg、commentMsg、praiseMsg、systemMsg），ACTION带私信（chat）
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String ACTION_MESSAGE = "com.selroza.wenwan.pushMessage.broadcast";
    public static final String ACTION = "com.selroza.wenwan.pushChat.broadcast";

    /**
     * Each constant is both the key read from the push payload and the extra name on the
     * ACTION_MESSAGE broadcast.
     */
    private static final String[] MSG_TYPES = {MsgNotifyCache.AT_MSG, MsgNotifyCache.COMMENT_MSG,
            MsgNotifyCache.PRAISE_MSG, MsgNotifyCache.SYSTEM_MSG};

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        // Only a successful registration with a result saves a token, so a failed one never
        // overwrites the stored token.
        if (errorCode != SUCCESS || result == null) {
            return;
        }
        PrefsCache.XingeTokenCache.saveXingeToken(context, result.getToken());
        // Binding happens only while logged in, and the callback ignores both outcomes.
        if (BaseApplication.getInstance().isLogin()) {
            AccountUtils.bindToken(context, new AccountUtils.CallBack() {
                public void success(String msg) {
                }

                public void error(String msg) {
                }
            });
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    /** 自定义内容：{"chat":{"uid":发送者,"nickname","avatar","sendtime"}} 为私信，否则为各类未读数 */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        BaseApplication app = BaseApplication.getInstance();
        // Pushes that arrive while logged out are dropped and never cached.
        if (!app.isLogin()) {
            return;
        }
        try {
            // Custom content that is not a JSON object throws JSONException, which is caught
            // below, so nothing is broadcast.
            JSONObject custom = new JSONObject(message.getCustomContent());
            JSONObject sender = custom.optJSONObject("chat");
            if (sender != null) {
                Chat chat = new Chat();
                // userId is the local receiver and toUserId is the sender from the payload.
                chat.setUserId(app.getUser_2().getId());
                // A missing uid throws and drops the whole chat broadcast. The other fields fall
                // back to an empty string or 0.
                chat.setToUserId(sender.getInt("uid"));
                chat.setTitle(sender.optString("nickname"));
                chat.setPic(sender.optString("avatar"));
                chat.setContent(message.getContent());
                chat.setDate(sender.optLong("sendtime"));
                context.sendBroadcast(new Intent(ACTION).putExtra("chat", chat));
            } else {
                Intent intent = new Intent(ACTION_MESSAGE);
                for (String type : MSG_TYPES) {
                    // A type missing from the payload defaults to 0, so its cached unread count is
                    // reset to 0.
                    MsgNotifyCache.setUnreadCount(context, type, custom.optInt(type));
                    intent.putExtra(type, custom.optInt(type));
                }
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
