package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.click;
import static com.selroza.wenwan.Screens.row;
import static com.selroza.wenwan.Screens.rowWith;
import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.shows;
import static com.selroza.wenwan.Screens.start;
import static com.selroza.wenwan.Screens.tip;
import static com.selroza.wenwan.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J6: a post's detail, comments, gallery, like, favourite, follow, block, report, delete, share and forward. */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void detail_pagedComments_commentAndReplySaved_orderToggled_emptyRefused() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        assertEquals("老蜜蜡两串", detail.titleView.getText().toString());
        assertEquals(10, detail.commentList.size());
        assertEquals("第十一楼", detail.commentList.get(0).getCommentBody());
        tap(row(detail.listView, 0).findViewById(R.id.author));
        assertEquals("the author's home", 2, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));

        tap(row(detail.listView, detail.listView.getCount() - 1)); // the list's "more" footer
        until(() -> detail.commentList.size() == 11);
        assertEquals("包浆真好", detail.commentList.get(10).getCommentBody());

        tap(detail.findViewById(R.id.btn_comment));
        tap(detail.findViewById(R.id.btn_send));
        run(500);
        assertEquals("an empty comment is not sent", 11, detail.commentList.size());

        ((EditText) detail.findViewById(R.id.et_reply)).setText("好东西(微笑)");
        tap(detail.findViewById(R.id.btn_send));
        until(() -> "好东西(微笑)".equals(detail.commentList.get(0).getCommentBody()));

        tap(row(detail.listView, 3));
        assertEquals("回复@古玩老张:", ((EditText) detail.findViewById(R.id.et_reply)).getHint().toString());
        ((EditText) detail.findViewById(R.id.et_reply)).setText("多谢");
        tap(detail.findViewById(R.id.btn_send));
        until(() -> "回复@古玩老张:多谢".equals(detail.commentList.get(0).getCommentBody()));

        DetailActivity again = openPost();
        assertEquals("回复@古玩老张:多谢", again.commentList.get(0).getCommentBody());
        assertEquals("好东西(微笑)", again.commentList.get(1).getCommentBody());
        tap(row(again.listView, 0).findViewById(R.id.order));
        until(() -> "包浆真好".equals(again.commentList.get(0).getCommentBody()));
        assertTrue(shows(fromMine(R.id.mine_entry_comment), "回复@古玩老张:多谢"));
    }

    @Test
    public void gallery_swipePhotosAndSaveOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        IntentUtils.intentToGallery(detail, detail.post.getImgList(), 0);
        GalleryActivity gallery = start(GalleryActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("1/2", gallery.titleView.getText().toString());
        ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.gallery)).setCurrentItem(1);
        assertEquals("2/2", gallery.titleView.getText().toString());

        tap(gallery.findViewById(R.id.img_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存在", "").replace("下", "");
        assertTrue(saved, new File(saved).getName().equals("banner2.png") && new File(saved).length() > 0);
    }

    @Test
    public void like_listedInMyLikesAndInAuthorsLikedMe() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        tap(detail.findViewById(R.id.btn_zan));
        until(() -> detail.post.getIsPraise() == 1);
        assertEquals(1, openPost().post.getPraiseTimes());
        assertTrue(shows(fromMine(R.id.mine_entry_likes), "古玩老张"));

        login("laozhang", "654321");
        LikedsActivity likeds = (LikedsActivity) fromMine(R.id.mine_entry_likeds);
        assertTrue(shows(likeds, "文玩小编"));
        tap(row(likeds.refreshListView.getRefreshableView(), 0).findViewById(R.id.item_user_btn_focus));
        until(() -> likeds.likedUsers.get(0).getFocus() == 1);
        assertTrue("followed back from the row", shows(fromMine(R.id.mine_entry_focus), "文玩小编"));
    }

    @Test
    public void favourite_listedInFavourites_untilTakenBack() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        tap(moreMenu(detail).findViewById(R.id.fav));
        until(() -> detail.post.getIsFav() == 1);
        assertEquals("收藏成功", tip());
        MineCollectActivity favourites = (MineCollectActivity) fromMine(R.id.mine_entry_collect);
        assertTrue(shows(favourites, "鸡油黄"));
        tap(row(favourites.pullListView.getRefreshableView(), 0));
        assertEquals(4, shadowOf(favourites).getNextStartedActivity().getIntExtra("id", 0));
        View reply = row(favourites.pullListView.getRefreshableView(), 0).findViewById(R.id.reply_btn_layer);
        assertEquals("the reply button opens the same post", 4, click(favourites, reply).getIntExtra("id", 0));

        tap(moreMenu(detail).findViewById(R.id.fav));
        until(() -> detail.post.getIsFav() == 0);
        assertEquals("已取消收藏", tip());
        MineCollectActivity none = (MineCollectActivity) fromMine(R.id.mine_entry_collect);
        assertTrue(none.items.isEmpty());
        assertTrue("no favourites is shown as empty, not as a failure", none.findViewById(R.id.loadableEmpty).isShown());
    }

    @Test
    public void myPosts_rowShowsItsPicture_ownPostDeletable_replyOpensIt() throws Exception {
        login("wenwan", "123456");
        MinePostsActivity posts = (MinePostsActivity) fromMine(R.id.mine_entry_posts);
        View post = rowWith(posts.listView, "每天盘一盘，包浆渐显。");
        assertTrue("its one picture", post.findViewById(R.id.item_image).isShown());
        assertEquals(1, click(posts, post.findViewById(R.id.reply_btn_layer)).getIntExtra("id", 0));
        tap(post.findViewById(R.id.more_btn_layer));
        assertTrue("one's own post may be deleted", ShadowDialog.getLatestDialog().findViewById(R.id.delete).isShown());
    }

    @Test
    public void follow_listedInMyFollows_authorFollowsBackFromFans() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        tap(row(detail.listView, 0).findViewById(R.id.lay_follow));
        until(() -> detail.post.getIsFocus() == 1);
        assertTrue(shows(fromMine(R.id.mine_entry_focus), "古玩老张"));
        IntentUtils.intentToFans(detail, 2, "古玩老张");
        FansActivity hisFans = start(FansActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue("the author's fans, not one's own", shows(hisFans, "文玩小编"));

        login("laozhang", "654321");
        FansActivity fans = (FansActivity) fromMine(R.id.mine_entry_fans);
        assertTrue(shows(fans, "文玩小编"));
        tap(row(fans.pullListView.getRefreshableView(), 0).findViewById(R.id.item_user_btn_focus));
        run(1000);
        FocusActivity follows = (FocusActivity) fromMine(R.id.mine_entry_focus);
        assertTrue(shows(follows, "文玩小编"));
        tap(row(follows.pullListView.getRefreshableView(), 0).findViewById(R.id.item_user_btn_focus));
        until(() -> follows.friends.isEmpty());
        assertTrue(((FocusActivity) fromMine(R.id.mine_entry_focus)).friends.isEmpty());
    }

    @Test
    public void anothersFollows_openedLoggedOut_underTheirName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.intentToFocus(from, 2, "古玩老张");
        FocusActivity follows = start(FocusActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(shows(follows, "古玩老张的关注"));
    }

    @Test
    public void report_storedOnServer() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        tap(moreMenu(detail).findViewById(R.id.report));
        Dialog report = ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) report.findViewById(R.id.report_tabs)).check(R.id.check_message_harassment);
        tap(report.findViewById(R.id.submit));
        until(() -> "举报成功".equals(tip()));
        assertEquals(1, server.reportCount(4));
    }

    @Test
    public void block_listedInBlacklist_unblockEmptiesIt() throws Exception {
        login("wenwan", "123456");
        DetailActivity detail = openPost();
        tap(moreMenu(detail).findViewById(R.id.black));
        until(() -> "添加成功".equals(tip()));

        MineBlacklistActivity blacklist = (MineBlacklistActivity) fromMine(R.id.mine_entry_blacklist);
        assertTrue(shows(blacklist, "古玩老张"));
        View blocked = row(blacklist.pullListView.getRefreshableView(), 0);
        tap(blacklist.findViewById(R.id.title_edit));
        assertTrue("editing shows the rows' checkboxes", blocked.findViewById(R.id.item_btn_check).isShown());
        tap(row(blacklist.pullListView.getRefreshableView(), 0));
        run(100);
        tap(blacklist.findViewById(R.id.list_btn_delete_wrap));
        until(() -> blacklist.users.isEmpty());
        assertTrue(((MineBlacklistActivity) fromMine(R.id.mine_entry_blacklist)).users.isEmpty());
    }

    @Test
    public void deleteOwnPost_goneFromServer_othersSeeNoDelete() throws Exception {
        login("wenwan", "123456");
        assertEquals(View.GONE, moreMenu(openPost()).findViewById(R.id.delete).getVisibility());

        login("laozhang", "654321");
        DetailActivity detail = openPost();
        tap(moreMenu(detail).findViewById(R.id.delete));
        until(detail::isFinishing);
        assertTrue(shows(openPost(), "该文章不存在或禁止访问"));
    }

    @Test
    public void share_sheetOffersPlatformsAndClosesOnChoice() throws Exception {
        DetailActivity detail = openPost();
        tap(detail.findViewById(R.id.btn_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.findViewById(R.id.btn_weixin));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void comment_shownInHotFeedUnderTheWritersNameOnReturn() throws Exception {
        login("wenwan", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        DetailActivity detail = openPost();
        tap(detail.findViewById(R.id.btn_comment));
        ((EditText) detail.findViewById(R.id.et_reply)).setText("品相不错");
        tap(detail.findViewById(R.id.btn_send));
        until(() -> "品相不错".equals(detail.commentList.get(0).getCommentBody()));
        main.pause().resume();
        until(() -> shows(main.get(), "文玩小编：品相不错"));
    }

    @Test
    public void forward_storedAndShownInHotFeedOnReturn() throws Exception {
        login("wenwan", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        DetailActivity detail = openPost();
        tap(moreMenu(detail).findViewById(R.id.zhuanfa));
        ForwardActivity forward = start(ForwardActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("老蜜蜡两串", forward.titleView.getText().toString());
        ((EditText) forward.findViewById(R.id.contentEdit)).setText("转给大家看看");
        tap(forward.findViewById(R.id.btn_send));
        until(forward::isFinishing);
        main.pause().resume();
        until(() -> shows(main.get(), "转给大家看看"));
    }

    @Test
    public void loggedOut_likeCommentFollowAskToLogIn_serverRefusalShown() throws Exception {
        DetailActivity detail = openPost();
        tap(detail.findViewById(R.id.btn_zan));
        assertEquals(0, detail.post.getIsPraise());
        tap(row(detail.listView, 0).findViewById(R.id.lay_follow));
        tap(detail.findViewById(R.id.btn_comment));
        ((EditText) detail.findViewById(R.id.et_reply)).setText("路过");
        tap(detail.findViewById(R.id.btn_send));
        run(500);
        assertEquals("three login boxes", 3, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.txt_msg) != null).count());
        assertEquals(0, openPost().post.getPraiseTimes());

        login("laozhang", "654321");
        DetailActivity mine = openPost();
        DetailActivity stale = openPost();
        tap(moreMenu(mine).findViewById(R.id.delete));
        until(mine::isFinishing);
        tap(stale.findViewById(R.id.btn_comment));
        ((EditText) stale.findViewById(R.id.et_reply)).setText("还在吗");
        tap(stale.findViewById(R.id.btn_send));
        until(() -> "该文章不存在或禁止访问".equals(tip()));
    }

    // ---- helpers

    /** Opens the Mine tab and taps one of its rows; returns the screen the row starts. */
    private Activity fromMine(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.tab_mine));
        run(1000);
        tap(main.findViewById(entry));
        return start(shadowOf(main).getNextStartedActivity());
    }

    private static Dialog moreMenu(DetailActivity detail) {
        tap(detail.findViewById(R.id.btn_more));
        return ShadowDialog.getLatestDialog();
    }

    /** The seed's post 4 (by 古玩老张, two photos, eleven comments), opened as the feeds' rows open it. */
    private DetailActivity openPost() throws Exception {
        return start(DetailActivity.class, new Intent().putExtra("id", 4));
    }
}
