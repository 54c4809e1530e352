package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.selroza.wenwan.R;

/**
 * 手机号码加短信验证码的页面（注册、找回密码、绑定手机）共用的几步
 */
public final class PhoneCodeSteps {

    private PhoneCodeSteps() {
    }

    /**
     * 在提示框显示警告，delayMs后由handler收到hideWhat隐藏
     */
    public static void warn(TextView warnView, CharSequence text, Handler handler, int hideWhat, long delayMs) {
        warnView.setText(text);
        UiUtils.showView(warnView);
        // The handler must hide warnView on hideWhat. Hide messages queued by earlier calls are
        // not removed.
        handler.sendEmptyMessageDelayed(hideWhat, delayMs);
    }

    /**
     * 手机号码为空或有误时提示
     */
    public static boolean checkPhone(String phone, TextView warnView, Handler handler, int hideWhat, long delayMs) {
        // Returns true only for a non-empty number accepted by StringUtils.isPhoneNumber;
        // otherwise the warning has already been shown.
        if (TextUtils.isEmpty(phone)) {
            warn(warnView, warnView.getContext().getString(R.string.input_mobile), handler, hideWhat, delayMs);
        } else if (!StringUtils.isPhoneNumber(phone)) {
            warn(warnView, "请填写正确的手机号码", handler, hideWhat, delayMs);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 请求短信验证码（sendsms.php）的参数
     */
    public static RequestParams smsParams(Context context, String phone, String action) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("ver", AppInfo.getVersionName(context));
        params.addQueryStringParameter("key", UiUtils.buildTitle(context, phone));
        params.addQueryStringParameter("action", action);
        return params;
    }
}
