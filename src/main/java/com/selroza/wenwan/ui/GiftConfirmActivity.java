/*
 * Confirms redemption of a gift for points: it shows the gift passed in the intent and a delivery
 * address, then submits the order through PointsUtils.GiftHelper. The address starts empty. It is
 * filled either by the default-address lookup that init starts, or by a result from the add or
 * select address screens in onActivityResult. Each time mAddress changes, init runs again to
 * redraw. Submitting needs both mGift and mAddress; without an address the user is steered to add
 * one, and leaving through the back control asks for confirmation first.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftConfirmActivity extends BaseActivity {

    @OnClick(R.id.title_left)
    public void onFinish(View v){
        // Cancel only hides the dialog and keeps the order screen; confirm closes the activity
        // without submitting.
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setMsg("确定放弃订单吗?");
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }
    @ViewInject(R.id.confirm)
    private TextView btnConfrim;
    @OnClick(R.id.confirm)
    public void onSaveClick(View v){
        // Without an address no request is sent; the dialog offers a shortcut to the add-address
        // screen, whose result comes back through onActivityResult.
        if(mAddress == null){
            final AlertDialog dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg("还没有收获地址?");
            dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                }
            });
            dialog.setPositiveButton("马上去添加地址", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToAddAddress(mContext);
                }
            });
            dialog.show();
        }else{
            // The same TipDialog instance is reused. On success it is shown again with the success
            // icon, and once it hides the gift order screen opens and this activity finishes. On
            // error it is hidden and a separate tip shows the returned message.
            final TipDialog loadingDialog = new TipDialog((Activity)mContext).show(R.drawable.rotate_loading_white, "正在提交", false);
            PointsUtils.GiftHelper.orderConfirm((Activity)mContext, mGift.getId(), mAddress, new PointsUtils.CallBack() {
                @Override
                public void success(String msg) {
                    loadingDialog.show(R.drawable.ic_success_white, "订单提交成功", true, new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            IntentUtils.intentToGiftOrder(mContext);
                            finish();
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    loadingDialog.hide();
                    new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,msg, true);
                }
                // Left empty; only the String success and error handle the result of this order
                // call.
                @Override
                public void success(Gift gift) {

                }
                @Override
                public void success(JSONObject obj) {

                }
            });
        }
    }
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.bar_txt_hint)
    private TextView barTxtHint;


    @ViewInject(R.id.btn1)
    private TextView btn1;
    @ViewInject(R.id.btn2)
    private TextView btn2;


    @ViewInject(R.id.pic)
    private ImageView orderPic;
    @ViewInject(R.id.title)
    private TextView orderTitle;
    @ViewInject(R.id.price)
    private TextView orderPrice;
    @ViewInject(R.id.user)
    private TextView orderUser;

    @ViewInject(R.id.empty_address)
    private ViewGroup emptyAddress;
    @ViewInject(R.id.wrap)
    private ViewGroup addressWrap;
    @ViewInject(R.id.name)
    private TextView addressName;
    @ViewInject(R.id.phone)
    private TextView addressPhone;
    @ViewInject(R.id.location)
    private TextView addressLocation;

    private Context mContext;
    private Gift mGift;
    private Address mAddress;

    @OnClick(R.id.empty_address)
    public void onAddressEmptyClick(View v){
        IntentUtils.intentToAddAddress(mContext);
    }
    @OnClick(R.id.wrap)
    public void onAddressClick(View v){
        IntentUtils.intentToSelectAddress(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_confirm);
        ViewUtils.inject(this);
        mContext = this;
        // The gift must arrive as a Serializable extra named gift. If it is missing, an error tip
        // is shown and the activity finishes when the tip hides, so init never runs with a null
        // mGift.
        mGift = (Gift) getIntent().getSerializableExtra("gift");
        if(mGift != null) {
            init();
        }else{
            new TipDialog(this).show(R.drawable.ic_alert_white,"获取订单信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        }
    }
    /**
     * Runs again after each address change and rewrites every view from mGift and mAddress each
     * time.
     */
    public void init(){
        mTitleTitle.setText(getString(R.string.order_confirm_title));
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        barTxtHint.setVisibility(View.GONE);
        btnConfrim.setText("确认订单");
        // The image is center-cropped, with a loading placeholder shown until Glide delivers it.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        Glide.with(mContext).load(mGift.getLitpic()).apply(options).into(orderPic);
        orderTitle.setText(mGift.getTitle());
        // The price is the gift's point value with a fixed unit suffix, and the quantity text is
        // fixed at one.
        orderPrice.setText(mGift.getIntegral()+ "积分");
        orderUser.setText("兑换数量: x1");
        if(mAddress != null) {
            addressWrap.setVisibility(View.VISIBLE);
            // Province, city and street are joined with no separator; for example, A, B and C give
            // ABC.
            addressLocation.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getAddress());
            addressName.setText(mAddress.getConsignee());
            addressPhone.setText(mAddress.getTel());
            emptyAddress.setVisibility(View.GONE);
        }else{
            addressWrap.setVisibility(View.GONE);
            emptyAddress.setVisibility(View.VISIBLE);
        }
        //获取默认地址
        if(mAddress == null) {
            // The lookup runs only while no address is set. Its success sets mAddress and calls
            // init, which then takes the non-null branch and does not look up again. An error
            // leaves the empty-address view in place.
            ExecuteHelper.AddressHelper.getDefault(this,new ExecuteHelper.AddressExecuteCallBack() {
                @Override
                public void success(Address add) {
                    mAddress = add;
                    init();
                }
                @Override
                public void error(String msg) {

                }
                @Override
                public void success(JSONArray ary) {}
                @Override
                public void success(String msg) {}
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Codes 91 and 92 are treated the same way: each reads an
        // Address from the address extra and redraws when it is non-null. Other codes are ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 91:
                    Address address = (Address) data.getExtras().getSerializable("address");
                    if(address != null){
                        mAddress = address;
                        init();
                    }
                    break;
                case 92:
                    Address saddress = (Address) data.getExtras().getSerializable("address");
                    if(saddress != null){
                        mAddress = saddress;
                        init();
                    }
                    break;
            }
        }
    }

}
