package com.talnovik.base.event;

/**
 * 登录状态事件，登录、退出或更新用户信息后通过EventBus发出
 */
public class LoginEvent {

    private boolean loginStateChange;

    /**
     * The flag tells receivers whether the login state itself changed, as opposed to a user info
     * update.
     */
    public LoginEvent(boolean loginStateChange) {
        this.loginStateChange = loginStateChange;
    }

    public boolean isLoginStateChange() {
        return loginStateChange;
    }
}
