package com.selroza.wenwan.service;

/**
 * 推送消息在应用内广播的action：ACTION_MESSAGE带各类未读数（atMsg、commentMsg、praiseMsg、systemMsg），
 * ACTION带私信（chat）
 */
public class MessageReceiver {
    public static final String ACTION_MESSAGE = "com.selroza.wenwan.pushMessage.broadcast";
    public static final String ACTION = "com.selroza.wenwan.pushChat.broadcast";
}
