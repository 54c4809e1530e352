package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: BindStep2Activity.java
 * @Description: 绑定手机第二步，设置登录密码完成绑定
 */
public class BindStep2Activity extends BaseActivity {
    /** 等待2秒 */
    private static final int WARN_DELAY_MS = 2000;

    /** 隐藏警告信息 */
    private static final int MSG_HIDE_WARN = 999;

    @ViewInject(R.id.warn_view)
    TextView failTip;
    @ViewInject(R.id.info_view)
    TextView successTip;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    LoadingDialog loadingDialog;

    /** 手机号码 */
    String phone;

    /** 短信验证码 */
    private String smsCode;

    /** 第三方登录的类型 */
    String platform;

    Handler handler = new BindStep2Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_step2);
        ViewUtils.inject(this);
        phone = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("code");
        platform = getIntent().getStringExtra("platform");
    }

    @OnClick(R.id.iv_back)
    public void onFinish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * 设置密码并绑定手机
     */
    @OnClick(R.id.complete)
    public void submit(@SuppressWarnings("unused") View view) {
        String password = passwordInput.getText().toString().trim();
        if (password.length() < 6) {
            failTip.setText("请输入至少6位密码");
            UiUtils.showView(failTip);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, "请稍候...", false);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "bindphone");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("smscon", smsCode);
        params.addBodyParameter("password", password);
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "https://data.example:9696/app/sign.php",
                params, new BindMobileCallback3(this));
    }

    /**
     * 根据第三方登录类型，获取绑定失败信息
     */
    final String getBindFailText(String platform) {
        String message = "绑定失败";
        if ("qq".equals(platform)) {
            message = "绑定QQ失败";
        } else if ("wx".equals(platform)) {
            message = "绑定微信失败";
        } else if ("sina".equals(platform)) {
            message = "绑定微博失败";
        }
        return message;
    }

    /**
     * 根据第三方登录类型，获取绑定成功信息
     */
    final String getBindSuccessText(String platform) {
        String message = "绑定成功";
        if ("qq".equals(platform)) {
            message = "绑定QQ成功";
        } else if ("wx".equals(platform)) {
            message = "绑定微信成功";
        } else if ("sina".equals(platform)) {
            message = "绑定微博成功";
        }
        return message;
    }

    final void showErrorDialog(String msg) {
        new AlertDialog(this).builder().setMsg(msg)
                .setPositiveButton("确定", new BindStep2ClickListener(this)).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
