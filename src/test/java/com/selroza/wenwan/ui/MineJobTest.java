package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.find;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.next;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.model.JsCallback;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** #21 J18: the Mine tab, profile editing, settings, feedback, daily sign-in, web pages and customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQAY3Y2wAAAAAElFTkSuQmCC");

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void mineTab_showsProfileAndCounts_thenTheEditedNickname() throws Exception {
        login("wenwan", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        tap(main.get().findViewById(R.id.tab_mine));
        run(1500);
        assertEquals("文玩小编", text(main.get(), R.id.mine_nickname));
        try (InputStream in = new URL(server.url() + "/app/member.php?action=getinfo&token="
                + BaseApplication.getInstance().getAccessTokenManager().getToken()).openStream()) {
            JsonObject data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data");
            assertTrue(data.get("statusSend").getAsInt() > 0);
            assertEquals(data.get("statusSend").getAsString(), text(main.get(), R.id.mine_count_send));
        }

        tap(main.get().findViewById(R.id.mine_avatar));
        MineEditInfoActivity info = next(main.get(), MineEditInfoActivity.class);
        tap(info.findViewById(R.id.name));
        MineEditNameActivity name = next(info, MineEditNameActivity.class);
        ((EditText) name.findViewById(R.id.mine_edit_name_name)).setText("紫檀居士");
        tap(name.findViewById(R.id.title_save));
        run(2500);
        assertTrue(name.isFinishing());

        main.pause().resume();
        run(1500);
        assertEquals("紫檀居士", text(main.get(), R.id.mine_nickname));
    }

    @Test
    public void nickname_emptyRefusedOnScreen_takenOneRefusedByServer() throws Exception {
        login("wenwan", "123456");
        MineEditNameActivity name = Robolectric.buildActivity(MineEditNameActivity.class,
                new Intent().putExtra("username", "wenwan")).setup().get();
        EditText edit = name.findViewById(R.id.mine_edit_name_name);
        edit.setText("  ");
        tap(name.findViewById(R.id.title_save));
        assertEquals("昵称不能为空", text(name, R.id.warn_view));

        edit.setText("kefu");
        tap(name.findViewById(R.id.title_save));
        run(1500);
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户名已存在"));
        assertFalse(name.isFinishing());
        assertEquals("wenwan", BaseApplication.getInstance().getUser_2().getUsername());
    }

    @Test
    public void editInfo_sexSignatureAndCitySavedOnServer() throws Exception {
        login("wenwan", "123456");
        MineEditInfoActivity info = Robolectric.buildActivity(MineEditInfoActivity.class).setup().get();
        tap(info.findViewById(R.id.sex));
        MineEditSexActivity sex = next(info, MineEditSexActivity.class);
        tap(sex.findViewById(R.id.mine_edit_sex_female));
        run(2500);
        assertTrue(sex.isFinishing());

        tap(info.findViewById(R.id.signature));
        MineEditSignatureActivity signature = next(info, MineEditSignatureActivity.class);
        ((EditText) signature.findViewById(R.id.mine_edit_signature_txt)).setText("只盘老料");
        tap(signature.findViewById(R.id.title_save));
        run(2500);
        assertTrue(signature.isFinishing());

        tap(info.findViewById(R.id.location));
        MineEditLocationActivity location = next(info, MineEditLocationActivity.class);
        run(1000);
        click(location, "浙江");
        Intent cityIntent = shadowOf(location).getNextStartedActivityForResult().intent;
        MineEditCityActivity city = Robolectric.buildActivity(MineEditCityActivity.class, cityIntent).setup().get();
        run(1000);
        click(city, "杭州");
        run(3000);
        assertTrue(city.isFinishing());
        assertEquals("浙江 杭州", shadowOf(city).getResultIntent().getStringExtra("location"));

        login("wenwan", "123456");
        User user = BaseApplication.getInstance().getUser_2();
        assertEquals("female", user.getSex());
        assertEquals("只盘老料", user.getSignature());
        assertEquals("浙江 杭州", user.getLocation());
    }

    @Test
    public void avatar_fromCameraAndFromGallery_uploadedAndShown() throws Exception {
        login("wenwan", "123456");
        MineEditInfoActivity info = Robolectric.buildActivity(MineEditInfoActivity.class).setup().get();
        tap(info.findViewById(R.id.avatar));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(StorageUtils.getImageDirectory(info), output.getLastPathSegment()).toPath(), PNG);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        run(1500);
        assertUploadedAvatar();

        tap(info.findViewById(R.id.avatar));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("pick", ".png");
        Files.write(picked.toPath(), PNG);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        run(1500);
        assertUploadedAvatar();
    }

    @Test
    public void settings_cacheSizeAndClearing_recommendedApps_feedbackRow() throws Exception {
        login("wenwan", "123456");
        Files.write(new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "img.cache").toPath(), new byte[1024 * 1024]);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        tap(main.get().findViewById(R.id.tab_mine));
        run(500);
        tap(main.get().findViewById(R.id.mine_entry_setting));
        SettingActivity setting = next(main.get(), SettingActivity.class);
        assertEquals("1.00M", text(setting, R.id.cache_size));
        tap(setting.findViewById(R.id.setting_clearCache));
        assertEquals("0.00M", text(setting, R.id.cache_size));

        tap(setting.findViewById(R.id.setting_recommend));
        SettingRecommendActivity recommend = next(setting, SettingRecommendActivity.class);
        WebView web = recommend.findViewById(R.id.setting_recommend_webview);
        assertEquals("http://data.partner.example/update/app-recommend/donghua.html", shadowOf(web).getLastLoadedUrl());

        tap(setting.findViewById(R.id.setting_feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedback_textAndPhotoSent_listedAgain() throws Exception {
        login("wenwan", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        run(1000);
        assertEquals("现在可以开始聊天了.", text(feedback, R.id.chat_description));

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("拍卖页面打不开");
        tap(feedback.findViewById(R.id.btn_send));
        run(1000);
        sendPhoto(feedback);

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        run(1000);
        assertEquals(2, again.messages.size());
        assertEquals("拍卖页面打不开", again.messages.get(0).getContent());
        assertTrue(again.messages.get(1).getImgUrl().startsWith(server.url() + "/upload/"));
        assertTrue(hasText(again.listView, "拍卖页面打不开"));
    }

    @Test
    public void feedback_eachScrollToTopLoadsAnOlderPage() throws Exception {
        login("wenwan", "123456");
        String token = BaseApplication.getInstance().getAccessTokenManager().getToken();
        for (int i = 1; i <= 25; i++) {
            server.call("feedback.php?action=send&content=m" + i + "&token=" + token);
        }
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        run(1000);
        assertEquals(10, feedback.messages.size());
        for (int pages = 2; pages <= 3; pages++) {
            feedback.listView.setSelection(0);
            run(100);
            shadowOf(feedback.listView).getOnScrollListener().onScrollStateChanged(feedback.listView,
                    android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            run(1000);
        }
        assertEquals("the first message, two pages up", "m1", feedback.messages.get(0).getContent());
    }

    @Test
    public void feedback_sendFailsWithoutServer_markedFailed() throws Exception {
        login("wenwan", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        run(1000);
        server.stop();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("还在吗");
        tap(feedback.findViewById(R.id.btn_send));
        run(1500);
        assertEquals(2, feedback.messages.get(0).getStatus());
        assertTrue(hasText(feedback.listView, "发送失败"));

        sendPhoto(feedback);
        assertEquals("a photo that fails to upload is marked failed too", 2, feedback.messages.get(1).getStatus());
    }

    /** Picks a photo in the feedback screen, as the album answers it, and lets its upload run. */
    private static void sendPhoto(FeedbackActivity feedback) throws Exception {
        tap(feedback.findViewById(R.id.btn_photo));
        tap(feedback.findViewById(R.id.photo));
        Intent selector = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File photo = File.createTempFile("shot", ".png");
        Files.write(photo.toPath(), PNG);
        TagPic pic = new TagPic();
        pic.setLocalDir(photo.getPath());
        ArrayList<TagPic> pics = new ArrayList<>();
        pics.add(pic);
        shadowOf(feedback).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("select_result_tagpic", pics));
        run(1500);
    }

    @Test
    public void signIn_fromWebPageRelate_boxOpened_pointsAdded_onceADay() throws Exception {
        login("wenwan", "123456");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra(IntentUtils.URL, "http://data.app.example/app/html_credit_rule.php")).setup().get();
        JsCallback bridge = (JsCallback) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("JsCallback");
        bridge.callback("{\"title\":\"每日签到\",\"picurl\":\"\",\"execcmd\":\"\",\"exectype\":\"signIn\",\"contype\":\"\"}");
        SignActivity sign = next(web, SignActivity.class);
        run(1000);
        assertEquals("已连续签到0天 累计获得0积分", text(sign, R.id.status_txt));
        assertEquals("今天签到可得5积分", text(sign, R.id.tip_txt));

        tap(((ViewGroup) sign.findViewById(R.id.box)).getChildAt(0));
        run(1000);
        assertEquals("+5积分", text(sign, R.id.success_txt));
        tap(sign.findViewById(R.id.success_tip_box_close));
        assertEquals("已连续签到1天 累计获得5积分", text(sign, R.id.status_txt));
        login("wenwan", "123456");
        assertEquals(5, BaseApplication.getInstance().getUser_2().getIntegral());

        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        run(1000);
        assertEquals("明天签到可得5积分", text(again, R.id.tip_txt));
        assertFalse(((ViewGroup) again.findViewById(R.id.box)).getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void drafts_checkAllChecksEveryRow_deletingThemResetsTheCounter() throws Exception {
        login("wenwan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        for (String content : new String[] { "草稿：紫檀手串", "草稿：核雕摆件" }) {
            tap(main.findViewById(R.id.tab_publish));
            PublishActivity publish = next(main, PublishActivity.class);
            ((EditText) publish.findViewById(R.id.et_content)).setText(content);
            tap(publish.findViewById(R.id.draft_layer));
            publish.finish();
        }
        tap(main.findViewById(R.id.tab_mine));
        run(1500);
        tap(main.findViewById(R.id.mine_entry_draft));
        MineDraftActivity drafts = next(main, MineDraftActivity.class);
        run(500);
        ListView list = drafts.pullListView.getRefreshableView();
        tap(drafts.findViewById(R.id.title_edit));
        tap(drafts.findViewById(R.id.list_btn_checkall));
        run(200);
        for (int i = 0; i < 2; i++) {
            assertTrue("row " + i + " checked", ((CheckBox) list.getChildAt(i).findViewById(R.id.item_btn_check)).isChecked());
        }
        tap(drafts.findViewById(R.id.list_btn_delete_wrap));
        run(500);
        assertTrue(hasText(root(drafts), drafts.getString(R.string.empty_draft)));
        assertEquals("counter reset", View.GONE, drafts.findViewById(R.id.list_btn_checkcount).getVisibility());
        assertEquals(drafts.getString(R.string.checkall), text(drafts, R.id.list_btn_checkall));
    }

    @Test
    public void customerService_waiterFromProfile_opensChat() throws Exception {
        login("wenwan", "123456");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentUtils.intentToService(main, null);
        WaiterListActivity waiters = next(main, WaiterListActivity.class);
        assertTrue(hasText(waiters.findViewById(R.id.list), "文玩客服"));
        tap(((ViewGroup) waiters.findViewById(R.id.list)).findViewWithTag("wrap"));
        Intent chat = shadowOf(waiters).getNextStartedActivity();
        assertEquals(MessagePageNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("文玩客服", chat.getStringExtra("nickname"));
        assertTrue(chat.getIntExtra("toUserId", 0) > 1);
    }

    private void assertUploadedAvatar() throws Exception {
        String avatar = BaseApplication.getInstance().getUser_2().getAvatar();
        assertTrue(avatar, avatar.matches("http://files\\.sample\\.example:9696/upload/f\\d+\\.jpg"));
        try (InputStream in = new URL(server.url() + avatar.substring(avatar.indexOf("/upload/"))).openStream()) {
            assertEquals(PNG.length, in.readAllBytes().length);
        }
    }

    private static void click(Activity activity, String text) {
        click(root(activity), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue(text, view != null);
        tap(view);
    }
}
