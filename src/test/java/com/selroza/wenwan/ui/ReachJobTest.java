package com.selroza.wenwan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.server.WenwanServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** #22 R1: screens the program holds a place for, joined to it. */
@RunWith(RobolectricTestRunner.class)
public class ReachJobTest {

    private WenwanServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mineTab_onlyMeRow_listsThePostsPublishedForMeAlone() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        app.getAccessTokenManager().clearAccessToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("wenwan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        for (int i = 0; i < 50 && !app.isLogin(); i++) {
            run(100);
        }
        save("只给自己看的手串", 1);
        save("大家都能看的玉坠", 0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().findViewById(R.id.tab_mine).performClick();
        run(1500);
        main.get().findViewById(R.id.mine_entry_secret).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OnlyMeActivity.class.getName(), intent.getComponent().getClassName());
        OnlyMeActivity onlyMe = Robolectric.buildActivity(OnlyMeActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 50 && onlyMe.feeds == null; i++) {
            run(100);
        }
        assertEquals(1, onlyMe.feeds.size());
        assertEquals("只给自己看的手串", onlyMe.feeds.get(0).getContent());
    }

    private void save(String content, int onlyMe) throws Exception {
        String url = server.url() + "/app/content.php?action=save&only_me=" + onlyMe + "&content="
                + URLEncoder.encode(content, "UTF-8") + "&token="
                + BaseApplication.getInstance().getAccessTokenManager().getToken();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        }
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
