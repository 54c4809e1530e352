/*
 * Lets the user pick a recharge amount and a payment method, then opens the final recharge screen
 * with both. onCreate reads an optional default amount from the intent and calls init, which
 * fetches the payment config and, on success, builds a GuaranteeCfg holding the shown and hidden
 * payment lists and a comma-separated amount option string. initView then builds the amount grid,
 * the custom amount input and the payment rows from that config. The chosen amount lives in
 * mMoney, written by grid taps, the input listeners and the first option. onSave reads it together
 * with mPayType.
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

public class RechargeActivity extends BaseActivity {
    /**
     * Aliases the activity itself, which is why the casts to Activity below hold.
     */
    private Context mContext = this;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.btn_wrap)
    private RecyclerView mListView;
    @ViewInject(R.id.other)
    private EditText mInputOther;
    @ViewInject(R.id.btn_show_other)
    private View mOther;
    @ViewInject(R.id.pay_show_wrap)
    private ViewGroup mShowWrap;
    @ViewInject(R.id.pay_hide_wrap)
    private ViewGroup mHideWrap;
    @ViewInject(R.id.save)
    private Button mSave;

    /**
     * Amount passed in through EXTRA_MONEY; 0 or below means the standard option list is used
     * instead.
     */
    int   defaultMoney=0;
    /**
     * Current amount; any value of 0 or below makes onSave show a prompt instead of continuing.
     * The initial 50 is replaced by the first option in iniListData.
     */
    private float mMoney = 50;
    /**
     * One ButtonTag per amount option, where the name "0" marks the button that opens free input;
     * selection helpers keep at most one tag current.
     */
    private List<ButtonTag> mList = new ArrayList<>();
    private MoneySelectItemAdapter mAdapter;

    private GridLayoutManager mLayout;

    private GuaranteeCfg mData;

    private String mPayType;

    public final static int EXTAR_RECHARCH = 201;
    public final static String EXTRA_MONEY = "extraMoney";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guarantee);

        // Read before init so the config callback can choose between a single fixed amount and the
        // option list.
        defaultMoney=getIntent().getIntExtra(EXTRA_MONEY,0);

        // The annotated fields stay null until injection, so this must precede any use of them.
        ViewUtils.inject(this);
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                // Tapping the container reruns the whole load, including the config request.
                init();
            }
        });
        init();
    }

    //请求网络
    public void init() {
        // Save stays hidden until the config has arrived and initView shows it.
        mSave.setVisibility(View.GONE);
        mLoadableContainer.showLoading();
        PointsUtils.OtherHelper.getPayCfg((Activity) mContext, new PointsUtils.PayCfgCallBack() {
            @Override
            public void success(ArrayList<String> show, ArrayList<String> hide) {
                mData = new GuaranteeCfg();
                if (mData != null) {
                    mData.setHidePayment(hide);
                    mData.setShowPayment(show);


                    // Example: an extra of 80 yields the single option "80", preselected, with no
                    // "0" free-input button; without it six buttons appear and the last one opens
                    // the input.
                    if(defaultMoney>0){
                        mData.setMoneyOption(""+defaultMoney);
                    }else{
                        mData.setMoneyOption("50,100,150,200,500,0");
                    }
                    // initView must wait for this point because iniBtns and iniPayType both read
                    // mData.
                    initView();
                } else {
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
        mTitleTitle.setText("选择充值金额");
        // iniBtns runs first because it sets mMoney from the first option and creates mAdapter,
        // which the input click listener in iniInput uses.
        iniBtns();
        iniInput();
        iniPayType();
    }

    @OnClick({R.id.img_topbar_back})
    public void onFinish(View view) {
        finish();

    }

    @OnClick({R.id.save})
    public void onSave(View view) {
        // Covers the free-input button with nothing typed, unparseable text and typed values of 0
        // or below.
        if (mMoney <= 0) {
            TipDialog pd = new TipDialog((Activity) mContext);
            pd.show(R.drawable.ic_alert_white,"请选择充值金额", true);
        } else {
           // mPayType is set only when the shown payment list has at least one entry. With an
           // empty list it stays null and leads to no action. Any name other than the two checked
           // here leads to no action.
           if("weixinpay".equals(mPayType)){
                IntentUtils.intentToRechargeFinally(mContext, "weixinpay", "deposit", mMoney);
            }else if("alipay".equals(mPayType)){
               IntentUtils.intentToRechargeFinally(mContext, "alipay", "deposit", mMoney);
           }
        }
    }

    private void iniListData() {
        // Splits the option string and preselects the first entry. Example: "50,100,150,200,500,0"
        // gives six tags, with 50 current and mMoney 50. Tags are appended to mList without
        // clearing it first.
        if (mData.getMoneyOption() != null) {
            String[] liststr = mData.getMoneyOption().split(",");
            for (int i = 0; i < liststr.length; i++) {
                ButtonTag bag = new ButtonTag();
                bag.setName(liststr[i]);
                if (i == 0) {
                    bag.setIsCur(true);
                    mMoney = Float.valueOf(bag.getName());
                } else {
                    bag.setIsCur(false);
                }
                mList.add(bag);
            }
        }
    }

    private void clearCur() {
        if (mList != null) {
            for (ButtonTag bag : mList) {
                bag.setIsCur(false);
            }
        }
    }

    /**
     * Clears every tag, then marks the given position only if it is in range; an out-of-range
     * position leaves nothing selected.
     */
    private void setCur(int position) {
        clearCur();
        if (mList != null && mList.size() > position) {
            ButtonTag bag = mList.get(position);
            bag.setIsCur(true);
        }
    }

    private void iniBtns() {
        try {
            iniListData();
            mListView.setHasFixedSize(true);
            //禁止ScrollView嵌套RecyclerView自动到底部滚动
            mListView.setNestedScrollingEnabled(false);
            // Three buttons per row; the row count also drives the height set below.
            mLayout = new GridLayoutManager(mContext, 3);
            mListView.setLayoutManager(mLayout);
            mAdapter = new MoneySelectItemAdapter(mContext, mList);
            mAdapter.setOnItemClickLitener(new MoneySelectItemAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    ButtonTag bag = mList.get(position);
                    // Three cases: an unselected amount hides and empties the input, closes the
                    // keyboard and takes that amount; "0" zeroes mMoney, deselects all and opens
                    // the input; tapping the already selected amount only refreshes the grid.
                    if (!bag.getName().equals("0") && !bag.getIsCur()) {
                        try {
                            mInputOther.setVisibility(View.GONE);
                            mInputOther.clearFocus();
                            mInputOther.setText("");
                            mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_grey_border));
                            Utils.closeSoftKeyboard(mContext);
                            mMoney = Float.parseFloat(bag.getName());
                            setCur(position);
                            mSave.setBackground(getResources().getDrawable(R.drawable.common_btn));
                        } catch (Exception e) {
                            // If the name is not a number, the amount falls back to 0 so saving
                            // prompts for an amount.
                            mMoney = 0;
                        }
                    } else if (bag.getName().equals("0")) {
                        mMoney = 0;
                        clearCur();
                        mInputOther.setVisibility(View.VISIBLE);
                        mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_green_border));
                        Utils.openSoftKeyboard(mInputOther);
                        mInputOther.setText("");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            mListView.setAdapter(mAdapter);
            // Height is rows × 52 converted by getRealLength, with rows = ceil(count / 3): 6
            // options give 2 rows (104), 7 give 3 rows (156). This lets the whole grid show
            // without its own scrolling.
            mListView.getLayoutParams().height = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, (int) Math.ceil(mList.size() / (float) 3) * 52);
        } catch (Exception e) {

        }
    }

    private void iniInput() {
        mInputOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the input takes its current number, or 0 if it is empty or unparseable,
                // and deselects all grid buttons.
                mMoney = 0;
                try {
                    mMoney = Float.parseFloat(mInputOther.getEditableText().toString().trim());
                } catch (Exception e) {
                }
                clearCur();
                mAdapter.notifyDataSetChanged();
                mInputOther.setBackground(getResources().getDrawable(R.drawable.background_btn_green_border));
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Reparsed after every edit: "12.5" gives 12.5 and the active save style; "-3"
                    // gives -3 and the grey style; "" or "abc" throws and resets mMoney to 0 with
                    // the grey style.
                    mMoney = Float.parseFloat(mInputOther.getEditableText().toString().trim());
                    if (mMoney > 0) {
                        mSave.setBackground(getResources().getDrawable(R.drawable.common_btn));
                    } else {
                        mSave.setBackground(getResources().getDrawable(R.drawable.background_btn_grey));
                    }
                } catch (Exception e) {
                    mMoney = 0;
                    mSave.setBackground(getResources().getDrawable(R.drawable.background_btn_grey));
                }
            }
        };
        mInputOther.addTextChangedListener(textWatcher);
    }

    private CheckBox mWeixinCheck;
    private CheckBox mAlipayCheck;

    private void iniPayType() {
        // The first shown entry becomes the default mPayType and gets its box checked, even if it
        // is a name that produces no row.
        if(mData.getShowPayment()!=null&&mData.getShowPayment().size()>0){
            mShowWrap.removeAllViews();
            for (int i=0;i<mData.getShowPayment().size();i++) {
                final String name = mData.getShowPayment().get(i);
                // Returns null for names other than the two known ones and for a type already
                // inflated, so such entries add no row.
                ViewGroup view=iniPayTypeView(name);
                if(view!=null){
                    mShowWrap.addView(view);
                }
                if(i==0){
                    iniPayCheckView(name);
                    mPayType=name;
                }
            }
        }
        // Hidden methods go in a collapsed group that mOther reveals; with none, both the toggle
        // and the group are hidden.
        if(mData.getHidePayment()!=null&&mData.getHidePayment().size()>0){
            mHideWrap.removeAllViews();
            for (String name : mData.getHidePayment()) {
                ViewGroup view=iniPayTypeView(name);
                if(view!=null){
                    mHideWrap.addView(view);
                }
            }
        }else{
            mOther.setVisibility(View.GONE);
            mHideWrap.setVisibility(View.GONE);
        }
        mOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHideWrap.setVisibility(View.VISIBLE);
            }
        });
    }


    private void iniPayCheckView(String name) {
        // Keeps the two check boxes exclusive. A box whose row has not been inflated yet is
        // skipped, so for the first shown name only the boxes created so far are updated.
        if (name.equals("weixinpay")) {
            if (mWeixinCheck != null) {
                mWeixinCheck.setChecked(true);
            }
            if (mAlipayCheck != null) {
                mAlipayCheck.setChecked(false);
            }
        } else if (name.equals("alipay")) {
            if (mWeixinCheck != null) {
                mWeixinCheck.setChecked(false);
            }
            if (mAlipayCheck != null) {
                mAlipayCheck.setChecked(true);
            }
        }
    }
    private View mWeixin ;
    private View mAlipay ;
    private  ViewGroup iniPayTypeView(String name) {
        ViewGroup view = null;
        // Each type is inflated at most once and cached, so a name listed in both groups appears
        // only in the first group that lists it. Row clicks set mPayType and update the boxes.
        if (name.equals("weixinpay")&&mWeixin==null) {
            view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_weixin, null);
            mWeixin=(View) view;
            mWeixinCheck = (CheckBox) view.findViewById(R.id.weixin_check);
            mWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = "weixinpay";
                    iniPayCheckView(mPayType);
                }
            });
        } else if (name.equals("alipay")&&mAlipay==null) {
            view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_alipay, null);
            mAlipay=(View) view;
            mAlipayCheck = (CheckBox) view.findViewById(R.id.alipay_check);
            mAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = "alipay";
                    iniPayCheckView(mPayType);
                }
            });
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen launched with request code 20105 returns RESULT_OK, the OK result is
        // passed up and this screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 20105) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
