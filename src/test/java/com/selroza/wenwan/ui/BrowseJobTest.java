package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.row;
import static com.selroza.wenwan.Screens.rowWith;
import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.click;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.model.JsCallback;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J5/J20: the home feeds, the square and what it opens, topics and popular users. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void hotFeed_pagesToTheLast_refreshes_rowOpensPostAndAuthor() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        HomeHotFragment hot = child(main, HomeHotFragment.class);
        assertEquals(10, hot.dataList.size());
        int all = scrollToLast(hot.pullRefreshListView);
        assertTrue("a second page came", all > 10);
        assertTrue(hasText(hot.pullRefreshListView, main.getString(R.string.nomore)));

        hot.pullRefreshListView.doPullRefreshing(true, 0);
        run(1500);
        assertEquals("a refresh starts again at page 1", 10, hot.dataList.size());

        View row = rowWith(hot.pullRefreshListView, "鸡油黄");
        Intent detail = click(main, row);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));
        Intent member = click(main, row.findViewById(R.id.avatar));
        assertEquals(MemberHomeActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(2, member.getIntExtra("id", 0));
    }

    @Test
    public void hotFeed_rowButtons_likeShareCommentMore_loggedOutLikeAsksToLogIn() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View row = rowWith(child(main, HomeHotFragment.class).pullRefreshListView, "鸡油黄");
        tap(row.findViewById(R.id.zan_btn_layer));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.login_confirm_txt),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        login("wenwan", "123456");
        main = start(MainActivity.class, null);
        HomeHotFragment hot = child(main, HomeHotFragment.class);
        tap(rowWith(hot.pullRefreshListView, "朱泥小品").findViewById(R.id.zan_btn_layer));
        run(1500);
        main = start(MainActivity.class, null);
        hot = child(main, HomeHotFragment.class);
        assertEquals("the praised post leads the hot list", "朱泥小品，出汤顺畅。", hot.dataList.get(0).getContent());
        assertEquals(1, hot.dataList.get(0).getIsPraise());

        row = rowWith(hot.pullRefreshListView, "鸡油黄");
        Intent comment = click(main, row.findViewById(R.id.reply_btn_layer));
        assertEquals("comment", comment.getStringExtra("tag"));
        assertEquals(4, comment.getIntExtra("id", 0));
        tap(row.findViewById(R.id.share_btn_layer));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(row.findViewById(R.id.more_btn_layer));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.report));
    }

    @Test
    public void followFeed_followingNobodyShowsRecommended_afterFollowingTheirPostsPage() throws Exception {
        login("wenwan", "123456");
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.tab_home_follow));
        run(1500);
        HomeFollowFragment follow = child(main, HomeFollowFragment.class);
        assertEquals("recommended users", 1, follow.dataSource);
        View user = rowWith(follow.container, "古玩老张");
        tap(user.findViewById(R.id.item_user_btn_focus));
        run(1500);
        assertEquals(main.getString(R.string.followed), ((TextView) user.findViewById(R.id.item_user_tv_focus)).getText());

        main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.tab_home_follow));
        run(1500);
        follow = child(main, HomeFollowFragment.class);
        assertEquals(0, follow.dataSource);
        assertEquals("鸡油黄，原矿老珠。", follow.postList.get(0).getContent());
        assertTrue(scrollToLast(follow.container) > 10);
        assertEquals("星月菩提，月眼密集。", follow.postList.get(follow.postList.size() - 1).getContent());
    }

    @Test
    public void knowledgeFeed_onePageEndsWithNoMore() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.tab_home_knowledge));
        run(1500);
        HomeKnowledgeFragment knowledge = child(main, HomeKnowledgeFragment.class);
        assertEquals("核雕入门：看料、看工、看皮色", knowledge.dataList.get(0).getTitle());
        assertTrue(hasText(knowledge.pullRefreshListView, main.getString(R.string.nomore)));
    }

    @Test
    public void square_bannersCellsTopicsUsersAndTheirMorePages() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Map<String, Intent> opened = openSquareBanners(main);
        assertEquals(1, opened.get(".ui.DetailActivity").getIntExtra("id", 0));
        assertEquals(2, opened.get(".ui.MemberHomeActivity").getIntExtra("id", 0));
        assertTrue(opened.get(".ui.WebViewActivity").getStringExtra(IntentUtils.URL).endsWith("/html/guide.html"));

        Intent topic = click(main, ((GridView) main.findViewById(R.id.topic_grid)).getChildAt(0));
        assertEquals("topic", topic.getStringExtra(IntentUtils.TYPE));
        assertEquals("手串", topic.getStringExtra(IntentUtils.TOPIC_NAME));
        Intent cate = click(main, ((GridView) main.findViewById(R.id.sort_grid)).getChildAt(0));
        assertEquals("cate", cate.getStringExtra(IntentUtils.TYPE));
        assertEquals(1, cate.getIntExtra(IntentUtils.TOPIC_ID, 0));
        assertEquals(MemberHomeActivity.class.getName(),
                click(main, ((GridView) main.findViewById(R.id.member_grid)).getChildAt(0)).getComponent().getClassName());

        TopicMoreActivity topics = start(TopicMoreActivity.class, click(main, main.findViewById(R.id.topic_more)));
        assertEquals("手串", topics.topics.get(0).getTopicname());
        Intent list = click(topics, rowWith(topics.refreshListView, "手串"));
        assertEquals(TopicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra(IntentUtils.TOPIC_ID, 0));

        SortMoreActivity sorts = start(SortMoreActivity.class, click(main, main.findViewById(R.id.sort_more)));
        assertEquals("木作", sorts.categories.get(0).getName());
        rowWith(sorts.refreshListView, "玉石");
        TopicListActivity woodwork = start(TopicListActivity.class, click(sorts, rowWith(sorts.refreshListView, "木作")));
        rowWith(woodwork.refreshListView, "橄榄核以油性足");

        UserMoreActivity users = start(UserMoreActivity.class, click(main, main.findViewById(R.id.user_more)));
        assertEquals(MemberHomeActivity.class.getName(), click(users, rowWith(users.listView, "古玩老张")).getComponent().getClassName());
    }

    @Test
    public void sortMore_pausedBeforeTheCategoriesArrive_loadsThemWhenResumed() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.tab_square));
        run(1500);
        ActivityController<SortMoreActivity> sorts = Robolectric.buildActivity(SortMoreActivity.class,
                click(main, main.findViewById(R.id.sort_more)));
        synchronized (server) { // the stand-in answers only after the screen has gone to the background
            sorts.setup().visible().pause();
        }
        sorts.resume();
        run(1500);
        rowWith(sorts.get().refreshListView, "木作");
        sorts.pause().stop().destroy();
    }

    @Test
    public void topicList_pagesTheTopicsPosts_unknownTopicShowsError() throws Exception {
        TopicListActivity list = start(TopicListActivity.class, new Intent().putExtra(IntentUtils.TOPIC_ID, 1)
                .putExtra(IntentUtils.TOPIC_NAME, "手串").putExtra(IntentUtils.TYPE, "topic"));
        assertEquals(10, list.topics.size());
        assertTrue(scrollToLast(list.refreshListView) > 10);
        rowWith(list.refreshListView, "星月菩提");

        TopicListActivity unknown = start(TopicListActivity.class, new Intent().putExtra(IntentUtils.TOPIC_ID, 99)
                .putExtra(IntentUtils.TYPE, "topic"));
        assertEquals(0, unknown.topics.size());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.loadableFailed).getVisibility());
    }

    @Test
    public void topicDetail_headerCountsHotAndNewTabs_followAndUnfollow_loggedOutGoesToLogin() throws Exception {
        TopicDetailActivity detail = start(TopicDetailActivity.class,
                new Intent().putExtra(TopicDetailActivity.EXTAR_TOPIC, "手串"));
        assertEquals(LoginActivity.class.getName(), click(detail, detail.findViewById(R.id.follow_btn)).getComponent().getClassName());
        assertTrue(!server.followsTopic(1, 1));

        login("wenwan", "123456");
        detail = start(TopicDetailActivity.class, new Intent().putExtra(TopicDetailActivity.EXTAR_TOPIC, "手串"));
        assertTrue(hasText(root(detail), "浏览"));
        assertTrue(hasText(root(detail), "13帖子"));
        assertTrue("hot tab: most viewed first", hasText(firstRow(detail, R.id.fragment_topic_hot_container), "手串分享12"));
        tap(header(detail, R.id.fragment_topic_hot_container).findViewById(R.id.tab_new));
        run(500);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fragment_topic_new_container).getVisibility());
        assertTrue("new tab: newest first", hasText(firstRow(detail, R.id.fragment_topic_new_container), "小叶紫檀手串盘玩三年"));

        tap(header(detail, R.id.fragment_topic_new_container).findViewById(R.id.follow_btn));
        run(1000);
        assertTrue(server.followsTopic(1, 1));
        detail = start(TopicDetailActivity.class, new Intent().putExtra(TopicDetailActivity.EXTAR_TOPIC, "手串"));
        tap(detail.findViewById(R.id.follow_btn));
        run(1000);
        assertTrue(!server.followsTopic(1, 1));
    }

    @Test
    public void squarePageBanner_pageScriptOpensItemAuctionPostUserOrSignIn_badRelateOpensNothing() throws Exception {
        WebViewActivity web = start(WebViewActivity.class,
                openSquareBanners(start(MainActivity.class, null)).get(".ui.WebViewActivity"));
        JsCallback bridge = (JsCallback) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("JsCallback");
        String[][] relates = {{"cid", "5", "3", ".ui.TradeDetailActivity"}, {"cid", "5", "6", ".ui.AuctionDetailNewActivity"},
                {"cid", "5", "1", ".ui.DetailActivity"}, {"uid", "2", "", ".ui.MemberHomeNewActivity"},
                {"html", "http://x/h.html", "", ".ui.WebViewActivity"}, {"signIn", "", "", ".ui.SignActivity"}};
        for (String[] r : relates) {
            bridge.callback(new JSONObject().put("title", "t").put("picurl", "").put("exectype", r[0])
                    .put("execcmd", r[1]).put("contype", r[2]).toString());
            assertEquals(r[3], shadowOf(web).getNextStartedActivity().getComponent().getShortClassName());
        }
        bridge.callback("{\"exectype\": \"cid\"}");
        bridge.callback(new JSONObject().put("title", "t").put("picurl", "").put("exectype", "other")
                .put("execcmd", "1").put("contype", "").toString());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    // ---- helpers

    /** Opens the square tab and taps each banner; answers the screens they start by class name. */
    private static Map<String, Intent> openSquareBanners(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_square));
        run(1500);
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            run(100);
            for (int c = 0; c < pager.getChildCount(); c++) {
                tap(pager.getChildAt(c));
                for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                    opened.put(next.getComponent().getShortClassName(), next);
                }
            }
        }
        return opened;
    }

    /** The fragment of this type among the main screen's tabs and their sub-tabs. */
    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment sub : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(sub)) {
                    return type.cast(sub);
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Scrolls to the end of the list until its footer says there is no more; answers the row count. */
    private static int scrollToLast(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 5 && !hasText(pull, pull.getContext().getString(R.string.nomore)); i++) {
            for (int n = 0; n < 50 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
                list.scrollListBy(list.getHeight() / 2);
            }
            pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            run(1500);
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The first post row of the topic screen's tab in this container. */
    private static View firstRow(Activity topic, int container) {
        ListView list = (ListView) topic.findViewById(container).findViewById(R.id.list);
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /** The topic header (tabs, follow button) of the tab in this container, as the screen shows it. */
    private static View header(Activity topic, int container) {
        ListView list = (ListView) topic.findViewById(container).findViewById(R.id.list);
        return row(list, list.getHeaderViewsCount() - 1);
    }
}
