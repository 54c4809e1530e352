package com.selroza.wenwan.ui;

import com.selroza.wenwan.list.BaseActivity;

/**
 * @ClassName: AccountAppealActivity.java
 * @Description: 账号申诉，由登录界面打开
 */
public class AccountAppealActivity extends BaseActivity {
}
