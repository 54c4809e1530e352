/*
 * Shows the user's cash deposit and seller certification state from mApp.getUser_2(), and loads a
 * deposit rule text into the tip. onCreate builds the view once. Every onResume refreshes the user
 * info through AccountUtils.reflashUserInfo and, on success, runs iniView again, so the numbers
 * update after the user returns from the add-deposit screen. A failed refresh leaves the last
 * display in place.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.GuaranteeCfg;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;

public class MineGuaranteeActivity extends BaseActivity {

    private Context mContext;

    @OnClick(R.id.title_back)
    public void onFinish(View view) {
        finish();
    }

    @OnClick(R.id.title_edit)
    public void onIssueClick(View view) {
        IntentUtils.intentToGuaranteeRule(mContext);
    }


    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.title_edit)
    private TextView mTitleEdit;

    @ViewInject(R.id.money)
    private TextView mMoney;

    @ViewInject(R.id.save)
    private Button mSave;

    @ViewInject(R.id.current_state)
    private TextView mState;

    @ViewInject(R.id.ic_v)
    private View mV;

    @ViewInject(R.id.tip)
    private TextView tip;

    @OnClick(R.id.save)
    public void onAdd(View view) {
        IntentUtils.intentAddGuarantee(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_guarantee);
        ViewUtils.inject(this);
        // This is assigned after injection but before init, because the click handlers and the
        // Activity cast in iniView both use it.
        mContext = this;
        init();
    }

    public void init() {
        iniView();
    }

    private void iniView() {
        try {
            mTitleTitle.setText("我的保证金");
            mTitleEdit.setText("明细");
            // Android keeps one click listener per view, so this call replaces any listener set
            // earlier through setOnClickListener. iniView sets it again on each refresh.
            mTitleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToGuaranteeDetail(mContext);
                }
            });

            mMoney.setText(String.valueOf(mApp.getUser_2().getCash_deposit()));
            // A value of zero or below counts as uncertified and hides the badge. A value of 1
            // shows one label, and any other positive value, such as 2, shows the second label.
            if (mApp.getUser_2().getAuth_seller() <= 0) {
                mV.setVisibility(View.GONE);
                mState.setText("未认证");
            } else {
                mV.setVisibility(View.VISIBLE);
                mState.setTextColor(getResources().getColor(R.color.color_8a1d2a));
                if (mApp.getUser_2().getAuth_seller() == 1) {
                    mState.setText("认证商家");
                } else {
                    mState.setText("特级商家");
                }
            }
            // The button keeps its layout text unless the deposit is positive.
            if (mApp.getUser_2().getCash_deposit() > 0)
                mSave.setText("增加保证金");

            // Reruns on every successful refresh. The error callback does nothing, so the tip
            // keeps its earlier text when the request fails.
            PointsUtils.OtherHelper.getGuaranteeCfg((Activity)mContext,0,new PointsUtils.GuaranteeCfgCallBack() {
                @Override
                public void success(GuaranteeCfg result) {
                    tip.setText(result.getCashDepositRule());
                }

                @Override
                public void error(String msg) {

                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well, right after onCreate, so the user info is requested again
        // each time the screen comes to the front.
        asyncRequestInfo();
    }

    private void asyncRequestInfo() {
        AccountUtils.reflashUserInfo(this, new AccountUtils.CallBack() {
            @Override
            public void success(String result) {
                iniView();
            }

            @Override
            public void error(String msg) {

            }
        });
    }
}
