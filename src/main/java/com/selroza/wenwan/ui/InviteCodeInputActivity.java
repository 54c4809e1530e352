/*
 * Invite-code entry screen: checks the typed code's length locally and submits it through
 * PointsUtils. A single TipDialog shows progress and then the result. On success the reward shown
 * comes from the InviteData extra, and the screen closes when that dialog hides.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.InviteData;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

public class InviteCodeInputActivity extends BaseActivity {
    private Context mContext = this;
    @ViewInject(R.id.input)
    private EditText input;

    @ViewInject(R.id.title_title)
    private TextView title;

    private InviteData mInviteData;

    @OnClick(R.id.title_back)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.right_submit)
    public void onSubmit(View v) {
        String code = input.getText().toString();
        // Only the length is checked here. "12345" is rejected and "123456" is sent;
        // getText().toString() returns a string even for an empty field.
        if (code != null && code.length() == 6) {
            // The same dialog instance is later reused to show the success or error result in
            // place of the spinner.
            final TipDialog mDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在提交", false);

            PointsUtils.InviteHelper.submit((Activity) mContext, code, new PointsUtils.InviteCallBack() {
                @Override
                public void success(String msg) {
                    // The reward amount comes from the InviteData extra, not from the server's
                    // reply.
                    mDialog.show(R.drawable.ic_success_white, "输入成功,获得" + mInviteData.getIntegral() + "积分", true, new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            finish();
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    // The server's message is shown and the screen stays open, so the user can
                    // retry.
                    mDialog.show(R.drawable.ic_alert_white, msg, true);
                }

                @Override
                public void success(InviteData inviteData) {

                }
            });
        } else {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "邀请码格式不正确", true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_input);

        ViewUtils.inject(this);

        this.title.setText("输入邀请码");


        // Set by InviteCodeActivity.onInput under the "InviteData" key.
        mInviteData = (InviteData) getIntent().getSerializableExtra("InviteData");
        init();

    }

    public void init() {
        initView();
    }

    public void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
