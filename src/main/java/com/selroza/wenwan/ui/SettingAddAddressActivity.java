/*
 * Lets the user create a new delivery address or edit one passed in under the "address" extra. The
 * form starts filled only when that address has an id above zero. One shared text watcher copies
 * the name, detail and phone fields into mAddress on every edit. The area picker's result fills
 * area, city and province. Saving checks the fields in a fixed order, then hands mAddress to
 * ExecuteHelper.AddressHelper.save; after the success tip hides, the same object is returned to
 * the caller with RESULT_OK.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.dialog.TipDialog;

import org.json.JSONArray;

public class SettingAddAddressActivity extends BaseActivity {
    @ViewInject(R.id.title_left)
    private TextView mTitleBack;

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.save)
    private Button save;

    @ViewInject(R.id.address_name)
    private EditText name;
    @ViewInject(R.id.address_area_txt)
    private TextView area;
    @ViewInject(R.id.address_detail)
    private EditText detail;
    @ViewInject(R.id.address_phone)
    private EditText phone;

    /**
     * The address being built. It is null until it arrives as an extra or until onInout, onSave or
     * onActivityResult creates it, so each of those checks for null first.
     */
    private Address mAddress;
    private Context mContext;


    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.address_area)
    public void onAreaClick(View v) {
        // The request code 93 must match the check in onActivityResult. The current area is passed
        // under "location" only when one is already set.
        Intent intent = new Intent(this, MineEditLocationActivity.class);
        if (mAddress != null && mAddress.getArea() != null) {
            intent.putExtra("location", mAddress.getArea());
        }
        startActivityForResult(intent, 93);
    }

    @OnClick(R.id.save)
    public void onSave(View v) {
        // A fresh Address has no fields set, so saving with nothing typed stops at the first check
        // below instead of throwing on null.
        if (mAddress == null) {
            mAddress = new Address();
        }
        // Only the first failing check shows a tip, in the order recipient, phone, city, detail.
        // Values are trimmed, so input made only of spaces counts as empty.
        if (mAddress.getConsignee()==null || TextUtils.isEmpty(mAddress.getConsignee().trim())) {
            new TipDialog(this).show(R.drawable.ic_alert_white, "请输入收件人", true);
        } else if (mAddress.getTel()==null || TextUtils.isEmpty(mAddress.getTel().trim())|| !mAddress.getTel().trim().matches("^\\d{11}$")) {
            new TipDialog(this).show(R.drawable.ic_alert_white, "请输入正确手机号", true);
        } else if (mAddress.getCity() == null || TextUtils.isEmpty(mAddress.getCity().trim())) {
            new TipDialog(this).show(R.drawable.ic_alert_white, "请选择地区", true);
        } else if (mAddress.getAddress() == null || TextUtils.isEmpty(mAddress.getAddress().trim())) {
            new TipDialog(this).show(R.drawable.ic_alert_white, "请输入详细地址", true);
        } else {
            // Of the callback overloads, only the String success and error act; the JSONArray and
            // Address successes do nothing.
            ExecuteHelper.AddressHelper.save((Activity) mContext, mAddress, new ExecuteHelper.AddressExecuteCallBack() {
                @Override
                public void success(JSONArray jsons) {

                }

                @Override
                public void success(Address object) {

                }

                @Override
                public void success(String msg) {
                    // The result is sent only once the success tip hides, so the user sees the
                    // message before the screen closes.
                    new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, msg, true, new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            Intent intent = new Intent();
                            intent.putExtra("address", mAddress);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, msg, true);
                }
            });

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_address);
        ViewUtils.inject(this);
        mContext = this;
        // This is null when the activity is started without the extra, and init then shows the add
        // title.
        mAddress = (Address) getIntent().getSerializableExtra("address");
        init();
    }

    public void init() {
        if (mAddress != null && mAddress.getId() > 0) {
            mTitleTitle.setText(R.string.setting_edit_address_title);
            name.setText(mAddress.getConsignee());
            // The label joins province and city with no separator, e.g. "A" and "B" show as "AB".
            area.setText(mAddress.getProvince() + mAddress.getCity());
            detail.setText(mAddress.getAddress());
            phone.setText(mAddress.getTel());
        } else {
            mTitleTitle.setText(R.string.setting_add_address_title);
        }

        // The watcher is registered only after the fields are prefilled above, so the prefill does
        // not call onInout.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onInout();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        name.addTextChangedListener(mTextWatcher);
        detail.addTextChangedListener(mTextWatcher);
        phone.addTextChangedListener(mTextWatcher);
    }

    /**
     * Copies all three fields on any single edit, so the phone, detail and name in mAddress always
     * match the screen once the user has typed anything.
     */
    private void onInout() {
        if (mAddress == null) {
            mAddress = new Address();
        }
        mAddress.setTel(phone.getText().toString());
        mAddress.setAddress(detail.getText().toString());
        mAddress.setConsignee(name.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or with any code other than RESULT_OK, are ignored.
        if (resultCode == RESULT_OK && requestCode == 93) {
            String location;
            String city;
            String province;
            if (mAddress == null) {
                mAddress = new Address();
            }
            location = data.getExtras().getString("location");
            city = data.getExtras().getString("city");
            province = data.getExtras().getString("province");
            // The location is applied only when it is non-empty. City and province are applied
            // whenever present, even when empty. The label shows the picker's location string, not
            // province plus city as in init.
            if (location != null && !TextUtils.isEmpty(location)) {
                mAddress.setArea(location);
                area.setText(location);
            }
            if (city != null) {
                mAddress.setCity(city);
            }
            if (province != null) {
                mAddress.setProvince(province);
            }
        }
    }
}
