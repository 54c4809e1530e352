package com.selroza.wenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selroza.wenwan.ui.LoginActivity;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the job tests do on the app's screens: start them, let the looper run, find text, log in. */
public final class Screens {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private Screens() {
    }

    /** Runs the main looper for the given time, letting the stand-in server's answers arrive. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s), then asserts it. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs in through the login screen, as the user does; answers the screen once it has closed. */
    public static LoginActivity login(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, name, password);
        until(login::isFinishing);
        assertTrue(BaseApplication.getInstance().isLogin());
        return login;
    }

    /** Types name and password into the login screen and taps its login button. */
    public static void signIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Starts and shows the screen (with intent, or none), then lets its first answers arrive. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = show(screen, intent == null ? null : intent.setClass(BaseApplication.getInstance(), screen));
        run(1500);
        return activity;
    }

    /** Starts and shows the screen the intent names, then lets its first answers arrive. */
    public static <T extends Activity> T start(Intent intent) throws InterruptedException {
        return start(Screens.<T>screen(intent), intent);
    }

    /** Starts and shows the screen the intent names, the way the system would. */
    public static <T extends Activity> T show(Intent intent) {
        return show(Screens.<T>screen(intent), intent);
    }

    /** Starts and shows the screen that from just started, after checking it is this one. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return show(screen, intent);
    }

    /** Taps the view as a finger does, once the screen is drawn: it must be shown and have a width and a height above 0. */
    public static void tap(View view) {
        touchable(view);
        view.performClick();
    }

    /** Taps the list's row at this position as a finger does: the row must be shown and have a size. */
    public static void tap(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        touchable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void touchable(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue("not shown: " + name, view.isShown());
        assertTrue("no size to tap: " + name, view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** Taps the view and answers the intent of the screen it starts. */
    public static Intent click(Activity activity, View view) {
        tap(view);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The list's row at this position as the screen shows it, once scrolled into view. */
    public static View row(ListView list, int position) {
        for (int i = 0; i < 100 && position < list.getFirstVisiblePosition(); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        for (int i = 0; i < 100 && position > list.getLastVisiblePosition(); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list's row on screen that shows text. */
    public static View rowWith(PullToRefreshListView pull, String text) {
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError(text);
    }

    /** Closes the screens started here, in the order they were started (after each test). */
    static void closeAll() {
        try {
            for (ActivityController<?> controller : STARTED) {
                controller.pause().stop().destroy();
            }
        } finally {
            STARTED.clear();
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static boolean shows(Activity activity, String text) {
        return hasText(root(activity), text);
    }

    public static boolean hasText(View v, String text) {
        return find(v, text) != null;
    }

    /** The first shown text view in v that holds text, else null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of this type in v, else null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest tip dialog, null when there is none. */
    public static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tipdialog_txt);
        return text == null ? null : text.getText().toString();
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        STARTED.add(controller);
        return controller.setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> screen(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
