package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: RegistStep2Activity.java
 * @Description: 注册第二步，设置用户名和密码完成注册
 */
public class RegistStep2Activity extends BaseActivity {
    /** 等待2秒 */
    private static final int WARN_DELAY_MS = 2000;

    /** 隐藏提示信息 */
    private static final int MSG_HIDE_WARN = 999;

    @ViewInject(R.id.et_nickname)
    EditText usernameInput;
    @ViewInject(R.id.can_reg)
    ImageView usernameStateView;
    @ViewInject(R.id.et_password)
    EditText passwordInput;
    @ViewInject(R.id.et_repassword)
    EditText confirmPasswordInput;
    @ViewInject(R.id.complete)
    Button registerButton;
    @ViewInject(R.id.warn_view)
    TextView failTip;
    @ViewInject(R.id.info_view)
    TextView successTip;
    LoadingDialog loadingDialog;

    /** 注册成功后的用户 */
    User user;

    /** 用户名是否可用 */
    boolean usernameAvailable;

    /** 第一步的手机号码和验证码 */
    private String mobile;
    private String code;

    Handler handler = new RegistStep2Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_step2);
        ViewUtils.inject(this);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");

        usernameInput.setOnFocusChangeListener(new RegistStep2FocusListener(this));
        usernameInput.addTextChangedListener(new RegistStep2InputWatcherA(this));
        passwordInput.addTextChangedListener(new RegistStep2InputWatcherB(this));
        confirmPasswordInput.addTextChangedListener(new RegistStep2InputWatcherC(this));
    }

    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * 检查用户名是否可用
     */
    final void checkUsername() {
        String username = usernameInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "checkusername");
        params.addQueryStringParameter("username", username);
        HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "https://data.example:9696/app/sign.php", params,
                new UsernameCheckCallback(this));
    }

    /**
     * 完成注册
     */
    @OnClick(R.id.complete)
    public void register(@SuppressWarnings("unused") View view) {
        String username = usernameInput.getEditableText().toString().trim();
        if (!usernameAvailable) {
            failTip.setText("该用户名不可用");
            UiUtils.showView(failTip);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            checkUsername();
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, "请稍候...", false);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "reg");
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("smscon", code);
        params.addQueryStringParameter("username", username);
        params.addBodyParameter("password", passwordInput.getEditableText().toString());
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "https://data.example:9696/app/sign.php",
                params, new RegisterRequestCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
