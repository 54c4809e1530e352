package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.click;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.root;
import static com.selroza.wenwan.Screens.rowWith;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.start;
import static com.selroza.wenwan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J9/J10/J17: item detail, auction detail and bidding, member, shop and artist pages. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobTest {

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void itemDetail_sellerFavouriteLikeMapBuyServiceChatRates() throws Exception {
        login("cangyou", "123456");
        int id = find("contype=3", "小叶紫檀108佛珠");
        TradeDetailActivity detail = start(TradeDetailActivity.class, new Intent().putExtra("id", id));
        assertTrue(hasText(root(detail), "小叶紫檀108佛珠"));
        assertEquals("680", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("古玩斋", ((TextView) detail.findViewById(R.id.author)).getText().toString());

        tap(detail.findViewById(R.id.collect));
        tap(detail.findViewById(R.id.follow));
        run(1500);
        detail = start(TradeDetailActivity.class, new Intent().putExtra("id", id));
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.collect_txt)).getText().toString());
        assertEquals("已赞", ((TextView) detail.findViewById(R.id.follow_txt)).getText().toString());

        assertEquals(OrderConfirmActivity.class.getName(), click(detail, detail.findViewById(R.id.bar_btn)).getComponent().getClassName());
        assertEquals("北京潘家园古玩城A座", text(detail, R.id.shop_add));
        Intent map = click(detail, detail.findViewById(R.id.shop_view_map));
        assertTrue(map.getStringExtra("url").contains("mapview.php?gps_lng=116.4625&gps_lat=39.8756"));
        Intent service = click(detail, detail.findViewById(R.id.chat));
        WaiterListActivity waiters = start(WaiterListActivity.class, service);
        assertTrue(hasText(root(waiters), "文玩客服"));
        Intent chat = click(waiters, waiters.findViewById(R.id.list).findViewWithTag("wrap"));
        assertEquals(MessagePageNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(UserRateListActivity.class.getName(), click(detail, detail.findViewById(R.id.rate_none)).getComponent().getClassName());
    }

    @Test
    public void auctionDetail_countdownRemindBidRaisesPriceAndComment() throws Exception {
        login("cangyou", "123456");
        int id = find("contype=6&time_status=current", "老挝大红酸枝手串");
        AuctionDetailNewActivity detail = start(AuctionDetailNewActivity.class, new Intent().putExtra("id", id));
        assertEquals("￥100", text(detail, R.id.input_price_new_txt));
        assertEquals("24", text(detail, R.id.end_time_hours));
        assertEquals("00", text(detail, R.id.end_time_minutes));

        tap(detail.findViewById(R.id.auction_notice));
        run(1000);
        assertEquals(detail.getString(R.string.auction_noticed), text(detail, R.id.auction_notice_txt));

        ((EditText) detail.findViewById(R.id.input_add_price)).setText("105");
        tap(detail.findViewById(R.id.input_add_price_submit));
        assertTrue("below the step", hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请出价不低于110元"));
        run(3000);
        assertEquals("￥100", text(detail, R.id.input_price_new_txt));

        ((EditText) detail.findViewById(R.id.input_add_price)).setText("120");
        tap(detail.findViewById(R.id.input_add_price_submit));
        run(1000);
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出价成功"));
        run(3000);
        assertEquals("￥120", text(detail, R.id.input_price_new_txt));
        assertEquals("藏友阿福", text(detail, R.id.price_new_user_name));

        tap(detail.findViewById(R.id.input_comment));
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) box.findViewWithTag("reply_txt")).setText("包浆不错");
        tap(box.findViewWithTag("reply_submit"));
        run(4000);
        assertTrue(listHas(detail.findViewById(R.id.dialog_list), "包浆不错"));
        assertTrue(listHas(detail.findViewById(R.id.dialog_list), "出价￥120"));

        detail = start(AuctionDetailNewActivity.class, new Intent().putExtra("id", id));
        assertEquals("￥120", text(detail, R.id.input_price_new_txt));
        assertEquals(detail.getString(R.string.auction_noticed), text(detail, R.id.auction_notice_txt));
    }

    @Test
    public void auctionBid_shortDepositSendsToRecharge_serverRefusesBelowStepAndOwnLot() throws Exception {
        login("cangyou", "123456");
        int id = find("contype=6", "和田玉籽料手把件");
        AuctionDetailNewActivity detail = start(AuctionDetailNewActivity.class, new Intent().putExtra("id", id));
        ((EditText) detail.findViewById(R.id.input_add_price)).setText("1050");
        tap(detail.findViewById(R.id.input_add_price_submit));
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(alert, "余额不足，马上去充值"));
        assertEquals(RechargeActivity.class.getName(), click(detail, alert.findViewById(R.id.btn_pos)).getComponent().getClassName());

        String token = token("cangyou");
        assertTrue(server.call("auction.php?action=bidding&cid=" + id + "&price=1050&token=" + token).contains("余额不足"));
        int cheap = find("contype=6", "老挝大红酸枝手串");
        assertTrue(server.call("auction.php?action=bidding&cid=" + cheap + "&price=105&token=" + token).contains("出价不能低于110"));
        assertTrue(server.call("auction.php?action=bidding&cid=" + cheap + "&price=110&token=" + token("guwanzhai")).contains("不能对自己的拍品出价"));
        assertTrue(server.call("auction.php?action=bidding&cid=" + find("contype=6", "老紫砂壶预展") + "&price=400&token=" + token).contains("拍卖尚未开始"));
    }

    @Test
    public void memberHome_countsFollowChatPanesAvatarAndPosts() throws Exception {
        login("cangyou", "123456");
        MemberHomeNewActivity home = start(MemberHomeNewActivity.class, new Intent().putExtra("id", 1));
        assertEquals("wenwan", text(home, R.id.name));
        assertEquals("0\n粉丝", text(home, R.id.fans));
        assertTrue(listHas(home.findViewById(R.id.list), "新入一把紫砂壶"));
        tap(home.findViewById(R.id.tab_product));
        run(1500);
        View goods = home.findViewById(R.id.fragment_product_container).findViewById(R.id.list);
        assertTrue(listHas(goods, "小叶紫檀老料手串"));
        assertTrue(!listHas(goods, "新入一把紫砂壶"));
        View shown = home.findViewById(R.id.fragment_product_container);
        tap(shown.findViewById(R.id.add_focus));
        run(1500);
        assertTrue(server.call("member.php?action=getinfo&uid=1&token=" + token("cangyou")).contains("\"isFocus\":1"));
        assertEquals(MessagePageNewActivity.class.getName(), click(home, shown.findViewById(R.id.chat)).getComponent().getClassName());
        assertEquals(UserAvatarActivity.class.getName(), click(home, shown.findViewById(R.id.user_avatar)).getComponent().getClassName());
        MemberHomeActivity old = start(MemberHomeActivity.class, new Intent().putExtra("id", 1));
        assertTrue(hasText(root(old), "已关注") && listHas(root(old), "朱泥小品"));
        MemberHomeActivity byName = start(MemberHomeActivity.class, new Intent().putExtra("nickname", "文玩小编"));
        assertEquals("opened by name, the page lists only the member's posts", old.articles.size(), byName.articles.size());
        Intent posts = click(home, shown.findViewById(R.id.rate));
        assertEquals(ArticleListActivity.class.getName(), posts.getComponent().getClassName());
        assertTrue(listHas(root(start(ArticleListActivity.class, posts)), "新入一把紫砂壶"));
        tap(rowWith(old.refreshListView, "朱泥小品").findViewById(R.id.more_btn_layer));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.black));
        run(1500);
        assertTrue("拉黑 blocks the post's author", server.call("user_relation.php?action=myblack&token=" + token("cangyou")).contains("文玩小编"));
    }

    @Test
    public void sellerHome_goodsAuctionsCategoryShopInfo_artistProfileAndWorks() throws Exception {
        MemberHomeNewActivity member = start(MemberHomeNewActivity.class, new Intent().putExtra("id", uid("古玩斋")));
        Intent sellerIntent = shadowOf(member).getNextStartedActivity();
        assertEquals(SellerHomeActivity.class.getName(), sellerIntent.getComponent().getClassName());
        SellerHomeActivity seller = start(SellerHomeActivity.class, sellerIntent);
        assertTrue(listHas(root(seller), "小叶紫檀108佛珠"));
        assertTrue(listHas(root(seller), "和田玉籽料平安扣"));
        tap(seller.findViewById(R.id.tab_auction_f));
        run(1500);
        assertTrue(listHas(root(seller), "老挝大红酸枝手串"));
        tap(seller.findViewById(R.id.bar_cate));
        Intent cate = click(seller, seller.findViewById(R.id.seller_cate_wrap).findViewWithTag("wrap"));
        TradeListWithFilterActivity list = start(TradeListWithFilterActivity.class, cate);
        assertTrue(listHas(root(list), "小叶紫檀108佛珠"));
        assertTrue(!listHas(root(list), "和田玉籽料平安扣"));
        Intent info = click(seller, seller.findViewById(R.id.bar_info));
        assertTrue(hasText(root(start(ShopProfileActivity.class, info)), "古玩斋"));

        member = start(MemberHomeNewActivity.class, new Intent().putExtra("id", uid("木雕匠人")));
        ArtistProfileActivity artist = start(ArtistProfileActivity.class, shadowOf(member).getNextStartedActivity());
        assertEquals("张木匠", text(artist, R.id.name));
        assertEquals("黄杨木雕、人物圆雕", text(artist, R.id.goodat));
        Intent works = click(artist, artist.findViewById(R.id.right_img));
        assertTrue(listHas(root(start(ArtistProductListActivity.class, works)), "黄杨木雕弥勒摆件"));
        SellerHomeActivity artistShop = start(SellerHomeActivity.class, new Intent().putExtra("id", uid("木雕匠人")));
        assertTrue("an artist's shop lists its goods", listHas(root(artistShop), "黄杨木雕弥勒摆件"));
    }

    // ---- helpers

    private String token(String name) throws Exception {
        return new JSONObject(server.call("sign.php?action=login&loginname=" + name + "&password=123456")).getString("token");
    }

    private int uid(String nickname) throws Exception {
        return new JSONObject(server.call("member.php?action=getinfo&nickname=" + URLEncoder.encode(nickname, "UTF-8"))).getJSONObject("data").getInt("id");
    }

    /** The id of the post, item or auction titled title that conlist.php lists under filter. */
    private int find(String filter, String title) throws Exception {
        String reply = server.call("conlist.php?action=conlist&" + filter + "&keywords=" + URLEncoder.encode(title, "UTF-8"));
        return new JSONObject(reply).getJSONArray("list").getJSONObject(0).getInt("id");
    }

    /** Whether a row of a list in the view, as the list's adapter builds it, shows text. */
    private static boolean listHas(View view, String text) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) view);
                if (hasText(row, text) || listHas(row, text)) {
                    return true;
                }
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (hasText(holder.itemView, text)) {
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listHas(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
