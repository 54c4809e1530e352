/*
 * Runs the daily sign-in screen. It shows a row of seven day markers and a row of three shuffled
 * boxes, both filled from SignData fetched through PointsUtils.SignHelper. onCreate injects the
 * views and calls init, which shows a loading state; on success, init stores the data in mSignData
 * and calls initView. initView rebuilds both rows from that shared field, so iniDayView and
 * iniBoxView must only run once mSignData is set. Tapping a box before signing in submits its
 * position, and the reply replaces mSignData, opens the box and shows the success tip. Closing the
 * tip calls initView again to redraw from the new data.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.SignData;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SignActivity extends BaseActivity {

    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Injection must run before init, because init uses the injected title bar and loadable
        // container fields.
        ViewUtils.inject(this);

        init();
    }

    /**
     * The back button and the rule button both end the activity.
     */
    @OnClick({R.id.back, R.id.sign_rule})
    public void onFinish(View v) {
        finish();
    }

    /**
     * 签到成功，点击关闭按钮隐藏提示并刷新页面
     */
    @OnClick(R.id.success_tip_box_close)
    public void onTipBoxFinish(View v) {
        // Hides the success tip and rebuilds both rows from mSignData, which the submit callback
        // has replaced, so the boxes now follow the signed-in branch and get no click listeners.
        tipbox.setVisibility(View.GONE);
        initView();
    }

    @ViewInject(R.id.titlebar)
    private View mTitlebar;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    public void init() {
        // The title bar stays visible while loading or after a failure, and initView hides it once
        // content is shown.
        mTitlebar.setVisibility(View.VISIBLE);
        mLoadableContainer.showLoading();

        // The cast holds because mContext is this activity.
        PointsUtils.SignHelper.getInfo((Activity) mContext, new PointsUtils.SignCallBack() {
            @Override
            public void success(SignData data) {
                mSignData = data;
                initView();
            }

            @Override
            public void error(String msg) {
                // On failure the container shows msg and the title bar is left visible.
                mLoadableContainer.showFailed(msg);
            }
        });
    }

    /**
     * Latest sign-in data, written by the getInfo and submit callbacks and read by every
     * view-building method.
     */
    private SignData mSignData;

    public void initView() {
        // A success callback that delivers null data ends up here and shows the generic
        // unknown-error text.
        if (mSignData != null) {

            mLoadableContainer.showContent();
            mTitlebar.setVisibility(View.GONE);

            iniDayView();
            iniBoxView();

            tipTxt.setText(mSignData.getTips());
        } else {
            mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
        }
    }


    @ViewInject(R.id.status_txt)
    private TextView statusTxt;
    @ViewInject(R.id.sign_day_wrap)
    private ViewGroup signDayWrap;
    @ViewInject(R.id.tip_txt)
    private TextView tipTxt;


    public void iniDayView() {
        // Clearing first lets initView rebuild the row on every call without duplicating markers.
        signDayWrap.removeAllViews();

        for (int i = 1; i < 8; i++) {

            ViewGroup mItemView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_sign_day, null);

            CheckBox check = (CheckBox) mItemView.findViewWithTag("check");
            TextView no = (TextView) mItemView.findViewWithTag("no");
            TextView tip = (TextView) mItemView.findViewWithTag("tip");

            no.setText(String.valueOf(i));
            // Days up to signinLevel are checked and only the day equal to it shows the points
            // tip. For example, level 3 checks days 1 to 3 with the tip on day 3; level 0 checks
            // none and shows no tip; a level above 7 checks all seven and shows no tip.
            if (i <= mSignData.getSigninLevel()) {
                check.setChecked(true);
            }
            if (i == mSignData.getSigninLevel()) {
                tip.setVisibility(View.VISIBLE);
                tip.setText("+" + mSignData.getLastIntegral() + "\n积分");
            }

            signDayWrap.addView(mItemView);

            // A zero-width, weight-1 spacer goes after every marker but the last, giving six
            // spacers for seven markers so they spread evenly. The params are read after addView
            // because adding the view to the parent assigns them, and the cast assumes signDayWrap
            // is a LinearLayout.
            if (i != 7) {
                View v = new View(mContext);
                signDayWrap.addView(v);
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) v.getLayoutParams();
                l.height = LinearLayout.LayoutParams.MATCH_PARENT;
                l.weight = 1;
                l.width = 0;
            }
        }

        statusTxt.setText("已连续签到" + mSignData.getForDays() + "天 累计获得" + mSignData.getForDaysIntegral() + "积分");
    }


    @ViewInject(R.id.box)
    private ViewGroup box;


    public void iniBoxView() {
        box.removeAllViews();

        // 初始化3个盒子
        List<Integer> mBox = new ArrayList<>();
        // The list holds tip kinds 1 to 3, and shuffling gives each of the three positions a
        // different tip image in a new random order on every rebuild.
        mBox.add(1);
        mBox.add(2);
        mBox.add(3);
        Collections.shuffle(mBox);
        for (int i = 1; i < 4; i++) {
            ViewGroup mItemView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_sign_box, null);

            final ImageView androidBox = (ImageView) mItemView.findViewWithTag("box");
            final ImageView tip = (ImageView) mItemView.findViewWithTag("tip");

            // i is the 1-based box position and c is the shuffled tip kind drawn at that position.
            int c = mBox.get(i - 1);
            switch (c) {
                case 1:
                    tip.setBackground(mContext.getResources().getDrawable(R.drawable.ic_sign_box_tip1));
                    break;
                case 2:
                    tip.setBackground(mContext.getResources().getDrawable(R.drawable.ic_sign_box_tip2));
                    break;
                case 3:
                    tip.setBackground(mContext.getResources().getDrawable(R.drawable.ic_sign_box_tip3));
                    break;
            }

            // 已经签到完成
            if (mSignData.getIsSignin() == 1) {

                // 选中的盒子
                if (mSignData.getClick_focus() == i) {
                    // With getIsSignin equal to 1, only the box whose position equals click_focus
                    // is drawn open, every tip is hidden, and no listener is set.
                    androidBox.setBackground(mContext.getResources().getDrawable(R.drawable.ic_sign_box_open));
                }

                tip.setVisibility(View.GONE);
            } else {
                // flag captures the 1-based position so the listener submits which box was tapped.
                final int flag = i;
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-cancellable loading dialog covers the request while it is
                        // submitted.
                        final TipDialog mDialog = new TipDialog((Activity) mContext)
                                .show(R.drawable.rotate_loading_white, "正在提交", false);
                        PointsUtils.SignHelper.submit((Activity) mContext, flag, new PointsUtils.SignCallBack() {
                            @Override
                            public void success(SignData data) {
                                // The current time is saved as the last sign-in time before the
                                // view is updated.
                                SharedPreferencesUtils.MineSetting.setLastSignTime(mContext, new Date().getTime());
                                mDialog.hide();
                                // A null reply keeps the old data, and showSuccss then reads the
                                // points from whichever data is held.
                                if (data != null) mSignData = data;
                                // Only the tapped box is opened here; the other boxes keep their
                                // listeners until closing the tip box triggers initView.
                                androidBox.setBackground(mContext.getResources().getDrawable(R.drawable.ic_sign_box_open));
                                tip.setVisibility(View.GONE);
                                showSuccss();
                            }

                            @Override
                            public void error(String msg) {
                                // On failure the same dialog switches to an alert that shows msg.
                                mDialog.show(R.drawable.ic_alert_white, msg, true);
                            }
                        });
                    }
                });
            }

            box.addView(mItemView);

            // Two spacers separate the three boxes, the same way as in the day row.
            if (i < 3) {
                View v = new View(mContext);
                box.addView(v);
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) v.getLayoutParams();
                l.height = LinearLayout.LayoutParams.MATCH_PARENT;
                l.weight = 1;
                l.width = 0;
            }

        }
    }

    @ViewInject(R.id.success_txt)
    private TextView successTxt;
    @ViewInject(R.id.success_tip_box_close)
    private View tipboxClose;

    /**
     * Shows the tip box with the points from the last sign-in held in mSignData.
     */
    private void showSuccss() {
        tipbox.setVisibility(View.VISIBLE);
        successTxt.setText("+" + mSignData.getLastIntegral() + "积分");
    }


    @ViewInject(R.id.success_tip_box)
    private View tipbox;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
