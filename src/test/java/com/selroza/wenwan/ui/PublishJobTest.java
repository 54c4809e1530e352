package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.find;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.ui.utils.DraftStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: publishing a post from the main tab's Publish button: photos, tags, @friends, only-me, drafts, my posts. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    /** The device's picture store: the rows a test puts in, as MediaStore answers them. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static so every provider instance and test shares one list. Each row must follow the
         * column order in query: path, display name, date added, id. logIn clears it, so pictures
         * from one test never show in the next.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are ignored. Every query answers all rows in the
         * order they were added, always with the same four columns.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID });
            ROWS.forEach(cursor::addRow);
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Rows never come in through the provider; tests add them to ROWS directly.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        // Cleared before the provider is registered, so the picker lists only the pictures this
        // test puts in.
        DeviceMedia.ROWS.clear();
        // Registered under MediaStore's authority so the app's MediaStore image queries reach
        // DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        login("wenwan", "123456");
        // visible() attaches the window, so views get laid out and touch events and child lookups
        // by position work.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = mainScreen.get();
        run(1000);
    }

    @Test
    public void publishPhotosTagsAndFriend_showsInHotFeedAndMyPosts() throws Exception {
        // Following uid 2 gives the @ list a friend. Row 1 of that list is then expected to be
        // 古玩老张.
        call("/app/user_relation.php?action=addfollows&adduid=2");
        putPicture("a.png");
        putPicture("b.png");
        putPicture("c.png");
        PublishActivity publish = openPublish();

        GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
        // Cell 0 of the publish grid opens the picker.
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) next(publish, () -> tap(grid, 0));
        run(1500);
        GridView pictures = find(picker.getWindow().getDecorView(), GridView.class);
        // Grid positions 1 to 3 hold the three pictures put in above; position 0 is left untapped.
        tap(pictures, 1);
        tap(pictures, 2);
        tap(pictures, 3);
        tap(picker.findViewById(R.id.title_edit));
        answer(publish, picker);
        assertEquals(3, publish.uploadItems.size());
        // The long press on any photo puts every photo into delete mode, so cell 0 can then be
        // deleted: 3 items become 2.
        longPress(grid, grid.getChildAt(1));
        tap(grid.getChildAt(0).findViewById(R.id.item_del));
        assertEquals("one photo removed", 2, publish.uploadItems.size());

        ((EditText) publish.findViewById(R.id.et_content)).setText("新收的核雕手串，请大家掌眼 ");
        // The text ends in a space and the mention is appended after it, which gives "掌眼 @古玩老张 ".
        AtContactActivity at = (AtContactActivity) next(publish, () -> tap(publish.findViewById(R.id.btn_at)));
        run(1500);
        tap((ListView) at.findViewById(R.id.listview), 1);
        answer(publish, at);
        assertTrue(publish.contentEdit.getText().toString().endsWith("@古玩老张 "));

        // The title bar's right button submits. With text present it opens tagDialog instead of
        // publishing at once.
        tap(publish.findViewById(R.id.right));
        run(1500);
        View dialog = publish.tagDialog.getWindow().getDecorView();
        assertTrue(hasText(dialog, "核雕"));
        clickText(dialog, "核雕");
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.gridview);
        // The last cell of the tag grid is the add-tag cell, not a tag.
        View addCell = tags.getChildAt(tags.getChildCount() - 1).findViewById(R.id.container);
        AddTagActivity addTag = (AddTagActivity) next(publish, () -> tap(addCell));
        ((EditText) addTag.findViewById(R.id.et_add_tag)).setText("十一个字的标签太长了吧");
        // The tag here has 11 characters, one over the limit of 10, so confirm stays disabled.
        assertFalse("over 10 characters", addTag.findViewById(R.id.title_edit).isEnabled());
        ((EditText) addTag.findViewById(R.id.et_add_tag)).setText("老物件");
        tap(addTag.findViewById(R.id.title_edit));
        answer(publish, addTag);
        tap(dialog.findViewById(R.id.btn_ok));
        // OK in the tag dialog brings up a confirm dialog; only btn_pos sends the post.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        run(4000);
        assertTrue("published, the screen closes", publish.isFinishing());

        String post = call("/app/conlist.php?action=conlist&uid=1");
        // Tags are stored comma-joined: the picked topic first, then the added tag.
        assertTrue("stored with its text and tags", post.contains("新收的核雕手串，请大家掌眼 @古玩老张") && post.contains("核雕,老物件"));
        assertTrue(post.contains("/upload/f"));
        // Pausing and resuming makes the main screen load its feed again; the new post is checked
        // only after that.
        mainScreen.pause().resume();
        run(2000);
        assertTrue("hot feed", hasText(main.getWindow().getDecorView(), "新收的核雕手串"));
        assertTrue("my posts", hasText(root(openMine(R.id.mine_entry_posts)), "新收的核雕手串"));
    }

    @Test
    public void emptyPostRefused_textOnlyOnlyMePostStaysOutOfHotFeed() throws Exception {
        PublishActivity publish = openPublish();
        tap(publish.findViewById(R.id.right));
        // Empty text is refused before the tag dialog is ever built, so tagDialog stays null.
        assertEquals("请填写内容获取", ShadowToast.getTextOfLatestToast());
        assertNull(publish.tagDialog);

        ((EditText) publish.findViewById(R.id.et_content)).setText("只给自己看的记录");
        ((android.widget.CheckBox) publish.findViewById(R.id.cxb_see)).setChecked(true);
        // cxb_see checked marks the post as only-me.
        tap(publish.findViewById(R.id.right));
        run(1500);
        View dialog = publish.tagDialog.getWindow().getDecorView();
        tap(dialog.findViewById(R.id.btn_ok));
        // OK with no topic picked is refused and the dialog stays open.
        assertEquals("a topic is required", "请选择话题", ShadowToast.getTextOfLatestToast());
        clickText(dialog, "紫砂");
        tap(dialog.findViewById(R.id.btn_ok));
        run(3000);
        assertTrue(publish.isFinishing());
        String mine = call("/app/conlist.php?action=conlist&uid=1");
        assertTrue(mine.contains("只给自己看的记录") && mine.contains("\"only_me\":1"));
        // An only-me post must still be stored (only_me 1) yet be missing from the first hot-feed
        // page.
        assertFalse(call("/app/shouye.php?page=1").contains("只给自己看的记录"));
    }

    @Test
    public void topicPicked_dialogClosedAndReopened_stillPublishedUnderIt() throws Exception {
        PublishActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.et_content)).setText("紫砂壶开壶记");
        tap(publish.findViewById(R.id.right));
        run(1500);
        clickText(publish.tagDialog.getWindow().getDecorView(), "紫砂");
        // btn_neg closes the dialog; the topic picked before closing must survive the reopen.
        tap(publish.tagDialog.findViewById(R.id.btn_neg));
        tap(publish.findViewById(R.id.right));
        run(500);
        View dialog = publish.tagDialog.getWindow().getDecorView();
        // A picked topic is drawn in white.
        assertEquals("shown checked", publish.getResources().getColor(R.color.white_ffffff),
                ((android.widget.TextView) find(dialog, "紫砂")).getCurrentTextColor());
        tap(dialog.findViewById(R.id.btn_ok));
        run(3000);
        // The message carries the latest toast, so a refusal shows its reason.
        assertTrue("published, not refused: " + ShadowToast.getTextOfLatestToast(), publish.isFinishing());
        String mine = call("/app/conlist.php?action=conlist&uid=1");
        assertTrue(mine.contains("紫砂壶开壶记") && mine.contains("\"topic\":\"紫砂\""));
    }

    @Test
    public void draftSavedListedReopenedAndDeleted() throws Exception {
        PublishActivity publish = openPublish();
        // Saving a draft with no text is refused with a toast.
        tap(publish.findViewById(R.id.draft_layer));
        assertEquals("您还没有输入内容，不能存为草稿", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("草稿：明天再拍几张");
        tap(publish.findViewById(R.id.draft_layer));
        // Closing the publish screen means the draft is read back from storage, not from the open
        // screen.
        publish.finish();

        MineDraftActivity draftScreen = (MineDraftActivity) openMine(R.id.mine_entry_draft);
        assertTrue(hasText(root(draftScreen), "草稿：明天再拍几张"));
        View row = ((ListView) draftScreen.pullListView.getRefreshableView()).getChildAt(0);
        PublishActivity reopened = (PublishActivity) next(draftScreen, () -> tap(row));
        assertEquals("草稿：明天再拍几张", reopened.contentEdit.getText().toString());

        // title_edit switches the draft list into edit mode; then row 0 is selected and deleted.
        tap(draftScreen.findViewById(R.id.title_edit));
        tap(((ListView) draftScreen.pullListView.getRefreshableView()).getChildAt(0));
        tap(draftScreen.findViewById(R.id.list_btn_delete_wrap));
        run(500);
        assertFalse(hasText(root(draftScreen), "草稿：明天再拍几张"));
        assertTrue(hasText(root(draftScreen), draftScreen.getString(R.string.empty_draft)));
        // The delete must reach the local store, not only the list on screen.
        assertTrue(DraftStore.LocalDbManager.getInstance(draftScreen).findAll().isEmpty());
    }

    @Test
    public void failures_keepThePostOnScreen_unreadablePhotoRetried_refusedSaveSaysWhy() throws Exception {
        // The file handle is kept so the picture can be deleted and redrawn at the same path.
        File picture = putPicture("d.png");
        PublishActivity photo = openPublish();
        GridView grid = (GridView) photo.findViewById(R.id.noScrollgridview);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) next(photo, () -> tap(grid, 0));
        run(1500);
        tap(find(root(picker), GridView.class), 1);
        tap(picker.findViewById(R.id.title_edit));
        answer(photo, picker);
        ((EditText) photo.findViewById(R.id.et_content)).setText("重新上传后发出的帖");
        // Deleting the picture after it was picked makes its upload fail.
        assertTrue(picture.delete());
        submit(photo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        run(2000);
        assertTrue("retry offered", photo.reuploadDialog.isShowing());
        assertEquals(PublishActivity.STATUS_FAILED, photo.uploadItems.get(0).getStatus());
        assertFalse(photo.isFinishing());
        // Redrawn at the same path, the picture can be read by the retry.
        draw(picture);
        tap(photo.reuploadDialog.findViewById(R.id.reupload));
        run(3000);
        assertTrue(photo.isFinishing());
        assertTrue(call("/app/shouye.php?page=1").contains("重新上传后发出的帖"));

        // Ends the session on the server with the app's own token. The test does not tell the app,
        // so the next publish goes out with that token and is refused.
        call("/app/sign.php?action=logout");
        PublishActivity text = openPublish();
        ((EditText) text.findViewById(R.id.et_content)).setText("会话过期后发的帖");
        submit(text);
        assertEquals("请先登录", text.loadingDialog.getTextView().getText().toString());
        assertFalse(text.isFinishing());
    }

    // ---- helpers

    /** Taps submit and files the post under the first topic the server offers. */
    private static void submit(PublishActivity publish) throws Exception {
        // The topic is picked by its text 手串, so the server must offer a topic with that text.
        tap(publish.findViewById(R.id.right));
        run(1500);
        View dialog = publish.tagDialog.getWindow().getDecorView();
        clickText(dialog, "手串");
        tap(dialog.findViewById(R.id.btn_ok));
        run(1500);
    }

    private PublishActivity openPublish() throws Exception {
        return (PublishActivity) next(main, () -> tap(main.findViewById(R.id.tab_publish)));
    }

    /** Opens a row of the Mine tab; answers the screen once its list has loaded. */
    private Activity openMine(int row) throws Exception {
        tap(main.findViewById(R.id.tab_mine));
        run(1500);
        Activity screen = next(main, () -> tap(main.findViewById(row)));
        run(1500);
        return screen;
    }

    /** Holds a finger on the cell until the grid takes it as a long press (its photos then show delete), then lifts it. */
    private static void longPress(GridView grid, View cell) throws Exception {
        // Both events carry the same downTime, which marks them as one gesture.
        long down = SystemClock.uptimeMillis();
        // Left and top are in the grid's coordinates, so x and y are the cell's center as the grid
        // sees it.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waits out the tap timeout, then the long-press timeout, plus 100 ms of margin. Lifting
        // earlier would count as a tap.
        run(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Does what, then starts the screen that it started, the way the system would. */
    private static Activity next(Activity from, Runnable what) throws Exception {
        what.run();
        // getNextStartedActivity takes the intent off the started list, so a later call sees only
        // later starts.
        Activity to = show(shadowOf(from).getNextStartedActivity());
        run(200);
        return to;
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void answer(Activity asker, Activity answerer) throws Exception {
        // The answering screen must already have finished with its result set.
        assertTrue(answerer.isFinishing());
        // Only peeked, so the request is still pending when receiveResult matches it to its
        // request code.
        Intent request = shadowOf(asker).peekNextStartedActivityForResult().intent;
        shadowOf(asker).receiveResult(request, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
        // Removes the request just answered, so the next answer pairs with the following one.
        shadowOf(asker).getNextStartedActivityForResult();
        run(200);
    }

    private static File putPicture(String name) throws Exception {
        File file = draw(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
        // DATE_ADDED is in seconds, so lastModified milliseconds are divided by 1000. The id comes
        // from the name's hash, so names within a test must differ.
        DeviceMedia.ROWS.add(new Object[] { file.getAbsolutePath(), name, file.lastModified() / 1000, name.hashCode() });
        return file;
    }

    private static File draw(File file) throws Exception {
        // Writes a 400x400 RGB PNG and overwrites any file already at that path, so it also
        // recreates a deleted picture.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String call(String path) throws Exception {
        String token = BaseApplication.getInstance().getAuth().getToken();
        // The path must already contain "?", because the token is appended with "&".
        try (InputStream in = new URL(server.url() + path + "&token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void clickText(View v, String text) {
        View found = find(v, text);
        // When the text view has no click listener of its own, its parent, usually the cell
        // holding the listener, is tapped instead.
        tap(found.getParent() instanceof View && !found.hasOnClickListeners() ? (View) found.getParent() : found);
    }
}
