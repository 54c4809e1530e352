package com.selroza.wenwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selroza.wenwan.server.WenwanServer;
import com.selroza.wenwan.ui.MainActivity;
import com.selroza.wenwan.ui.StartLoginActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app like a launcher tap, with the server stand-in in-process: mvn test -Dtest=LaunchApp
 * (prints the start screen, then the main screen it leads to, and writes target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The server must be up before the launch intent so the app's first requests reach it. The
        // finally block stops it even when a step throws.
        WenwanServer server = TestServer.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(intent);
            run(500);
            print(activity);
            // the start image's seconds, the update check, then the screen it leads to
            for (int i = 0; i < 3 && !(activity instanceof MainActivity); i++) {
                Intent next = null;
                // Up to 100 rounds of 100 ms looper time, 10 s in all, for the screen to start the
                // next one.
                for (int t = 0; t < 100 && next == null; t++) {
                    run(100);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null && activity instanceof StartLoginActivity) {
                    // logged out: the welcome screen's "skip" leads to the tabs
                    activity.findViewById(com.selroza.wenwan.R.id.skip).performClick();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                // When nothing starts, the loop stops here and the screenshot is taken of the
                // current screen.
                if (next == null) {
                    break;
                }
                activity = start(next);
                // MainActivity is printed only once, after the 3 s run below.
                if (!(activity instanceof MainActivity)) {
                    run(500);
                    print(activity);
                }
            }
            run(3000);
            View root = activity.getWindow().getDecorView();
            print(activity);
            // Needs a laid-out decor view; a width or height of 0 makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory, where the target folder must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component must name an Activity class on the test classpath; asSubclass throws
        // ClassCastException otherwise.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create through resume; visible attaches the window so the views are
        // measured and drawn.
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Runs the main looper for the given time, letting the stand-in server's answers arrive. */
    private static void run(long millis) throws InterruptedException {
        // Each step sleeps 10 ms of real time so the server thread can answer, then advances the
        // paused looper clock by 50 ms. Example: 500 gives 10 steps, 0.1 s real and 0.5 s looper
        // time.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "");
    }

    private static void dump(View v, String indent) {
        // Hidden or gone views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Views without an id (NO_ID is -1) print none. Ids set in code have no resource entry, so
        // their number is printed.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
