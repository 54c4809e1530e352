package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.next;
import static com.selroza.wenwan.Screens.rowWith;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.shows;
import static com.selroza.wenwan.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;

import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** #22 R1: screens the program holds a place for, joined to it. */
@RunWith(RobolectricTestRunner.class)
public class ReachJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void mineTab_onlyMeRow_listsThePostsPublishedForMeAlone() throws Exception {
        login("wenwan", "123456");
        save("只给自己看的手串", 1);
        save("大家都能看的玉坠", 0);
        OnlyMeActivity onlyMe = openOnlyMe();
        until(() -> onlyMe.feeds != null);
        assertEquals(1, onlyMe.feeds.size());
        assertTrue(shows(onlyMe, "只给自己看的手串"));
        assertFalse(shows(onlyMe, "大家都能看的玉坠"));
        tap(rowWith(onlyMe.refreshListView, "只给自己看的手串").findViewById(R.id.more_btn_layer));
        assertEquals("one's own post can be deleted", View.VISIBLE,
                ShadowDialog.getLatestDialog().findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void onlyMeRow_nothingPublishedForMeAlone_showsTheEmptyView() throws Exception {
        login("wenwan", "123456");
        OnlyMeActivity onlyMe = openOnlyMe();
        run(2000);
        assertEquals(View.VISIBLE, onlyMe.findViewById(R.id.loadableEmpty).getVisibility());
        assertEquals(View.GONE, onlyMe.findViewById(R.id.loadableFailed).getVisibility());
    }

    /** The mine tab's 自己可见 row, as a user reaches it. */
    private OnlyMeActivity openOnlyMe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.tab_mine));
        run(1500);
        tap(main.findViewById(R.id.mine_entry_secret));
        return next(main, OnlyMeActivity.class);
    }

    private void save(String content, int onlyMe) throws Exception {
        assertTrue(server.call("content.php?action=save&only_me=" + onlyMe + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&token=" + BaseApplication.getInstance().getAccessTokenManager().getToken()).contains("success"));
    }
}
