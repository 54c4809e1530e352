package com.selroza.wenwan.ui;

import static com.selroza.wenwan.Screens.row;
import static com.selroza.wenwan.Screens.tap;
import static com.selroza.wenwan.Screens.click;
import static com.selroza.wenwan.Screens.hasText;
import static com.selroza.wenwan.Screens.login;
import static com.selroza.wenwan.Screens.run;
import static com.selroza.wenwan.Screens.show;
import static com.selroza.wenwan.Screens.shows;
import static com.selroza.wenwan.Screens.start;
import static com.selroza.wenwan.Screens.text;
import static com.selroza.wenwan.Screens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.TestServer;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.TagPic;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wenwan.stub.PayService;

/** J11: an order's life: confirm with an address, pay (balance and pay password, Alipay), ship, receive, rate, refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    private static final String BUYER = "maijia";
    private static final String SELLER = "wenwan";
    private static final String PHONE = "13900000002";

    @Rule
    public final TestServer.PerTest server = TestServer.perTest();

    @Test
    public void buyFromItemPage_addAddressEmptyFieldRefused_submitCreatesUnpaidOrder() throws Exception {
        login(BUYER, "123456");
        TradeDetailActivity item = start(new Intent(BaseApplication.getInstance(), TradeDetailActivity.class)
                .putExtra("id", server.postId("小叶紫檀老料手串")));
        tap(item.findViewById(R.id.bar_btn));
        OrderConfirmActivity confirm = show(shadowOf(item).getNextStartedActivity());
        run(1000);
        assertEquals("no address yet", View.VISIBLE, confirm.findViewById(R.id.empty_address).getVisibility());
        tap(confirm.findViewById(R.id.empty_address));
        Intent addIntent = shadowOf(confirm).getNextStartedActivity();
        SettingAddAddressActivity add = show(addIntent);
        ((EditText) add.findViewById(R.id.address_phone)).setText(PHONE);
        ((EditText) add.findViewById(R.id.address_detail)).setText("朝阳路1号");
        tap(add.findViewById(R.id.address_area));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("location", "北京 朝阳区").putExtra("province", "北京").putExtra("city", "朝阳区"));
        tap(add.findViewById(R.id.save));
        run(300);
        assertEquals("请输入收件人", tip());

        ((EditText) add.findViewById(R.id.address_name)).setText("李四");
        tap(add.findViewById(R.id.save));
        run(3000);
        assertTrue(add.isFinishing());
        assertFalse("no postcode typed, none sent", server.queries().toString().contains("zipcode=null"));
        shadowOf(confirm).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("李四", text(confirm, R.id.name));

        tap(confirm.findViewById(R.id.confirm));
        run(1500);
        Order order = ordersOf(shadowOf(confirm).getNextStartedActivity()).get(0);
        JsonObject stored = server.order(order.getId());
        assertEquals(0, stored.get("order_status").getAsInt());
        assertEquals(890, stored.get("pay_money").getAsDouble(), 0.001);
        assertEquals("朝阳路1号", stored.get("address").getAsString());
        assertEquals(890, order.getPay_money(), 0.001);
    }

    @Test
    public void confirm_choosesAnotherSavedAddress_orderGoesThere() throws Exception {
        placeOrder();
        addAddress("王五", "13900000003", "西湖路8号", "浙江", "杭州");

        OrderConfirmActivity confirm = show(confirmIntent());
        run(1000);
        assertEquals("the default address", "李四", text(confirm, R.id.name));
        tap(confirm.findViewById(R.id.wrap));
        Intent selectIntent = shadowOf(confirm).getNextStartedActivity();
        SettingAddressSelectActivity select = start(selectIntent);
        android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.list);
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        View second = row(list, list.getHeaderViewsCount() + rows.getCount() - 1);
        assertEquals("王五", ((TextView) second.findViewById(R.id.name)).getText().toString());
        tap(second.findViewById(R.id.wrap));
        shadowOf(confirm).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("王五", text(confirm, R.id.name));
        tap(confirm.findViewById(R.id.confirm));
        run(1500);
        int id = ordersOf(shadowOf(confirm).getNextStartedActivity()).get(0).getId();
        assertEquals("西湖路8号", server.order(id).get("address").getAsString());
    }

    @Test
    public void payByBalance_firstSetsPayPasswordBySms_wrongPasswordRefused_thenPaid() throws Exception {
        OrderPayActivity pay = start(placeOrder());
        tap(pay.findViewById(R.id.confirm));
        clickPositive("还没有设置支付密码,立即设置？");
        Intent setIntent = shadowOf(pay).getNextStartedActivity();
        SettingSetPayPasswordActivity set = setPayPassword(show(setIntent), "135790");
        shadowOf(pay).receiveResult(setIntent, shadowOf(set).getResultCode(), null);

        Intent passwordIntent = shadowOf(pay).getNextStartedActivity();
        int id = passwordIntent.getIntExtra("id", 0);
        SettingPayPasswordActivity password = show(passwordIntent);
        typePassword(password, "111111");
        run(1000);
        assertEquals("支付密码错误", tip());
        assertEquals(0, server.order(id).get("order_status").getAsInt());
        run(2000);
        typePassword(password, "135790");
        run(3000);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertEquals(5, server.order(id).get("order_status").getAsInt());
        assertEquals(110, server.money(BUYER), 0.001);
        assertFalse("the pay password travels in the body", server.queries().toString().contains("password="));

        shadowOf(pay).receiveResult(passwordIntent, Activity.RESULT_OK, null);
        assertEquals(id, shadowOf(pay).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void payByAlipay_unpaidUntilTheServiceReportsPaid() throws Exception {
        OrderPayActivity pay = start(placeOrder());
        tap(((ViewGroup) pay.findViewById(R.id.pay_show_wrap)).getChildAt(1));
        tap(pay.findViewById(R.id.confirm));
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        int id = alipay.getIntExtra("orderId", 0);
        RechargeFinallyActivity unpaid = show(alipay);
        run(3000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertEquals(0, server.order(id).get("order_status").getAsInt());

        PayService.payNextForTest();
        RechargeFinallyActivity paid = show(alipay);
        run(3000);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertTrue(server.markPaid(2));
        assertEquals(5, server.order(id).get("order_status").getAsInt());
        assertEquals("alipay", server.order(id).get("pay_name").getAsString());
    }

    @Test
    public void sellerRaisesPrice_buyerBalanceShort_sentToRecharge_rechargeCredited() throws Exception {
        int id = ordersOf(placeOrder()).get(0).getId();
        login(SELLER, "123456");
        OrderDetailActivity sellerView = detail(id);
        assertEquals("修改价格", text(sellerView, R.id.confirm));
        tap(sellerView.findViewById(R.id.confirm));
        OrderEditPriceActivity edit = show(shadowOf(sellerView).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.price)).setText("0");
        tap(edit.findViewById(R.id.save));
        assertEquals("请输入正确的价格", tip());
        ((TextView) edit.findViewById(R.id.price)).setText("1500");
        tap(edit.findViewById(R.id.save));
        run(1000);
        assertEquals(1510, server.order(id).get("pay_money").getAsDouble(), 0.001);

        login(BUYER, "123456");
        OrderDetailActivity buyerView = detail(id);
        tap(buyerView.findViewById(R.id.confirm));
        OrderPayActivity pay = start(shadowOf(buyerView).getNextStartedActivity());
        tap(((ViewGroup) pay.findViewById(R.id.pay_show_wrap)).getChildAt(0));
        tap(pay.findViewById(R.id.confirm));
        clickPositive("余额不足，马上充值？");
        RechargeActivity recharge = show(shadowOf(pay).getNextStartedActivity());
        run(1000);
        tap(((RecyclerView) recharge.findViewById(R.id.btn_wrap)).getChildAt(5).findViewById(R.id.txt)); // 其它
        EditText other = recharge.findViewById(R.id.other);
        tap(other);
        other.setText("600");
        tap(recharge.findViewById(R.id.save));
        PayService.payNextForTest();
        RechargeFinallyActivity finallyPay = show(shadowOf(recharge).getNextStartedActivity());
        run(3000);
        assertEquals(Activity.RESULT_OK, shadowOf(finallyPay).getResultCode());
        assertTrue(server.markPaid(1));
        assertEquals(1600, server.money(BUYER), 0.001);
    }

    @Test
    public void sellerShipsWithCourier_buyerConfirmsReceipt_ratesWithPhoto() throws Exception {
        int id = paidOrder();
        login(SELLER, "123456");
        OrderDetailActivity sellerView = detail(id);
        tap(sellerView.findViewById(R.id.confirm));
        OrderSendActivity send = show(shadowOf(sellerView).getNextStartedActivity());
        run(1000);
        tap(send.findViewById(R.id.confirm));
        assertEquals("请选择快递", tip());
        tap(send.findViewById(R.id.express_wrap_root));
        Intent expressIntent = shadowOf(send).getNextStartedActivity();
        ExpressListActivity express = show(expressIntent);
        run(1000);
        RecyclerView couriers = express.findViewById(R.id.list);
        couriers.measure(0, 0);
        couriers.layout(0, 0, 1000, 1000);
        tap(couriers.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(send).receiveResult(expressIntent, Activity.RESULT_OK, shadowOf(express).getResultIntent());
        ((EditText) send.findViewById(R.id.express_sn)).setText("SF1234567890");
        tap(send.findViewById(R.id.confirm));
        run(1000);
        assertEquals(6, server.order(id).get("order_status").getAsInt());
        assertEquals("顺丰速运", server.order(id).get("shipping_name").getAsString());

        login(BUYER, "123456");
        setPayPassword(show(new Intent(BaseApplication.getInstance(), SettingSetPayPasswordActivity.class)), "246810");
        OrderDetailActivity buyerView = detail(id);
        assertEquals("确认收货", text(buyerView, R.id.confirm));
        tap(buyerView.findViewById(R.id.confirm));
        clickPositive("确定要确认收货吗?确认后钱款将进入卖家账户。");
        SettingPayPasswordActivity password = show(shadowOf(buyerView).getNextStartedActivity());
        typePassword(password, "246810");
        run(3000);
        assertEquals(7, server.order(id).get("order_status").getAsInt());
        assertEquals(890, server.money(SELLER), 0.001);
        assertFalse("the pay password travels in the body", server.queries().toString().contains("password="));

        buyerView = detail(id);
        assertEquals("立即评价", text(buyerView, R.id.confirm));
        tap(buyerView.findViewById(R.id.confirm));
        AddRateActivity rate = show(shadowOf(buyerView).getNextStartedActivity());
        tap(rate.findViewById(R.id.btn_confirm));
        assertEquals("请输入评价内容", tip());
        File photo = File.createTempFile("rate", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        TagPic pic = new TagPic();
        pic.setLocalDir(photo.getPath());
        ArrayList<TagPic> picked = new ArrayList<>();
        picked.add(pic);
        tap(((ViewGroup) rate.findViewById(R.id.pic_wrap)).getChildAt(0));
        shadowOf(rate).receiveResult(shadowOf(rate).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_result_tagpic", picked));
        ((EditText) rate.findViewById(R.id.content)).setText("料子很好，包装仔细");
        tap(rate.findViewById(R.id.btn_confirm));
        run(3000);
        assertEquals(1, server.order(id).get("appraise_status").getAsInt());
        assertTrue(rate.mImgs.get(0).getUrl().startsWith(server.url() + "/upload/"));

        int goods = server.order(id).getAsJsonArray("goodsList").get(0).getAsJsonObject().get("id").getAsInt();
        TradeDetailActivity item = start(TradeDetailActivity.class, new Intent().putExtra("id", goods));
        RecyclerView itemRates = item.findViewById(R.id.rate_list);
        itemRates.layout(0, 0, 1000, 1000);
        assertTrue(hasText(itemRates, "料子很好，包装仔细"));
        RateListActivity rates = start(click(item, item.findViewById(R.id.rate_view_all)));
        assertTrue(shows(rates, "料子很好，包装仔细"));
    }

    @Test
    public void buyerAsksRefund_sellerCallsPlatformOnceAndCounters_buyerAgrees_moneySplit() throws Exception {
        int id = paidOrder();
        OrderDetailActivity buyerView = detail(id);
        assertEquals("退款", text(buyerView, R.id.btn2));
        tap(buyerView.findViewById(R.id.btn2));
        AddRefundBuyerActivity ask = show(shadowOf(buyerView).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.reason)).setText("尺寸与描述不符");
        tap(ask.findViewById(R.id.btn_confirm));
        assertEquals("请选择退款类型", tip());
        tap(ask.findViewById(R.id.btn_type_money));
        ((EditText) ask.findViewById(R.id.money)).setText("2000");
        tap(ask.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确退款金额", tip());
        ((EditText) ask.findViewById(R.id.money)).setText("890");
        tap(ask.findViewById(R.id.btn_confirm));
        run(1000);
        assertEquals(3, server.order(id).get("order_status").getAsInt());

        login(SELLER, "123456");
        RefundListActivity refunds = refunds(id);
        assertEquals("等待卖家确认", text(refunds, R.id.order_state));
        tap(refunds.findViewById(R.id.btn2));
        clickPositive("确定要申请中介吗?");
        run(1000);
        assertEquals("申请中介成功", tip());
        refunds = refunds(id);
        tap(refunds.findViewById(R.id.btn2));
        clickPositive("确定要申请中介吗?");
        run(1000);
        assertEquals("已申请中介，请等待平台处理", tip());
        tap(refunds.findViewById(R.id.btn1));
        AddRefundSellerActivity counter = show(shadowOf(refunds).getNextStartedActivity());
        ((EditText) counter.findViewById(R.id.reason)).setText("已发顺丰，可退一部分");
        ((EditText) counter.findViewById(R.id.money)).setText("500");
        tap(counter.findViewById(R.id.saveBtn));
        run(1000);

        login(BUYER, "123456");
        refunds = refunds(id);
        assertEquals("等待买家确认", text(refunds, R.id.order_state));
        tap(refunds.findViewById(R.id.confirm));
        clickPositive("确定要同意协议吗?同意后￥500.0将打入买家帐号");
        run(1000);
        assertEquals(2, server.order(id).get("order_status").getAsInt());
        assertEquals(1500, server.money(BUYER), 0.001);
        assertEquals(390, server.money(SELLER), 0.001);
    }

    @Test
    public void buyerCancelsUnpaidOrder_pageReloads_thenDeletesIt() throws Exception {
        int id = ordersOf(placeOrder()).get(0).getId();
        OrderDetailActivity detail = detail(id);
        assertEquals("取消订单", text(detail, R.id.btn2));
        tap(detail.findViewById(R.id.btn2));
        clickPositive("确定取消订单吗?");
        run(1000);
        assertEquals(2, server.order(id).get("order_status").getAsInt());
        assertEquals("the open page reloads", "删除订单", text(detail, R.id.btn1));

        tap(detail.findViewById(R.id.btn1));
        clickPositive("确定删除订单吗?");
        run(1000);
        assertNull(server.order(id));
        assertTrue("the page of a closed order closes", detail.isFinishing());
    }

    // ---- steps

    /** The confirm screen for the seed item, started as the item page's buy button starts it. */
    private Intent confirmIntent() {
        Goods goods = new Goods();
        goods.setId(server.postId("小叶紫檀老料手串"));
        goods.setGoods_price(880);
        goods.setShipping_fee(10);
        goods.setGoods_number(1);
        goods.setGoods_name("小叶紫檀老料手串");
        goods.setSeller_name("文玩小编");
        return new Intent(BaseApplication.getInstance(), OrderConfirmActivity.class).putExtra("goods", goods)
                .putExtra("id", 1).putExtra("nickname", "文玩小编").putExtra("avatar", "");
    }

    /** The buyer orders the seed item to a saved default address; answers the pay screen's intent. */
    private Intent placeOrder() throws InterruptedException {
        login(BUYER, "123456");
        addAddress("李四", PHONE, "朝阳路1号", "北京", "朝阳区");
        OrderConfirmActivity confirm = start(confirmIntent());
        tap(confirm.findViewById(R.id.confirm));
        run(1500);
        return shadowOf(confirm).getNextStartedActivity();
    }

    /** Saves an address on the add-address screen, the area as its area picker answers. */
    private static void addAddress(String name, String phone, String detail, String province, String city)
            throws InterruptedException {
        SettingAddAddressActivity add = show(new Intent(BaseApplication.getInstance(), SettingAddAddressActivity.class));
        ((EditText) add.findViewById(R.id.address_name)).setText(name);
        ((EditText) add.findViewById(R.id.address_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.address_detail)).setText(detail);
        tap(add.findViewById(R.id.address_area));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("province", province).putExtra("city", city));
        tap(add.findViewById(R.id.save));
        run(500);
    }

    /** An order paid by Alipay; the buyer is logged in. */
    private int paidOrder() throws InterruptedException {
        int id = ordersOf(placeOrder()).get(0).getId();
        PayService.payNextForTest();
        show(new Intent(BaseApplication.getInstance(), RechargeFinallyActivity.class)
                .putExtra("payType", "alipay").putExtra("orderId", id).putExtra("money", 890f));
        run(1000);
        server.markPaid(1);
        return id;
    }

    /** On the set-pay-password screen: the SMS check of the user's phone (a wrong code first), then the password twice. */
    private SettingSetPayPasswordActivity setPayPassword(SettingSetPayPasswordActivity set, String password)
            throws InterruptedException {
        Intent verifyIntent = shadowOf(set).getNextStartedActivity();
        VerifyMobileActivity verify = show(verifyIntent);
        ((EditText) verify.findViewById(R.id.et_mobile)).setText(PHONE);
        tap(verify.findViewById(R.id.get_indetify));
        run(1000);
        ((EditText) verify.findViewById(R.id.et_identify)).setText("000000");
        tap(verify.findViewById(R.id.next_step));
        run(1000);
        assertEquals("验证码错误", text(verify, R.id.warn_view));
        ((EditText) verify.findViewById(R.id.et_identify)).setText(server.smsCode(PHONE));
        tap(verify.findViewById(R.id.next_step));
        run(1000);
        shadowOf(set).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        typePassword(set, password);
        typePassword(set, password);
        run(3000);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        return set;
    }

    private static OrderDetailActivity detail(int id) throws InterruptedException {
        return start(new Intent(BaseApplication.getInstance(), OrderDetailActivity.class).putExtra("id", id));
    }

    /** The refund talk of the order, opened from its page's "查看进度". */
    private static RefundListActivity refunds(int id) throws InterruptedException {
        OrderDetailActivity detail = detail(id);
        assertEquals("查看进度", text(detail, R.id.confirm));
        tap(detail.findViewById(R.id.confirm));
        return start(shadowOf(detail).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Order> ordersOf(Intent payIntent) {
        return (ArrayList<Order>) payIntent.getSerializableExtra("order");
    }

    private static void typePassword(Activity activity, String password) {
        ((EditText) ((ViewGroup) activity.findViewById(R.id.password)).getChildAt(1)).setText(password);
    }

    /** Taps the positive button of the question shown last, after checking it asks this. */
    private static void clickPositive(String question) throws InterruptedException {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        tap(dialog.findViewById(R.id.btn_pos));
        run(300);
    }
}
