/*
 * Shows the refund records of one order as a paged list, with a header showing the refund state
 * and a footer bar of action buttons. Paging and message handling come from BaseListActivity.
 * ParseJsonData reads the list and two timestamps, adds records not already present by id, then
 * rebuilds the header and footer from the effective refund: the last record whose action status is
 * not 9. A broadcast receiver registered in iniView reloads the list, or closes the screen, when
 * the matching order changes. It is unregistered through the finish listener.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListRefundAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.RefundUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundListActivity extends BaseListActivity {

    //退款相关
    private TextView btn1;
    private TextView btn2;
    private TextView btnconfirm;
    private ImageView orderStatePic;//订单状态图片
    private TextView orderStateTip;//订单状态提示
    private TextView orderState;//订单状态文字

    /**
     * Order passed in under "order"; used only by the footer bar.
     */
    private Order mOrder;

    /**
     * Server time and deadline from the response, feeding the header countdown; both stay at their
     * earlier values if either cannot be parsed.
     */
    private long serverTime = 0;
    private long overTime = 0;


    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_refund);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);

        ((LinearLayout) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOrder = (Order) getIntent().getSerializableExtra("order");

        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);
        btnconfirm = (TextView) findViewById(R.id.confirm);

        orderStatePic = (ImageView) findViewById(R.id.order_state_pic);
        orderStateTip = (TextView) findViewById(R.id.order_state_tip);
        orderState = (TextView) findViewById(R.id.order_state);

        // Registration happens here and unregistration in the finish listener, so the receiver is
        // released when the screen closes; errors while unregistering are ignored.
        registerBoradCast(mContext);
        ((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
            @Override
            public void onFinish() {
                try {
                    if (mReceiver != null)
                        mContext.unregisterReceiver(mReceiver);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void ParseJsonData(String result) {
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject data = new JSONObject(result);
                JSONArray array = data.optJSONArray("list");

                // optString yields "" for a missing key rather than null, so a missing value makes
                // Long.valueOf throw and is caught.
                String serverTime = data.optString("serverTime");
                String over_time = data.optString("over_time");

                if (serverTime != null && over_time != null) {
                    try {
                        this.serverTime = Long.valueOf(serverTime);
                        this.overTime = Long.valueOf(over_time);
                    } catch (Exception e) {
                    }
                }

                // A missing maxpage reads as 0, so paging stops after the current page.
                if (mPage >= data.optInt("maxpage")) {
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }
                // If "list" is missing, array is null and the resulting exception falls into the
                // catch, which sends message 2.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        addToList(array.getJSONObject(i));
                    }
                    // Header and footer are rebuilt only when the page carried rows, since both
                    // read the effective refund from mLists.
                    iniHeaderView();
                    iniFooterView();
                    mHandler.sendEmptyMessage(3);
                    scrollToEnd();
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void addToList(Object obj) {
        // Records whose id is already in mLists are skipped, so reloading a page does not
        // duplicate rows; each add scans the whole list.
        Refund bean = Refund.getRefundgFromJSONObject((JSONObject) obj);
        boolean hasExist = false;
        for (Object topic : mLists) {
            if (bean.getId() == ((Refund) topic).getId()) {
                hasExist = true;
                break;
            }
        }

        if (!hasExist) {
            mLists.add(bean);
        }
    }

    @Override
    public void afterIniPage() {
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListRefundAdapter(mContext, (List) mLists);
    }

    private void scrollToEnd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted 300 ms later; selects the last position when mLists is empty,
                    // otherwise position 2.
                    mListView.setSelection(mLists.size() == 0 ? mListView.getCount() - 1 : 2);
                } catch (Exception e) {

                }
            }
        }, 300);
    }

    // 订单状态变化时刷新列表或关闭页面
    private void registerBoradCast(Activity context) {
        mReceiver = new OrderReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.selroza.wenwan.topicStateChange.broadcast");
        //注册广播
        context.registerReceiver(mReceiver, myIntentFilter);
    }

    OrderReceiver mReceiver;

    protected class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the id is nonzero and matches the order of the effective refund:
            // status 99, 91 or 90 closes the screen, and any other status reloads through init.
            int orderId = intent.getExtras().getInt("orderExtraId");
            if (orderId != 0 && mLists != null && mLists.size() > 0) {
                Refund bean = getEffectiveRefund((ArrayList) mLists);
                if (bean != null && bean.getOrder_id() == orderId) {
                    if (bean.getAction_status() == 99 ||
                            bean.getAction_status() == 91 ||
                            bean.getAction_status() == 90) {
                        finish();
                    } else {
                        init();
                    }
                }
            }
        }
    }

    //刷新列表头部信息
    public void iniHeaderView() {
        Refund bean = getEffectiveRefund((ArrayList) mLists);
        orderStatePic.setImageResource(R.drawable.ic_order_service);

        orderStateTip.setVisibility(View.VISIBLE);

        // Statuses 99, 91 and 90 show the closed state with the refunded amount. Otherwise the
        // text says who must confirm: if the last action was taken by the seller, the buyer must
        // confirm.
        if (bean.getAction_status() == 99 ||
                bean.getAction_status() == 91 ||
                bean.getAction_status() == 90) {
            orderState.setText("订单关闭");
            orderStateTip.setText("处理结果：退款￥" + bean.getRefund_money() + "已打入买家账户");
        } else {
            if (bean.getAction_uid() == bean.getSeller_uid()) {
                orderState.setText("等待买家确认");
            } else {
                orderState.setText("等待卖家确认");
            }
            // Fills the string template with the time remaining from serverTime to overTime and
            // the formatted deadline.
            orderStateTip.setText(String.format(getString(R.string.order_overtime_refund),
                    DateUtils.getOrderOverTime(overTime, serverTime),
                    DateUtils.getFormateDate(overTime)));
        }
    }


    //刷新底部状态条
    public void iniFooterView() {
        Refund bean = getEffectiveRefund((ArrayList) mLists);

        RefundUtils.inibar(mContext,
                bean,
                mOrder,
                (ArrayList) mLists,
                btn1,
                btn2,
                btnconfirm);
    }


    /**
     * Scans from the end. Example: statuses [1, 5, 9] return the record with 5; an empty list, or
     * one where every status is 9, returns null.
     */
    public Refund getEffectiveRefund(ArrayList<Refund> list) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Refund bean = list.get(i);
                if (bean.getAction_status() != 9) {
                    return bean;
                }
            }
        }
        return null;
    }

}
