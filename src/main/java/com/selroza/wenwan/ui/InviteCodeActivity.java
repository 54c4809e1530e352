/*
 * Invite screen: asks PointsUtils for the user's invite data and shows the code, the invite count
 * and the reward. mLoadableContainer shows loading first, then content or a failure message. The
 * share button and the input entry do nothing until the data has arrived. The input entry hands
 * the data to InviteCodeInputActivity and closes this screen.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.media.UMImage;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.InviteData;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.LoadableContainer;

public class InviteCodeActivity extends BaseActivity {
    private Context mContext = this;
    @ViewInject(R.id.code)
    private TextView code;

    @ViewInject(R.id.desc)
    private TextView desc;

    @ViewInject(R.id.input)
    private TextView input;

    @ViewInject(R.id.title_title)
    private TextView title;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    /**
     * Null until the InviteData success callback runs, and the click handlers check it before
     * doing anything.
     */
    private InviteData mInviteData;

    @OnClick(R.id.title_back)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.right_submit)
    public void onSubmit(View v) {
        if (mInviteData != null) {
            UMImage umImage = new UMImage(mContext, "http://upload.sample-shop.example/images/avatar.png");
            // Shares the title, content and URL from the server data, with a fixed avatar image.
            DialogUtils.shareDialog((Activity) mContext, mInviteData.getInviteTitle(), mInviteData.getInviteContent(), mInviteData.getShareurl(), umImage);
        }
    }

    @OnClick(R.id.invite_input_container)
    public void onInput(View v) {
        if (mInviteData != null) {
            Intent intent = new Intent(mContext, InviteCodeInputActivity.class);
            // InviteCodeInputActivity reads this back with getSerializableExtra under the same
            // key.
            intent.putExtra("InviteData", mInviteData);
            mContext.startActivity(intent);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        // Injection has to run after setContentView, because the annotated fields and click
        // handlers are bound to views in that layout.
        ViewUtils.inject(this);

        this.title.setText("邀请好友");

        init();

    }

    public void init() {
        mLoadableContainer.showLoading();
        // Only the InviteData success overload is used. The String overload does nothing here.
        PointsUtils.InviteHelper.getInfo((Activity) mContext, new PointsUtils.InviteCallBack() {
            @Override
            public void success(InviteData inviteData) {
                mInviteData = inviteData;
                initView();
            }

            @Override
            public void success(String msg) {

            }

            @Override
            public void error(String msg) {
                mLoadableContainer.showFailed(msg);
            }
        });
    }

    public void initView() {
        mLoadableContainer.showContent();
        if (mInviteData != null) {
            this.code.setText(mInviteData.getInvitecode());
            // For example, invitenum 3 and integral 50 give "已经成功邀请3位朋友" on one line and
            // "成功邀请双方可各获得50积分" on the next.
            desc.setText("已经成功邀请" + mInviteData.getInvitenum() + "位朋友\n" + "成功邀请双方可各获得" + mInviteData.getIntegral() + "积分");
            // A positive inviteuid hides the input view. A value of 0 or less leaves it shown.
            if (mInviteData.getInviteuid() > 0) {
                input.setVisibility(View.GONE);
            }
        } else {
            mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
