package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.ui.utils.StorageUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: SettingActivity.java
 * @Description: 设置：账号绑定、推送、缓存、精品推荐、意见反馈、退出登录
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.setting_switch_message)
    private CompoundButton pushSwitch;
    @ViewInject(R.id.setting_switch_wifi)
    private CompoundButton wifiSwitch;
    @ViewInject(R.id.setting_clearCache)
    private View clearCacheView;
    @ViewInject(R.id.cache_size)
    private TextView cacheSizeView;

    LoadingDialog loadingDialog;

    /** 缓存的登陆信息 */
    SharedPreferences loginPrefs;

    private Handler handler = new SettingCacheHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        // Login data lives in the private preferences file "access_token".
        loginPrefs = getSharedPreferences("access_token", Context.MODE_PRIVATE);

        // The switch is on only when a user is loaded and cfgPushmsg is 1, so a logged-out state
        // starts with it off.
        pushSwitch.setChecked(app.getUser_2() != null && app.getUser_2().getCfgPushmsg() == 1);
        // The listener is attached after setChecked, so setting the initial state does not fire a
        // push-setting request.
        pushSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this));
        wifiSwitch.setChecked(PrefsCache.SettingCache.isWifiDown(getApplicationContext()));
        // Attached after setChecked for the same reason: loading the saved value must not count as
        // a toggle.
        wifiSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this));
        clearCacheView.setOnClickListener(new CacheClearClickListener(this));
        refreshCacheSize();
    }

    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    @OnClick({
            R.id.setting_bind,
            R.id.setting_recommend,
            R.id.setting_feedback,
            R.id.setting_logout
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_bind:
                Intent bindIntent = new Intent(this, SettingBindActivity.class);
                User user = app.getUser_2();
                // Without a user, the bind screen opens with no extras.
                if (user != null) {
                    bindIntent.putExtra("id", user.getId());
                    bindIntent.putExtra("bindQq", user.getBindQq());
                    bindIntent.putExtra("bindWeibo", user.getBindWeibo());
                    bindIntent.putExtra("bindWx", user.getBindWx());
                    bindIntent.putExtra("phone", user.getPhone());
                }
                startActivity(bindIntent);
                break;
            case R.id.setting_recommend:
                startActivity(new Intent(this, SettingRecommendActivity.class));
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_logout:
                // The dialog itself is handed to both listeners so either one can dismiss it.
                AlertDialog dialog = new AlertDialog(this).builder();
                dialog.setMsg("确定退出当前账号?")
                        .setPositiveButton("退出", new DialogLogoutListener(this, dialog))
                        .setNegativeButton("取消", new DialogCancelListener(this, dialog))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 显示缓存大小
     */
    final void refreshCacheSize() {
        // If reading the cache directory fails, size stays 0 and the view shows "0.00M".
        float size = 0;
        try {
            size = StorageUtils.getDirectorySizeMb(StorageUtils.getCacheDirectory(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two decimals, so for example 3.456 MB shows as "3.46M".
        cacheSizeView.setText(String.format("%.2fM", size));
    }

    /**
     * 开启或关闭消息推送
     */
    final void setPushEnabled(boolean enabled) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "edit");
        // "1" and "0" match the cfgPushmsg == 1 test used in onCreate.
        params.addQueryStringParameter("cfgPushmsg", enabled ? "1" : "0");
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        // The callback is given the requested state, since the switch has already moved.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/sign.php",
                params, new PushToggleCallback(this, enabled));
    }

    /**
     * 退出登录
     */
    final void logout() {
        // When offline, no request is made and what -1 goes to the handler.
        if (!UiUtils.isNetworkAvailable(getApplicationContext())) {
            handler.sendEmptyMessage(-1);
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setIcon(R.drawable.rotate_loading_white);
        loadingDialog.getMessageView().setText("正在退出...");
        // The dialog stays up until it is dismissed explicitly, for example by showMessage.
        loadingDialog.setAutoDismiss(false);
        loadingDialog.showDialog();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "logout");
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.example:9696/app/sign.php",
                params, new LogoutRequestCallback(this));
    }

    final void showMessage(String msg) {
        // This is null when no request has created a dialog yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        new AlertDialog(this).builder().setMsg(msg)
                .setPositiveButton("确定", new SettingNoopClickListener(this)).show();
    }

    /**
     * 显示提示，提示消失后回调
     */
    final void showTip(String msg, LoadingDialog.DismissCallback callback) {
        // Replaces loadingDialog with an auto-dismissing tip. The callback runs once the tip goes
        // away.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setIcon(R.drawable.ic_success_white);
        loadingDialog.getMessageView().setText(msg);
        loadingDialog.setAutoDismiss(true);
        loadingDialog.showWithCallback(callback);
    }
}
