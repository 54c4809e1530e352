/*
 * Lets the user pick a deposit amount and a payment method, then hands off to the recharge screen
 * with the business type "cash_deposit". onCreate reads the type from the Intent, and init fetches
 * the deposit configuration for that type through PointsUtils. While it loads, the container shows
 * loading, then failure with tap-to-retry, or the content. On success initView builds the amount
 * grid, the free-entry field and the payment rows. mMoney and mPayType are shared state that those
 * widgets write and onSave reads. When the recharge screen returns RESULT_OK for request code
 * 20105, this screen also finishes with RESULT_OK.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.keyboard.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.MoneySelectItemAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.GuaranteeCfg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金, 选择金额和充值方式
 */
public class AddGuaranteeActivity extends BaseActivity {
    private Context mContext = this;

    public final static int EXTAR_RECHARCH = 201;

    public final static String EXTAR_TYPE = "extra_type";

    /**
     * Read from EXTAR_TYPE in onCreate, defaulting to TYPE_NORMAL, and forwarded to the
     * configuration request.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AUCTION = 1;

    @OnClick({R.id.title_left_back})
    public void onFinish(final View view) {
        finish();
    }

    @OnClick({R.id.save})
    public void onSave(final View view) {
        // mMoney is 0 when the free-entry button was chosen and its text is empty or not a number;
        // a negative typed value is rejected here too.
        if(mMoney <= 0) {
            new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,"请选择保证金金额", true);
            return;
        }
        // Only "alipay" and "weixinpay" trigger navigation; any other stored type makes the tap do
        // nothing.
        if(mPayType.equals("alipay")) {
            IntentUtils.intentToRechargeFinally(mContext, "alipay","cash_deposit", mMoney);
        }else if(mPayType.equals("weixinpay")) {
            IntentUtils.intentToRechargeFinally(mContext, "weixinpay","cash_deposit",mMoney);
        }
    }

    @ViewInject(R.id.loadableContainer) private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.title_title) private TextView mTitleTitle;

    @ViewInject(R.id.btn_wrap) private RecyclerView mListView;
    private GridLayoutManager mLayout;
    private MoneySelectItemAdapter mAdapter;
    /**
     * The starting 50 is overwritten by the first configured option whenever the configuration has
     * money options.
     */
    private float mMoney = 50;
    @ViewInject(R.id.other) private EditText mInputOther;
    @ViewInject(R.id.save) private Button mSave;
    @ViewInject(R.id.btn_show_other) private View mOther;
    @ViewInject(R.id.pay_show_wrap) private ViewGroup mShowWrap;
    @ViewInject(R.id.pay_hide_wrap) private ViewGroup mHideWrap;

    private String mPayType;
    private View mWeixin, mAlipay;
    private CheckBox mWeixinCheck, mAlipayCheck;
    /**
     * Static, so the value is shared by every instance; each onCreate overwrites it.
     */
    public static int mType;

    private GuaranteeCfg mData;

    /**
     * One ButtonTag per configured amount; isCur marks the highlighted button and the adapter
     * reads it when drawing.
     */
    private List<ButtonTag> mList = new ArrayList<ButtonTag>();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guarantee);
        ViewUtils.inject(this);
        mType = getIntent().getIntExtra(EXTAR_TYPE,TYPE_NORMAL);
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override public void onClick() {
                init();
            }
        });
        init();
    }

    public void init() {//加载保证金配置
        // The save button stays hidden until a configuration has loaded, so onSave cannot run
        // before mData and mPayType are set.
        mSave.setVisibility(View.GONE);
        mLoadableContainer.showLoading();
        PointsUtils.OtherHelper.getGuaranteeCfg((Activity) mContext, mType, new PointsUtils.GuaranteeCfgCallBack() {
            @Override
            public void success(GuaranteeCfg data) {
                mData = data;
                // A null configuration in a success callback is shown as a failure, which offers
                // the container's retry.
                if(mData!=null) {
                    initView();
                }else{
                    mLoadableContainer.showFailed();
                }
            }

            @Override
            public void error(String msg) {
                mLoadableContainer.showFailed(msg);
            }
        });
    }

    public void initView() {
        mSave.setVisibility(View.VISIBLE);
        mLoadableContainer.showContent();
        mTitleTitle.setText("选择保证金金额");
        iniBtns();
        iniInput();
        iniPayType();
    }

    private void iniListData() {
        if(mData.getMoneyOption() != null){
            // Example: "50,100,200,0" gives four buttons, with the first selected and mMoney = 50;
            // "0" is the free-entry button. A non-numeric first option throws, and the exception
            // is caught in iniBtns, which ends the grid setup there.
            String[] ss = mData.getMoneyOption().split(",");
            for(int i=0;i<ss.length;i++){
                ButtonTag bt = new ButtonTag();
                bt.setName(ss[i]);
                if(i==0){
                    bt.setIsCur(true);
                    mMoney = Float.valueOf(bt.getName());
                }else{
                    bt.setIsCur(false);
                }
                mList.add(bt);
            }
        }
    }

    private void clearCur() {
        if(mList != null) {
            for (ButtonTag bt : mList) {
                bt.setIsCur(false);
            }
        }
    }

    private void setCur(int position) {
        clearCur();
        // An out-of-range position leaves every button unselected after clearCur.
        if(mList != null && mList.size() > position) {
            mList.get(position).setIsCur(true);
        }
    }

    /**
     * 初始化金额按钮
     */
    private void iniBtns() {
        try{
            iniListData();

            mListView.setHasFixedSize(true);
            mListView.setNestedScrollingEnabled(false);

            mLayout = new GridLayoutManager(mContext, 3);
            mListView.setLayoutManager(mLayout);

            mAdapter = new MoneySelectItemAdapter(mContext, mList);
            mAdapter.setOnItemClickLitener(new MoneySelectItemAdapter.OnItemClickLitener() {
                @Override public void onItemClick(final View view, final int position) {
                    final ButtonTag bt = mList.get(position);
                    // Tapping "0" opens free entry; tapping the amount that is already selected
                    // only refreshes the grid.
                    if (bt.getName().equals("0") || bt.getIsCur()) {
                        if (bt.getName().equals("0")) {//其他金额,输入
                            mMoney = 0;
                            clearCur();
                            mInputOther.setVisibility(View.VISIBLE);
                            mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_green_border));
                            Utils.openSoftKeyboard(mInputOther);
                            // Clearing the text fires afterTextChanged, where parsing "" fails, so
                            // mMoney stays 0 and the save button turns grey.
                            mInputOther.setText("");
                        }
                    } else {
                        try {
                            mInputOther.setVisibility(View.GONE);
                            mInputOther.clearFocus();
                            mInputOther.setText("");
                            mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_grey_border));
                            Utils.closeSoftKeyboard(mContext);

                            // If parsing throws, setCur is skipped, so the old highlight stays
                            // while mMoney becomes 0.
                            mMoney = Float.parseFloat(bt.getName());
                            setCur(position);
                            mSave.setBackground(getResources().getDrawable(R.drawable.common_btn));
                        } catch (final Exception e) {
                            mMoney = 0;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            mListView.setAdapter(mAdapter);

            // Grid height is rows × 52 units: for example 4 options give ceil(4/3.0) = 2 rows, so
            // 104, which getRealLength converts for this screen. The float cast matters, because
            // integer 4/3 would give 1 row.
            mListView.getLayoutParams().height = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext, (int) Math.ceil(((float)mList.size()/3)) *52);
        } catch (final Exception e) {
        }
    }

    private void iniInput() {
        mInputOther.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Reset first, so text that will not parse leaves 0 rather than the last amount.
                mMoney = 0;
                try {
                    mMoney = Float.parseFloat(mInputOther.getEditableText().toString().trim());
                }catch (final Exception e) {}
                clearCur();
                mAdapter.notifyDataSetChanged();
                mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_green_border));
            }
        });
        TextWatcher mToggleListener = new TextWatcher() {
            @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
            @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
            // Every edit recomputes mMoney: "80" gives 80 and the active button style, while "",
            // "abc" or "0" give grey. The style is only visual, and onSave still checks mMoney
            // itself.
            @Override public void afterTextChanged(final Editable s) {
                try {
                    mMoney = Float.parseFloat(mInputOther.getEditableText().toString().trim());
                    if (mMoney > 0) {
                        mSave.setBackground(getResources().getDrawable(R.drawable.common_btn));
                    } else {
                        mSave.setBackground(getResources().getDrawable(R.drawable.background_btn_grey));
                    }
                } catch (final Exception e) {
                    mMoney = 0;
                    mSave.setBackground(getResources().getDrawable(R.drawable.background_btn_grey));
                }
            }
        };
        mInputOther.addTextChangedListener(mToggleListener);
    }

    /**
     * 支付方式
     */
    private void iniPayType() {
        // The first shown payment type becomes the default mPayType and is checked, even if it is
        // a type this screen cannot draw.
        if(mData.getShowPayment() != null && mData.getShowPayment().size() > 0) {
            mShowWrap.removeAllViews();
            for(int n = 0;n < mData.getShowPayment().size();n++){
                final String payType = mData.getShowPayment().get(n);
                // Returns null for unknown keys and for a type already inflated, so each method
                // appears at most once across both containers; shown types are handled first.
                ViewGroup wrap = iniPayTypeView(payType);
                if(wrap != null) {
                    mShowWrap.addView(wrap);
                }
                if(n == 0) {
                    // Runs after iniPayTypeView so that the checkbox for this type already exists
                    // when it is checked.
                    iniPayCheckView(payType);
                    mPayType = payType;
                }
            }
        }
        if(mData.getHidePayment() != null && mData.getHidePayment().size() > 0) {
            mHideWrap.removeAllViews();
            for(final String payType : mData.getHidePayment()){
                ViewGroup wrap = iniPayTypeView(payType);
                if(wrap != null) {
                    mHideWrap.addView(wrap);
                }
            }
        }else {
            // With no hidden payment types, both the toggle and its container are hidden.
            mOther.setVisibility(View.GONE);
            mHideWrap.setVisibility(View.GONE);
        }

        mOther.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // Only reveals the hidden list; nothing here collapses it again.
                mHideWrap.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 赋值选中,效果
     */
    private void iniPayCheckView(final String key) {
        // The null checks cover methods that were never inflated; any other key leaves both boxes
        // unchanged.
        if(key.equals("weixinpay")) {
            if (mWeixinCheck != null)
                mWeixinCheck.setChecked(true);
            if (mAlipayCheck != null)
                mAlipayCheck.setChecked(false);
        } else if(key.equals("alipay")) {
            if (mWeixinCheck != null)
                mWeixinCheck.setChecked(false);
            if (mAlipayCheck != null)
                mAlipayCheck.setChecked(true);
        }
    }

    /**
     * 初始化支付方式目录
     */
    private ViewGroup iniPayTypeView(final String key) {
        if(key.equals("weixinpay")&&mWeixin== null) {
            // Inflated without a parent, because the caller adds it to the shown or hidden
            // container.
            mWeixin=(ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_weixin, null);
            mWeixinCheck = (CheckBox) mWeixin.findViewById(R.id.weixin_check);
            mWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mPayType = "weixinpay";
                    iniPayCheckView(mPayType);
                }
            });
            return (ViewGroup) mWeixin;
        } else if(key.equals("alipay")&&mAlipay== null) {
            mAlipay = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_alipay, null);
            mAlipayCheck = (CheckBox) mAlipay.findViewById(R.id.alipay_check);
            mAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mPayType = "alipay";
                    iniPayCheckView(mPayType);
                }
            });
            return (ViewGroup) mAlipay;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results other than OK keep this screen open, so the user can
        // choose again.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20105:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
