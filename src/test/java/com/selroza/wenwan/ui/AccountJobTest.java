package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.find;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.next;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.signIn;
import static com.selroza.wenwan.Screens.tip;
import static com.selroza.wenwan.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selroza.wenwan.AppState;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.wxapi.WXEntryActivity;
import com.selroza.wenwan.wxapi.WechatAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J2: log in and out, register, forgot and change password, phone and third-party bindings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();
    private BaseApplication app;

    @Before
    public void freshApp() {
        app = BaseApplication.getInstance();
        WechatAuth.api = null; // the WeChat line is made anew on each test's application
    }

    @After
    public void resetStandIns() {
        WXAPIFactory.setSignedInAuthCode(null);
        Tencent.setSignedInUser(null, null, null, null);
        UMSocialService.setSignedInUser(SHARE_MEDIA.SINA, null);
        AppState.isFirst = false;
    }

    @Test
    public void login_fromLoginBox_wrongPasswordWarns_rightOneSignsInAndBindsPush() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_publish));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        LoginActivity login = next(main, LoginActivity.class);

        signIn(login, "wenwan", "654321");
        until(() -> login.warnView.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", login.warnView.getText().toString());
        assertFalse(app.isLogin());

        signIn(login, "wenwan", "123456");
        until(login::isFinishing);
        assertEquals("文玩小编", app.getUser_2().getNickname());
        until(() -> server.pushToken(1) != null);
        assertEquals(PrefsCache.XingeTokenCache.getXingeToken(app), server.pushToken(1));
    }

    @Test
    public void wechatLogin_fromWelcome_authCodeSignsInNewAccount() throws Exception {
        WXAPIFactory.setSignedInAuthCode("wx-auth-1");
        StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        tap(start.findViewById(R.id.btn_weixin));
        Intent wechat = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();

        until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("盘串老李", app.getUser_2().getNickname());
        assertEquals(1, app.getUser_2().getBindWx());
    }

    @Test
    public void qqAccountWithoutPassword_passwordLoginOffersQqLogin() throws Exception {
        Tencent.setSignedInUser("qq-openid-7", "qq-token-7", "核桃张", server.url() + "/upload/avatar.png");
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(first.findViewById(R.id.qq));
        until(first::isFinishing);
        int qqUser = app.getUser_2().getId();
        app.getAccountManager().deleteUser();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "核桃张", "123456");
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.txt_msg)).getText().toString().contains("QQ"));
        tap(offer.findViewById(R.id.btn_pos));
        until(login::isFinishing);
        assertEquals(qqUser, app.getUser_2().getId());
    }

    @Test
    public void logout_fromSettings_mineAsksForLogin_nextLoginOpensGuide() throws Exception {
        login("wenwan", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        tap(main.get().findViewById(R.id.tab_mine));
        run(1000);
        assertEquals(View.GONE, mineState(main.get(), R.id.loadableLogin));
        main.pause();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.setting_logout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        until(setting::isFinishing);
        assertFalse(app.isLogin());
        main.resume();
        run(500);
        assertEquals(View.VISIBLE, mineState(main.get(), R.id.loadableLogin));

        LoginActivity login = login("wenwan", "123456");
        YindaoActivity guide = next(login, YindaoActivity.class);
        until(() -> guide.adapter.getCount() > 0);
        run(100);
        int[] first = new int[2];
        int[] second = new int[2];
        View name = find(root(guide), "手串");
        name.getLocationInWindow(first);
        find(root(guide), "和田玉").getLocationInWindow(second);
        assertTrue("the second group's categories sit under the first's", second[1] >= first[1] + name.getHeight());
        tap(guide.findViewById(R.id.skip));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void register_fromWelcome_smsCodeUsernameCheckPassword_newUserLoggedIn() throws Exception {
        StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        tap(start.findViewById(R.id.register_btn));
        RegistStep1Activity step1 = next(start, RegistStep1Activity.class);
        type(step1, R.id.et_mobile, "1391111");
        tap(step1.findViewById(R.id.get_indetify));
        assertEquals("请填写正确的手机号码", step1.tipView.getText().toString());

        type(step1, R.id.et_identify, askCode(step1, "13911112222"));
        assertTrue(step1.getCodeButton.getText().toString().endsWith("秒后重发"));
        tap(step1.findViewById(R.id.next_step));

        RegistStep2Activity step2 = next(step1, RegistStep2Activity.class);
        step2.usernameInput.requestFocus();
        type(step2, R.id.et_nickname, "wenwan");
        step2.passwordInput.requestFocus();
        until(() -> step2.usernameStateView.getVisibility() == View.VISIBLE);
        assertFalse(step2.usernameAvailable);
        step2.usernameInput.requestFocus();
        type(step2, R.id.et_nickname, "藏家小王");
        step2.passwordInput.requestFocus();
        type(step2, R.id.et_password, "abc123");
        type(step2, R.id.et_repassword, "abc123");
        until(() -> step2.usernameAvailable);
        assertTrue(step2.registerButton.isEnabled());
        tap(step2.findViewById(R.id.complete));

        until(step2::isFinishing);
        back(step1, step2);
        back(start, step1);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("藏家小王", app.getUser_2().getUsername());
        assertTrue(app.isLogin());
        assertNoPasswordInUrls();
    }

    @Test
    public void forgotPassword_wrongCodeRefused_newPasswordReplacesOld() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.forget));
        ForgetActivity forget = next(login, ForgetActivity.class);
        String code = askCode(forget, "13800000000");
        type(forget, R.id.et_identify, code.equals("111111") ? "222222" : "111111");
        tap(forget.findViewById(R.id.next_step));
        until(() -> forget.errorText.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", forget.errorText.getText().toString());

        type(forget, R.id.et_identify, code);
        tap(forget.findViewById(R.id.next_step));
        until(() -> shadowOf(forget).peekNextStartedActivity() != null);
        ForgetStep2Activity step2 = next(forget, ForgetStep2Activity.class);
        type(step2, R.id.et_password, "newpass1");
        type(step2, R.id.et_password2, "newpass1");
        assertTrue(step2.submitButton.isEnabled());
        tap(step2.findViewById(R.id.submit));
        until(step2::isFinishing);

        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(old, "13800000000", "123456");
        until(() -> old.warnView.getVisibility() == View.VISIBLE);
        login("13800000000", "newpass1");
        assertEquals("wenwan", app.getUser_2().getUsername());
        assertNoPasswordInUrls();
    }

    @Test
    public void changePassword_lengthRuleAndWrongOldRefused_newOneLogsIn() throws Exception {
        login("wenwan", "123456");
        SettingModifyPasswordActivity modify = Robolectric.buildActivity(SettingModifyPasswordActivity.class).setup().get();
        type(modify, R.id.et_old_password, "123456");
        type(modify, R.id.et_password, "12345");
        type(modify, R.id.et_password2, "12345");
        modify.submit(null);
        assertEquals("密码长度不能小于6", tip());

        type(modify, R.id.et_old_password, "1234567");
        type(modify, R.id.et_password, "wenwan88");
        type(modify, R.id.et_password2, "wenwan88");
        modify.submit(null);
        until(() -> "原密码错误".equals(tip()));

        type(modify, R.id.et_old_password, "123456");
        modify.submit(null);
        until(() -> "修改成功".equals(tip()));
        app.getAccountManager().deleteUser();
        login("wenwan", "wenwan88");
        assertNoPasswordInUrls();
    }

    @Test
    public void setPassword_qqAccountWithoutOne_isNotAskedForAnOldOne() throws Exception {
        Tencent.setSignedInUser("qq-openid-8", "qq-token-8", "老树根", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.qq));
        until(login::isFinishing);

        SettingModifyPasswordActivity set = Robolectric.buildActivity(SettingModifyPasswordActivity.class).setup().visible().get();
        assertEquals("设置密码", ((TextView) set.findViewById(R.id.title)).getText().toString());
        assertFalse(set.findViewById(R.id.et_old_password).isShown());
        type(set, R.id.et_password, "gen666");
        type(set, R.id.et_password2, "gen666");
        set.submit(null);
        until(() -> "修改成功".equals(tip()));
        SettingModifyPasswordActivity again = Robolectric.buildActivity(SettingModifyPasswordActivity.class).setup().visible().get();
        assertTrue("once set, the password is asked for before a change", again.findViewById(R.id.et_old_password).isShown());
        app.getAccountManager().deleteUser();
        login("老树根", "gen666");
    }

    @Test
    public void bindAndUnbindPhone_accountWithoutPasswordSetsOneInStep2() throws Exception {
        WXAPIFactory.setSignedInAuthCode("wx-auth-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.weixin));
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        until(login::isFinishing);

        SettingBindActivity settings = Robolectric.buildActivity(SettingBindActivity.class).setup().get();
        Button phoneRow = settings.findViewById(R.id.setting_btn_bind_mobile);
        phoneSteps(settings, BindMobileActivity.class, BindStep2Activity.class);
        assertEquals("13622223333", app.getUser_2().getPhone());
        assertEquals("解绑", phoneRow.getText().toString());

        phoneSteps(settings, UnBindMobileActivity.class, UnBindStep2Activity.class);
        assertEquals("", app.getUser_2().getPhone());
        assertEquals("绑定", phoneRow.getText().toString());
        assertNoPasswordInUrls();
    }

    @Test
    public void bindWeiboInSettings_thenWeiboLogsIntoSameAccount_qqOfAnotherUserRefused() throws Exception {
        Map<String, Object> weibo = new HashMap<>();
        weibo.put("uid", "wb-42");
        weibo.put("access_token", "wb-token");
        weibo.put("screen_name", "紫砂客");
        weibo.put("profile_image_url", server.url() + "/upload/avatar.png");
        UMSocialService.setSignedInUser(SHARE_MEDIA.SINA, weibo);
        Tencent.setSignedInUser("qq-openid-9", "qq-token-9", "别人", "");
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.qq));
        until(app::isLogin);
        app.getAccountManager().deleteUser();

        login("wenwan", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.setting_bind));
        SettingBindActivity bind = next(setting, SettingBindActivity.class);
        tap(bind.findViewById(R.id.setting_btn_bind_weibo));
        until(() -> "解绑".equals(bind.weiboButton.getText().toString()));
        tap(bind.findViewById(R.id.setting_btn_bind_qq));
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString().contains("已绑定"));
        assertEquals("绑定", bind.qqButton.getText().toString());
        app.getAccountManager().deleteUser();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.sina_weibo));
        until(login::isFinishing);
        assertEquals("wenwan", app.getUser_2().getUsername());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(again.findViewById(R.id.setting_bind));
        SettingBindActivity unbind = next(again, SettingBindActivity.class);
        assertEquals("解绑", unbind.weiboButton.getText().toString());
        tap(unbind.weiboButton);
        until(() -> "绑定".equals(unbind.weiboButton.getText().toString()));
        assertEquals(0, app.getUser_2().getBindWeibo());
    }

    /** Passwords travel in the POST body: no URL the stand-in was asked for holds one. */
    private void assertNoPasswordInUrls() {
        assertFalse(server.queries().toString().contains("password="));
    }

    /** Types the phone, asks for its SMS code (the resend countdown starts) and returns the code the stand-in sent. */
    private String askCode(Activity screen, String phone) throws InterruptedException {
        type(screen, R.id.et_mobile, phone);
        tap(screen.findViewById(R.id.get_indetify));
        until(() -> !screen.findViewById(R.id.get_indetify).isEnabled());
        return server.smsCode(phone);
    }

    /** The settings' phone row: phone and SMS code on the first screen, the password on the second, results handed back. */
    private void phoneSteps(SettingBindActivity settings, Class<? extends Activity> first, Class<? extends Activity> second)
            throws InterruptedException {
        tap(settings.findViewById(R.id.setting_btn_bind_mobile));
        Activity step1 = next(settings, first);
        type(step1, R.id.et_identify, askCode(step1, "13622223333"));
        tap(step1.findViewById(R.id.next_step));
        until(() -> shadowOf(step1).peekNextStartedActivity() != null);
        Activity step2 = next(step1, second);
        type(step2, R.id.et_password, "pan888");
        tap(step2.findViewById(R.id.complete));
        until(step2::isFinishing);
        back(step1, step2);
        back(settings, step1);
    }

    /** The visibility of the Mine tab's view id. */
    private static int mineState(MainActivity main, int id) {
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView().findViewById(id).getVisibility();
            }
        }
        return View.GONE;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        ShadowActivity finished = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
    }
}
