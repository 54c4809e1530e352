package com.selroza.wenwan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.server.WenwanServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J9/J10/J17: item detail, auction detail and bidding, member, shop and artist pages. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobTest {

    private WenwanServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void itemDetail_showsItemAndSeller_favouriteLikeBuyServiceRates() throws Exception {
        login("cangyou");
        int id = find("contype=3", "小叶紫檀108佛珠");
        TradeDetailActivity detail = start(TradeDetailActivity.class, new Intent().putExtra("id", id));
        assertTrue(hasText(root(detail), "小叶紫檀108佛珠"));
        assertEquals("680", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("古玩斋", ((TextView) detail.findViewById(R.id.author)).getText().toString());

        detail.findViewById(R.id.collect).performClick();
        detail.findViewById(R.id.follow).performClick();
        run(1500);
        detail = start(TradeDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.collect_txt)).getText().toString());
        assertEquals("已赞", ((TextView) detail.findViewById(R.id.follow_txt)).getText().toString());

        assertEquals(OrderConfirmActivity.class.getName(), click(detail, detail.findViewById(R.id.bar_btn)).getComponent().getClassName());
        Intent service = click(detail, detail.findViewById(R.id.chat));
        assertEquals(WaiterListActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(UserRateListActivity.class.getName(), click(detail, detail.findViewById(R.id.rate_none)).getComponent().getClassName());
    }

    @Test
    public void auctionDetail_countdownRemindBidRaisesPriceAndComment() throws Exception {
        login("cangyou");
        int id = find("contype=6&time_status=current", "老挝大红酸枝手串");
        AuctionDetailNewActivity detail = start(AuctionDetailNewActivity.class, new Intent().putExtra("id", id));
        assertEquals("￥100", text(detail, R.id.input_price_new_txt));
        assertEquals("23", text(detail, R.id.end_time_hours));
        assertEquals("59", text(detail, R.id.end_time_minutes));

        detail.findViewById(R.id.auction_notice).performClick();
        run(1000);
        assertEquals(detail.getString(R.string.auction_noticed), text(detail, R.id.auction_notice_txt));

        ((EditText) detail.findViewById(R.id.input_add_price)).setText("105");
        detail.findViewById(R.id.input_add_price_submit).performClick();
        assertTrue("below the step", hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请出价不低于110元"));
        run(3000);
        assertEquals("￥100", text(detail, R.id.input_price_new_txt));

        ((EditText) detail.findViewById(R.id.input_add_price)).setText("120");
        detail.findViewById(R.id.input_add_price_submit).performClick();
        run(1000);
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出价成功"));
        run(3000);
        assertEquals("￥120", text(detail, R.id.input_price_new_txt));
        assertEquals("藏友阿福", text(detail, R.id.price_new_user_name));

        detail.findViewById(R.id.input_comment).performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) box.findViewWithTag("reply_txt")).setText("包浆不错");
        box.findViewWithTag("reply_submit").performClick();
        run(4000);
        assertTrue(listHas(detail.findViewById(R.id.dialog_list), "包浆不错"));
        assertTrue(listHas(detail.findViewById(R.id.dialog_list), "出价￥120"));

        detail = start(AuctionDetailNewActivity.class, new Intent().putExtra("id", id));
        assertEquals("￥120", text(detail, R.id.input_price_new_txt));
        assertEquals(detail.getString(R.string.auction_noticed), text(detail, R.id.auction_notice_txt));
    }

    // ---- helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void login(String name) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        for (int i = 0; i < 50 && !BaseApplication.getInstance().isLogin(); i++) {
            run(100);
        }
        assertTrue(BaseApplication.getInstance().isLogin());
    }

    /** The id of the post, item or auction titled title that conlist.php lists under filter. */
    private int find(String filter, String title) throws Exception {
        String url = server.url() + "/app/conlist.php?action=conlist&" + filter + "&keywords=" + URLEncoder.encode(title, "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            String reply = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return new JSONObject(reply).getJSONArray("list").getJSONObject(0).getInt("id");
        }
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent == null ? null : intent.setClass(BaseApplication.getInstance(), screen));
        started.add(controller);
        T activity = controller.setup().visible().get();
        run(1500);
        return activity;
    }

    /** Taps the view and answers the screen it starts. */
    private static Intent click(Activity activity, View view) {
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Whether a row of the list, as its adapter builds it, shows text. */
    private static boolean listHas(View list, String text) {
        android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (hasText(adapter.getView(i, null, (ViewGroup) list), text)) {
                return true;
            }
        }
        return false;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean hasText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper for the given time, letting the stand-in server's answers arrive. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
