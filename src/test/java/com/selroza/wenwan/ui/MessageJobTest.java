package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.find;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14/J15: the Message tab's notices and contacts, chat, push to the badge and the push switch. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void messageTab_countsFromOthersNotices_listOpensPost_readOnceOpened() throws Exception {
        String zhang = token("laozhang", "654321");
        server.call("content.php?action=commentsave&cid=2&content=%40%E6%96%87%E7%8E%A9%E5%B0%8F%E7%BC%96%20%E5%A5%BD%E5%A3%B6&token=" + zhang);
        server.call("content.php?action=praise&cid=1&token=" + zhang);
        login("wenwan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.tab_message));
        run(1500);
        ViewGroup rows = main.findViewById(R.id.message_list);
        for (int i = 0; i < 4; i++) {
            assertEquals("@, comment, praise, system: one each", "1", badge(rows, i));
        }

        tap(rows.getChildAt(1));
        MsgCommentActivity comments = start(shadowOf(main).getNextStartedActivity());
        View row = find(root(comments), "@文玩小编 好壶");
        assertNotNull(row);
        assertNotNull("the post it was on", find(root(comments), "新入一把紫砂壶"));
        tap(rowOf(row));
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));

        tap(main.findViewById(R.id.tab_home));
        tap(main.findViewById(R.id.tab_message));
        run(1500);
        assertEquals("read once listed", "", badge(rows, 1));
        assertEquals("1", badge(rows, 0));
    }

    @Test
    public void atMe_deleteOne_goneHereAndOnServer_othersNoticeRefused() throws Exception {
        String zhang = token("laozhang", "654321");
        server.call("content.php?action=commentsave&cid=4&content=%40%E6%96%87%E7%8E%A9%E5%B0%8F%E7%BC%96%20%E6%9D%A5%E7%9C%8B&token=" + zhang);
        login("wenwan", "123456");
        MsgAtMeActivity at = start(new Intent(BaseApplication.getInstance(), MsgAtMeActivity.class));
        assertEquals(1, at.messages.size());
        assertEquals("古玩老张", at.messages.get(0).getNickname());

        JSONObject zhangs = new JSONObject(server.call("message.php?action=listsendme&msgtype=comment&token=" + zhang));
        int notMine = zhangs.getJSONArray("list").getJSONObject(0).getInt("id");
        at.messages.get(0).setId(notMine);
        deleteFirst(at);
        assertEquals("someone else's notice stays", 1, at.messages.size());

        at = start(new Intent(BaseApplication.getInstance(), MsgAtMeActivity.class));
        deleteFirst(at);
        assertEquals(0, at.messages.size());
        String left = server.call("message.php?action=listsendme&msgtype=at&token=" + BaseApplication.getInstance().getAccessTokenManager().getToken());
        assertEquals(0, new JSONObject(left).getJSONArray("list").length());
    }

    @Test
    public void systemNoticeFromSite_showsAndOpensItsPost() throws Exception {
        server.addNotice(1, "你的拍品已上架", 3);
        login("wenwan", "123456");
        MsgSystemActivity system = start(new Intent(BaseApplication.getInstance(), MsgSystemActivity.class));
        assertNotNull(find(root(system), "被推荐到首页"));
        tap(rowOf(find(root(system), "你的拍品已上架")));
        assertEquals(3, shadowOf(system).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void contacts_noneYet_recommendedUserFollowed() throws Exception {
        login("wenwan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.tab_message));
        run(1000);
        tap(((ViewGroup) main.findViewById(R.id.message_list)).getChildAt(4));
        ContactActivity contacts = start(shadowOf(main).getNextStartedActivity());
        assertTrue(contacts.resultLayout.isShown());
        View row = find(root(contacts), "古玩老张");
        tap(rowOf(row).findViewById(R.id.item_user_btn_focus));
        run(1500);
        String follows = server.call("user_relation.php?action=myfollow&token=" + BaseApplication.getInstance().getAccessTokenManager().getToken());
        assertTrue(follows.contains("古玩老张"));
    }

    @Test
    public void chat_sendTextGoodsAndImage_replyArrivesByPolling() throws Exception {
        login("wenwan", "123456");
        MessagePageNewActivity chat = openChatWithZhang();
        EditText input = chat.findViewById(R.id.message_footbar_input);
        input.setText("   ");
        assertFalse("blank text offers no send", chat.findViewById(R.id.btnSend).isShown());
        input.setText("你好，还在吗");
        tap(chat.findViewById(R.id.btnSend));
        tap(chat.findViewById(R.id.message_send_goods_btn));
        run(1500);
        assertFalse(chat.findViewById(R.id.message_send_goods_wrap).isShown());

        tap(chat.findViewById(R.id.message_footbar_btn_img));
        run(300);
        tap(chat.findViewById(R.id.message_footbar_toolbar_album));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File photo = new java.io.File(chat.getCacheDir(), "pot.png");
        java.nio.file.Files.write(photo.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        com.selroza.wenwan.model.TagPic pic = new com.selroza.wenwan.model.TagPic();
        pic.setMinDir(photo.getPath());
        java.util.ArrayList<com.selroza.wenwan.model.TagPic> picked = new java.util.ArrayList<>();
        picked.add(pic);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result_tagpic", picked));
        run(2000);

        String zhang = token("laozhang", "654321");
        JSONObject got = new JSONObject(server.call("message.php?action=chatlist&touid=1&token=" + zhang));
        assertEquals("你好，还在吗", got.getJSONArray("list").getJSONObject(0).getString("content"));
        assertEquals("老蜜蜡两串", new JSONObject(got.getJSONArray("list").getJSONObject(1).getString("content")).getString("title"));
        assertTrue(got.getJSONArray("list").getJSONObject(2).getString("content").contains("/upload/"));

        server.call("message.php?action=chatsave&touid=1&type=0&content=%E8%BF%98%E5%9C%A8&token=" + zhang);
        run(30000);
        assertNotNull("reply shown within one poll", find(root(chat), "还在"));
    }

    @Test
    public void push_countsLightTheTabBadge_chatPushFetchesAtOnce() throws Exception {
        login("wenwan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertFalse(main.findViewById(R.id.badge_message).isShown());
        assertTrue(com.tencent.android.tpush.XGPushManager.pushForTest(main, "文玩", "古玩老张评论了你", "{\"commentMsg\":2}"));
        run(500);
        assertTrue(main.findViewById(R.id.badge_message).isShown());
        tap(main.findViewById(R.id.tab_message));
        assertFalse("seen once the tab opens", main.findViewById(R.id.badge_message).isShown());

        MessagePageNewActivity chat = openChatWithZhang();
        server.call("message.php?action=chatsave&touid=1&type=0&content=%E5%88%B0%E4%BA%86&token=" + token("laozhang", "654321"));
        com.tencent.android.tpush.XGPushManager.pushForTest(chat, "古玩老张", "到了", "{\"chat\":{\"uid\":2}}");
        run(1000);
        assertNotNull(find(root(chat), "到了"));
    }

    @Test
    public void mainScreenClosed_itsPushReceiverIsReleased() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        shadowOf(BaseApplication.getInstance()).assertNoBroadcastListenersOfActionRegistered(main.get(),
                com.selroza.wenwan.service.MessageReceiver.ACTION_MESSAGE);
    }

    @Test
    public void pushSwitch_offUnregisters_onRegistersAndBindsToken() throws Exception {
        login("wenwan", "123456");
        run(1000);
        SettingActivity setting = start(new Intent(BaseApplication.getInstance(), SettingActivity.class));
        android.widget.CompoundButton toggle = setting.findViewById(R.id.setting_switch_message);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        run(1500);
        assertEquals(0, BaseApplication.getInstance().getUser_2().getCfgPushmsg());
        assertFalse("nothing is pushed once off", com.tencent.android.tpush.XGPushManager.pushForTest(setting, "t", "c", "{}"));

        toggle.setChecked(true);
        run(1500);
        assertEquals(1, BaseApplication.getInstance().getUser_2().getCfgPushmsg());
        assertEquals(BaseApplication.getInstance().getXingeToken(), server.pushToken(1));
        assertTrue(com.tencent.android.tpush.XGPushManager.pushForTest(setting, "t", "c", "{}"));
    }

    @Test
    public void chat_refusedAndFailedSends() throws Exception {
        login("wenwan", "123456");
        MessagePageNewActivity self = start(new Intent(BaseApplication.getInstance(), MessagePageNewActivity.class)
                .putExtra("toUserId", 1).putExtra("nickname", "文玩小编"));
        assertTrue("no chat with oneself: input covered", self.findViewById(R.id.message_disable_cover).isShown());
        assertNotNull(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不能给自己发私信"));
        server.call("user_relation.php?action=addblack&adduid=1&token=" + token("laozhang", "654321"));
        assertTrue("blocked by the seller", openChatWithZhang().findViewById(R.id.message_disable_cover).isShown());

        MessagePageNewActivity nobody = start(new Intent(BaseApplication.getInstance(), MessagePageNewActivity.class)
                .putExtra("toUserId", 99).putExtra("nickname", "无此人"));
        ((EditText) nobody.findViewById(R.id.message_footbar_input)).setText("在吗");
        tap(nobody.findViewById(R.id.btnSend));
        run(1500);
        assertEquals("send failed", 12, ((com.selroza.wenwan.model.Message) ((android.widget.ListView)
                nobody.findViewById(R.id.list)).getAdapter().getItem(1)).getState());
    }

    // ---- helpers

    private MessagePageNewActivity openChatWithZhang() throws Exception {
        com.selroza.wenwan.model.Goods goods = new com.selroza.wenwan.model.Goods();
        goods.setGoods_id(4);
        goods.setGoods_name("老蜜蜡两串");
        goods.setGoods_price(880);
        goods.setSeller_name("古玩老张");
        goods.setContype("3");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.selroza.wenwan.ui.utils.IntentUtils.intentToMessagePage(from, goods, 2, "古玩老张", "");
        return start(shadowOf(from).getNextStartedActivity());
    }

    private void deleteFirst(MsgAtMeActivity at) throws Exception {
        find(root(at), "古玩老张");
        View more = ((android.widget.ListView) at.pullToRefreshListView.getRefreshableView()).getChildAt(0).findViewById(R.id.btn_more);
        tap(more);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        run(1500);
    }

    /** Another user's session on the stand-in, as its own app would have it. */
    private String token(String name, String password) throws Exception {
        return new JSONObject(server.call("sign.php?action=login&loginname=" + name + "&password=" + password)).getString("token");
    }

    private static String badge(ViewGroup rows, int row) {
        TextView badge = rows.getChildAt(row).findViewById(R.id.message_entry_badge);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    /** The list row (the view with the tap listener) holding v. */
    private static View rowOf(View v) {
        return v.hasOnClickListeners() ? v : rowOf((View) v.getParent());
    }
}
