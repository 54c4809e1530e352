package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1: the launcher's start image and update check lead to the welcome screen or the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void loggedOut_startImageThenWelcomeScreen_noUpdateDialogForSameVersion() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        run(2000);
        // After 2 seconds the start image is still showing and no screen has been started.
        assertNull("the start image stays for its seconds", shadowOf(start).getNextStartedActivity());

        run(6000);
        // With the server's version equal to the app's, no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void loggedIn_startLeadsToMainTabsFilledFromServer() throws Exception {
        login("wenwan", "123456");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        run(8000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent StartActivity sent, so it starts with the same
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        run(2000);
        assertTrue("hot list shows the server's posts", hasText(root(main), "鸡油黄，原矿老珠。"));

        tap(main.findViewById(R.id.tab_home_knowledge));
        run(2000);
        assertTrue("knowledge list", hasText(root(main), "橄榄核以油性足、纹路细者为上；刀工讲究线条流畅。"));

        tap(main.findViewById(R.id.tab_mine));
        run(2000);
        assertTrue("mine shows the signed-in user", hasText(root(main), "文玩小编"));
    }

    @Test
    public void loggedOut_followTabShowsLoginAndKeepsTabShownBefore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        run(1000);
        tap(main.findViewById(R.id.tab_home_follow));
        run(500);
        // Logged out, tapping the follow tab must not leave it checked; the hot tab stays
        // selected.
        assertFalse(((android.widget.RadioButton) main.findViewById(R.id.tab_home_follow)).isChecked());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_home_hot)).isChecked());
    }

    @Test
    public void updateOffered_dialogShownUntilLater() throws Exception {
        // Makes the server offer an update, so the start screen waits on the dialog instead of
        // moving on.
        server.setUpdateVersion(44, 4.4);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        run(6000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull("waits for the user's answer", shadowOf(start).getNextStartedActivity());

        // btn_neg defers the update, and the start screen then goes on to the welcome screen.
        tap(dialog.findViewById(R.id.btn_neg));
        run(3000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offline_backBeforeTheStartImageEnds_noScreenOpensLater() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the device is offline.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        run(1000);
        start.onBackPressed();
        assertTrue(start.isFinishing());
        // Drives the screen all the way to destroyed. The 8 seconds that follow are past the point
        // where the start image would have ended, so any delayed start would show up here.
        controller.pause().stop().destroy();

        run(8000);
        assertNull("nothing opens after the user left", shadowOf(start).getNextStartedActivity());
    }
}
