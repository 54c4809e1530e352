/*
 * Lets a buyer file a refund request, keeping every input in the Refund passed as the serializable
 * "refund" extra: type (1 for money, 2 for product), reason, amount and up to three pictures. The
 * type buttons and the picture strip write into that Refund at once, and fillView draws the screen
 * from it, filling the text fields only while they are empty. On confirm the type, reason and
 * amount are checked against getOrder_amount. Pictures in getAction_imgs are then uploaded one at
 * a time, and save sends the Refund with ExecuteHelper.OrderHelper.addRefund, closing the screen
 * after the success tip.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class AddRefundBuyerActivity extends BaseActivity {
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    /**
     * Holds the form's state. Each handler writes into it and fillView reads it back.
     */
    private Refund mRefund;
    private Context mContext = this;

    /**
     * Check marks for the chosen type. Choosing a type shows one and hides the other.
     */
    @ViewInject(R.id.negotiations_money_ic)
    private ImageView mTypeMoneyIc;

    @ViewInject(R.id.negotiations_product_ic)
    private ImageView mTypePrductIc;

    @ViewInject(R.id.reason)
    private EditText mReason;

    @ViewInject(R.id.add_pic)
    private ViewGroup mBtnAddPic;

    @ViewInject(R.id.pic_wrap)
    private ViewGroup mPicWrap;

    @ViewInject(R.id.money)
    private EditText mMoney;

    @ViewInject(R.id.money_max)
    private TextView mMoneyMax;
    /**
     * Position in getAction_imgs of the picture being uploaded.
     */
    private int mCurrentUploadPositon = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_negotiations_buyer);
        ViewUtils.inject(this);
        // A missing extra gives null and leads to an error tip that closes the screen.
        mRefund = (Refund) getIntent().getSerializableExtra("refund");
        if (mRefund != null) {
            init();
        } else {
            new TipDialog(this).show(R.drawable.ic_alert_white, "获取信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        }
    }

    public void init() {
        mTitleTitle.setText(getString(R.string.refund_add_buyer));
        fillView();
    }

    @OnClick(R.id.btn_type_money)
    public void onMoneyClick(View view) {
        mTypeMoneyIc.setVisibility(View.VISIBLE);
        mTypePrductIc.setVisibility(View.GONE);
        // Stored on the Refund right away. Type 0 means none chosen and blocks confirm.
        mRefund.setAction_type(1);
    }

    @OnClick(R.id.btn_type_product)
    public void onProductClick(View view) {
        mTypeMoneyIc.setVisibility(View.GONE);
        mTypePrductIc.setVisibility(View.VISIBLE);
        mRefund.setAction_type(2);
    }

    @OnClick(R.id.btn_confirm)
    public void onSave(View view) {
        // Starts at -1, so text that fails to parse, including an empty field, fails the range
        // check below and shows the amount tip.
        float money = -1;
        try {
            money = Float.valueOf(mMoney.getText().toString());
        } catch (Exception e) {
        }
        if (mRefund.getAction_type() == 0) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请选择退款类型", true);

        } else if (StringUtils.isEmpty(mReason.getText().toString())) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请输入退款原因", true);
        } else if (money < 0 || money > mRefund.getOrder_amount()) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请输入正确退款金额", true);

        } else {
            // Reason and amount are copied into the Refund only after every check has passed.
            mRefund.setAction_note(mReason.getText().toString());
            mRefund.setRefund_money(money);
            ArrayList<TagPic> imgs = mRefund.getAction_imgs();
            if (imgs != null && imgs.size() > 0) {
                mCurrentUploadPositon = 0;
                upload();
            } else {
                save();
            }
        }
    }

    private void save() {
        // Each save shows its own progress dialog, and either callback hides it.
        final TipDialog mDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在提交", false);
        // Only the String success and the error callbacks act. The Order and list overloads do
        // nothing.
        ExecuteHelper.OrderHelper.addRefund((Activity) mContext, mRefund, new ExecuteHelper.OrderExecuteCallBack() {
            @Override
            public void success(Order order) {

            }

            @Override
            public void success(String result) {
                mDialog.hide();
                // The screen closes when the success tip hides.
                new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "提交成功", true, new TipDialog.DialogHideCallback() {
                    @Override
                    public void onHide() {
                        finish();
                    }
                });
            }

            @Override
            public void success(ArrayList<Order> orders) {

            }

            @Override
            public void error(String error) {
                mDialog.hide();
                new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, error, true);
            }
        });
    }

    // Uploads the pictures one after another, then submits the refund
    private void upload() {
        // Each step shows a new dialog and hides it on success before the next step shows its own.
        final TipDialog mDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在上传图片", false);
        // The index is reset on each confirm. It moves through getAction_imgs in order, and save runs only
        // after the last picture succeeds.
        TagPic pic = mRefund.getAction_imgs().get(mCurrentUploadPositon);
        ExecuteHelper.UploadImgHelper.upload((Activity) mContext, pic, new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic tagPic) {
                mDialog.hide();
                // With two pictures, index 0 is below 1 and moves on, and index 1 calls save.
                if (mCurrentUploadPositon < mRefund.getAction_imgs().size() - 1) {
                    mCurrentUploadPositon++;
                    upload();
                } else {
                    save();
                }
            }
        });
    }


    @OnClick(R.id.title_finish)
    public void onFinish(View view) {
        // Leaves at once without asking, and nothing entered is submitted.
        finish();
    }


    private void fillView() {
        // Type 0 leaves both check marks as the layout sets them.
        if (mRefund.getAction_type() == 1) {
            mTypeMoneyIc.setVisibility(View.VISIBLE);
            mTypePrductIc.setVisibility(View.GONE);
        } else if (mRefund.getAction_type() == 2) {
            mTypeMoneyIc.setVisibility(View.GONE);
            mTypePrductIc.setVisibility(View.VISIBLE);
        }

        // The fields are filled from the Refund only while empty, so a redraw after picking
        // pictures keeps what the user typed.
        if (mReason.getText().toString() == null || TextUtils.isEmpty(mReason.getText().toString())) {
            mReason.setText(mRefund.getAction_note());
        }
        // A stored amount of zero or less leaves the field empty.
        if ((mMoney.getText().toString() == null || TextUtils.isEmpty(mMoney.getText().toString())) && mRefund.getRefund_money() > 0) {
            mMoney.setText(String.valueOf(mRefund.getRefund_money()));
        }
        // Shows the upper bound that onSave checks the amount against.
        mMoneyMax.setText("最多￥" + mRefund.getOrder_amount());
        final ArrayList<TagPic> imgs = mRefund.getAction_imgs();
        // The strip is rebuilt from the Refund's pictures on every call.
        mPicWrap.removeAllViews();
        if (imgs != null && imgs.size() > 0) {
            for (final TagPic img : imgs) {
                ViewGroup pic = (ViewGroup) getLayoutInflater().inflate(R.layout.item_publish_pic, null);
                mPicWrap.addView(pic);
                View wrap = pic.findViewWithTag("wrap");
                ViewGroup picGroup = (ViewGroup) wrap;
                View photo = picGroup.getChildAt(0);
                ImageView iPhoto = (ImageView) photo;
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
                if (img.getUrl() != null) {
                    Glide.with(mContext).load(img.getUrl()).apply(options).into(iPhoto);
                } else if (img.getMinDir() != null) {
                    Glide.with(mContext).load(img.getMinDir()).apply(options).into(iPhoto);
                }
                View remove = pic.findViewWithTag("remove");
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry from the list taken from the Refund and redraws the
                        // whole form.
                        imgs.remove(img);
                        fillView();
                    }
                });
            }
        }
        ViewGroup addPic = (ViewGroup) getLayoutInflater().inflate(R.layout.item_publish_pic_add, null);
        mPicWrap.addView(addPic);
        addPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                intent.putExtra("selectedPics", new ArrayList<String>());
                // The limit is the free slots. With two pictures held it is 3 - 2 = 1.
                intent.putExtra("max_select_count", imgs != null ? (3 - imgs.size()) : 3);
                startActivityForResult(intent, 9);
            }
        });
        // The add tile hides once three pictures are held.
        addPic.setVisibility(imgs != null && imgs.size() >= 3 ? View.GONE : View.VISIBLE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the selector launch in fillView.
        if (resultCode == RESULT_OK && requestCode == 9) {
            ArrayList<TagPic> imgs = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
            if (imgs != null && imgs.size() > 0) {
                ArrayList<TagPic> imgs1 = mRefund.getAction_imgs();
                // Attaches a new list to the Refund when it has none, so the chosen pictures have
                // somewhere to go.
                if (imgs1 == null) {
                    imgs1 = new ArrayList<TagPic>();
                    mRefund.setAction_imgs(imgs1);
                }
                for (TagPic pic : imgs) {
                    // Pictures past three are dropped. With one held and three returned, the third
                    // returned one is left out.
                    if (imgs1.size() < 3) {
                        imgs1.add(pic);
                    }
                }
                // init sets the title again and calls fillView, which redraws the strip.
                init();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
