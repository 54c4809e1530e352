/*
 * Fills a refund screen's three action buttons and runs the matching refund actions: delete,
 * contact, edit, counter-propose, request an agency, and agree. inibar picks the labels and
 * listeners from the refund's status and from whether the logged-in user made the latest move, and
 * each listener calls one of the static to* methods. Those methods either open another page
 * through IntentUtils, delete through OrderUtils, or confirm in a dialog and then call
 * ExecuteHelper.OrderHelper, showing TipDialog progress and result.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class RefundUtils {

    /**
     * Needs a logged-in user in BaseApplication, because it reads getUser_2().getId() before any
     * branch. Each call replaces earlier listeners on the same views.
     */
    public static final void inibar(final Context mContext, final Refund refund, final Order mOrder, final ArrayList<Refund> refunds, TextView leftTv, TextView mtv, TextView rtv) {

        // All three views are made visible first so that a GONE left by an earlier call on the
        // same views does not carry over.
        leftTv.setVisibility(View.VISIBLE);
        mtv.setVisibility(View.VISIBLE);
        rtv.setVisibility(View.VISIBLE);

        final int uid = ((BaseApplication) (mContext.getApplicationContext())).getUser_2().getId();
        // Statuses 90, 91 and 99 only offer deleting the order
        if (refund.getAction_status() == 99 || refund.getAction_status() == 91 || refund.getAction_status() == 90) {
            leftTv.setText("删除订单");
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDel(mContext, refund);
                }
            });
            mtv.setVisibility(View.GONE);
            rtv.setVisibility(View.GONE);

        } else if (uid == refund.getAction_uid()) {

            // Here the current user made the latest move, so they can only contact the other side
            // or change their own proposal. The seller acting sees "contact buyer"; anyone else
            // sees "contact customer service".
            if (refund.getAction_uid() == refund.getSeller_uid()) {
                leftTv.setText("联系买家");
            } else leftTv.setText("联系客服");
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toContact(mContext, mOrder);
                }
            });

            mtv.setVisibility(View.GONE);

            rtv.setText("修改协议");
            rtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toEditRefund(mContext, refund);
                }
            });

        } else {

            // The other party made the latest move, so this user may reject it, request an agency,
            // or accept it.
            leftTv.setText("不同意");
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDisagree(mContext, refund, refunds);
                }
            });

            mtv.setText("申请中介");
            mtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toAgency(mContext, refund);
                }
            });

            rtv.setText("同意协议");
            rtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toAgree(mContext, refund);
                }
            });
        }

    }

    public static final void toDel(Context mContext, Refund refund) {

        // OrderUtils.toDelOrder receives a new Order carrying only the refund's order id.
        Order order = new Order();
        order.setId(refund.getOrder_id());
        OrderUtils.toDelOrder(mContext, order);
    }

    public static final void toContact(Context mContext, Order mOrder) {

        BaseApplication baseApplication = (BaseApplication) (mContext.getApplicationContext());
        // Does nothing when nobody is logged in or no order was given.
        if (!baseApplication.isLogin() || mOrder == null) return;

        // The seller messages the buyer and everyone else messages the seller. If that party is
        // missing from the order, nothing happens.
        if (baseApplication.getUser_2().getId() == mOrder.getSeller_uid()) {
            if (mOrder.getBuyer() == null) return;
            IntentUtils.intentToMessagePage(mContext, mOrder.getBuyer().getUid(), mOrder.getBuyer().getNickname(), mOrder.getBuyer().getAvatar());
        } else {
            if (mOrder.getSeller() == null) return;
            IntentUtils.intentToMessagePage(mContext, mOrder.getSeller().getUid(), mOrder.getSeller().getNickname(), mOrder.getSeller().getAvatar());
        }
    }

    public static final void toEditRefund(Context mContext, Refund refund) {

        // A seller-made refund opens the seller edit page, and any other refund opens the buyer
        // page, both with the same refund.
        if (refund.getAction_uid() == refund.getSeller_uid())
            IntentUtils.intentToEditSellerRefund(mContext, refund);
        else IntentUtils.intentToAddBuyerRefund(mContext, refund);
    }

    /**
     * 对现有退款信息进行调整修改
     */
    public static final void toDisagree(Context mContext, Refund refund, final ArrayList<Refund> refunds) {

        // This fallback copies only the order id, refund id and order amount, and is used when the
        // history holds no suitable entry.
        Refund r = new Refund();
        r.setOrder_id(refund.getOrder_id());
        r.setId(refund.getId());
        r.setOrder_amount(refund.getOrder_amount());
        if (refunds != null && refunds.size() > 0) {
            // Scans the history from newest to oldest and keeps the first entry whose status is
            // not 9 and whose actor differs from this refund's actor. Example: history [A by
            // buyer, B by seller, C by buyer] with refund actor buyer gives C (same actor,
            // skipped), then B, which is taken whole.
            for (int i = refunds.size() - 1; i >= 0; i--) {
                Refund refund2 = refunds.get(i);
                if (refund2.getAction_status() != 9 && refund2.getAction_uid() != refund.getAction_uid()) {
                    r = refund2;
                    break;
                }
            }
        }

        // The counter-proposal goes to the other side's page: a seller-made refund opens the buyer
        // page, and anything else opens the seller edit page.
        if (refund.getAction_uid() == refund.getSeller_uid())
            IntentUtils.intentToAddBuyerRefund(mContext, r);
        else IntentUtils.intentToEditSellerRefund(mContext, r);
    }

    /**
     * 同意现有退款信息
     */
    public static final void toAgree(Context mContext, Refund refund) {

        final AlertDialog alertDialog = new AlertDialog(mContext);
        final Context context = mContext;
        final Refund r = refund;

        alertDialog.builder();
        // The message shows refund_money as returned, with no formatting.
        alertDialog.setMsg("确定要同意协议吗?同意后￥" + r.getRefund_money() + "将打入买家帐号");
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();

                // The context must be an Activity, since it is cast for TipDialog and the request.
                // This loading tip is built with false and hidden in both callbacks.
                final TipDialog tipDialog = new TipDialog((Activity) (context)).show(R.drawable.rotate_loading_white, "正在提交", false);
                // Sends both the order id and the refund id. The callback only hides the loader
                // and shows the server's message or a success tip, and nothing on screen is
                // refreshed here.
                ExecuteHelper.OrderHelper.confirmRefund((Activity) (context), r.getOrder_id(), r.getId(), new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) (context)).show(R.drawable.ic_success_white, "同意协商成功", true);
                    }

                    @Override
                    public void error(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) (context)).show(R.drawable.ic_alert_white, msg, true);
                    }

                    // These two success overloads belong to the shared callback interface and are
                    // left empty because this request only reports a message.
                    @Override
                    public void success(ArrayList<Order> orders) {
                    }

                    @Override
                    public void success(Order order) {
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * 申请中介
     */
    public static final void toAgency(Context mContext, Refund refund) {

        final AlertDialog alertDialog = new AlertDialog(mContext);

        final Context context = mContext;
        final Refund r = refund;

        alertDialog.builder();
        alertDialog.setMsg("确定要申请中介吗?");
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();

                // Same flow as toAgree, but without the amount, and the request carries only the
                // order id.
                final TipDialog tipDialog = new TipDialog((Activity) (context)).show(R.drawable.rotate_loading_white, "正在提交", false);
                ExecuteHelper.OrderHelper.callAgency((Activity) (context), r.getOrder_id(), new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) (context)).show(R.drawable.ic_success_white, "申请中介成功", true);
                    }

                    @Override
                    public void error(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) (context)).show(R.drawable.ic_alert_white, msg, true);
                    }

                    @Override
                    public void success(ArrayList<Order> orders) {
                    }

                    @Override
                    public void success(Order order) {
                    }
                });
            }
        });
        // The dialog appears only here, after both buttons are set.
        alertDialog.show();
    }

}
