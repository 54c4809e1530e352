package com.selroza.wenwan;

import com.selroza.wenwan.model.Comment;

import java.util.HashMap;

/**
 * 页面之间共享的状态标记
 */
public class AppState {
    /**
     * Static flags that live as long as the process and are never saved.
     */
    public static boolean needRefresh;
    public static boolean commentAdded;
    /**
     * Static, so entries stay until removed or the process ends.
     */
    public static HashMap<Integer, Comment> addedComments = new HashMap<Integer, Comment>();
    public static boolean featureTwo;
    public static boolean featureThree;
    public static boolean userChanged;
    public static boolean userInfoChanged;
    public static boolean profileChanged;
    public static boolean friendsChanged;
    public static boolean isFirst;
    public static boolean isInviteFirst;
    public static boolean loggedIn;
    public static boolean sessionReady;
}
