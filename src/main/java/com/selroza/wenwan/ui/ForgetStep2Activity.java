package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: ForgetStep2Activity.java
 * @Description: 找回密码第二步，设置新密码
 */
public class ForgetStep2Activity extends BaseActivity {
    @ViewInject(R.id.et_password)
    EditText newPasswordInput;
    @ViewInject(R.id.et_password2)
    EditText confirmPasswordInput;
    @ViewInject(R.id.submit)
    Button submitButton;
    @ViewInject(R.id.warn_view)
    TextView errorText;
    @ViewInject(R.id.info_view)
    TextView successText;
    LoadingDialog loadingDialog;

    /** 第一步验证过的手机号码和验证码 */
    private String mobile;
    private String code;

    Handler handler = new Step2Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_step2);
        ViewUtils.inject(this);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        newPasswordInput.addTextChangedListener(new NewPasswordWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
    }

    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * 提交新密码
     */
    @OnClick(R.id.submit)
    public void submit(@SuppressWarnings("unused") View view) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, "请稍候...", false);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "findpwd");
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("smscon", code);
        params.addBodyParameter("password", newPasswordInput.getEditableText().toString());
        params.addBodyParameter("password2", confirmPasswordInput.getEditableText().toString());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "https://data.example:9696/app/sign.php",
                params, new ResetPasswordCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
