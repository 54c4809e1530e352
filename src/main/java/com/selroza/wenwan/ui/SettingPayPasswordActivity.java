/*
 * Lets the user enter a payment password to pay for an order, confirm receipt of an order or
 * request a withdrawal. The "id", "money" and EXTRA_TYPE intent extras pick the action and its
 * arguments. Once the grid is filled, one of three helper calls runs. Each call shows a loading
 * dialog, then either a success dialog that returns RESULT_OK to the caller or an error dialog
 * that clears the grid for another try. A missing id or type ends the screen with RESULT_CANCELED
 * before any input is taken.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class SettingPayPasswordActivity extends BaseActivity {

    /**
     * Holds this activity; it is cast to Activity wherever a TipDialog or helper call needs one.
     */
    private Context mContext=this;
    private int orderId;
    private float money;

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.password)
    private GridPasswordView mPasswordView;
    @ViewInject(R.id.title)
    private TextView mHint;
    /**
     * Stays 0 when the caller sets no EXTRA_TYPE, and onCreate treats that as a failure; any other
     * value must match one of the constants below to trigger a request.
     */
    private int type=0;
    /**
     * Callers pass one of these under EXTRA_TYPE; onInputFinish branches on them.
     */
    public final static int TYPE_PAY=1;
    public final static int TYPE_CONFIRM=2;
    public final static int TYPE_WITHDRAW=3;
    public final static String EXTRA_TYPE="extraPayType";

    @OnClick(R.id.title_left)
    public void onFinish(View view){
        // Reports cancellation so the launching screen can tell a back press from a completed
        // action.
        setResult(RESULT_CANCELED);finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        ViewUtils.inject(this);
        orderId=getIntent().getIntExtra("id",0);
        money=getIntent().getFloatExtra("money",0);
        type=getIntent().getIntExtra(EXTRA_TYPE,0);
        // Only the id and type are checked; a money extra left at its 0 default still goes
        // through. The id is required even for TYPE_WITHDRAW, where it is passed on to the
        // withdrawal call.
        if(orderId==0||type==0){
            // On bad input no grid listener is attached, so the user can only dismiss the dialog,
            // which cancels and closes the screen.
            new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,"支付失败",true,new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }else{
            init();
        }
    }

    public void init(){
        mTitleTitle.setText(getString(R.string.setting_input_pay_password_title));
        iniEditPassWordView();
    }

    private void iniEditPassWordView(){
        // Also serves as the reset after a failed request: it clears the typed digits and
        // reattaches the same listener.
        mHint.setText("输入支付密码");
        mPasswordView.clearPassword();
        mPasswordView.setOnPasswordChangedListener(EditSecondListener);
    }
    /**
     * Only onInputFinish does any work, once per fully entered password. A type other than the
     * three constants (for example 4) passes the check in onCreate, but no branch here runs, so
     * finishing input does nothing.
     */
    private GridPasswordView.OnPasswordChangedListener EditSecondListener=new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onInputFinish(String psw) {
            if(type==TYPE_PAY){
                // The loading dialog is kept in a final local so the asynchronous callbacks below
                // can hide it before they show their result dialog.
                final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white,"正在付款",false);
                ExecuteHelper.OrderHelper.pay((Activity)mContext, orderId, money, psw, new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(ArrayList<Order> data) {

                    }

                    @Override
                    public void success(Order data) {

                    }

                    @Override
                    public void success(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_success_white,"付款成功",true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                // The result is set before finish so the caller's onActivityResult
                                // sees RESULT_OK only after the user has dismissed the success
                                // dialog.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,message,true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                // The order id and amount stay as they are, so a retry resends the
                                // same request with the newly entered password.
                                iniEditPassWordView();
                            }
                        });
                    }
                });
            }else if(type==TYPE_CONFIRM){
                final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white,"正在确认收货",false);
                ExecuteHelper.OrderHelper.confirm((Activity)mContext, orderId, psw, new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(ArrayList<Order> data) {

                    }

                    @Override
                    public void success(Order data) {

                    }

                    @Override
                    public void success(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_success_white,"确认收货成功",true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,message,true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                iniEditPassWordView();
                            }
                        });
                    }
                });
            }else if(type==TYPE_WITHDRAW){
                final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white,"正在提现中",false);
                // Argument order differs from the order helpers: password, amount, then the id
                // from the intent.
                AccountUtils.withdraw((Activity)mContext,psw,money,orderId,new AccountUtils.CallBack() {
                    @Override
                    public void success(String message) {
                        tipDialog.hide();
                        // Success here means the withdrawal was submitted for review, not paid
                        // out; the caller still gets RESULT_OK.
                        new TipDialog((Activity)mContext).show(R.drawable.ic_success_white,"您的提现已提交审核",true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,message,true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                iniEditPassWordView();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onTextChanged(String psw) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
