/*
 * Lets a seller enter a refund request for an order. The request is read from the launching
 * intent's "refund" extra, and the screen shows its reason, the amount ceiling and up to three
 * attached pictures. Pictures come back from an image picker through onActivityResult, which
 * appends them to the Refund's own picture list and redraws the views. On save, the inputs are
 * checked and written into the Refund. The pictures are then uploaded one at a time through a
 * chain of callbacks that advance mCurrentUploadPositon, and the refund is submitted only after
 * the last upload succeeds.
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

public class AddRefundSellerActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.reason)
    private EditText mReason;
    @ViewInject(R.id.money_max)
    private TextView mMoneyMax;
    @ViewInject(R.id.money)
    private EditText mMoney;
    @ViewInject(R.id.add_pic)
    private ViewGroup mBtnAddPic;
    /**
     * The refund being edited. Its action_imgs list is the same object the picture views hold, so
     * removals and picker results change it in place.
     */
    private Refund mRefund;
    @ViewInject(R.id.pic_wrap)
    private ViewGroup mPicWrap;

    /**
     * Index into action_imgs of the picture now uploading. onSave resets it to 0 before each
     * upload chain.
     */
    private int mCurrentUploadPositon = 0;
    private Context mContext = this;

    @OnClick(R.id.btn_finish)
    public void onFinish(View v){
        finish();
    }

    @OnClick(R.id.saveBtn)
    public void onSave(View v){

        // -1 marks a bad amount: an empty or non-numeric field makes parsing throw, the value
        // stays -1, and the range check below rejects it.
        float currentMoney = -1;
        try{
            currentMoney = Float.valueOf(mMoney.getText().toString());
        }catch (Exception e){}

        if(StringUtils.isEmpty(mReason.getText().toString())){
            new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,"请输入退款原因",true);
        }else if(currentMoney < 0 || currentMoney > mRefund.getOrder_amount()){
            new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,"请输入正确退款金额",true);
        }else{
            mRefund.setAction_note(mReason.getText().toString());
            mRefund.setRefund_money(currentMoney);
            ArrayList<TagPic> pics = mRefund.getAction_imgs();

            if(pics != null && pics.size() > 0){
                //保存前先上传图片
                mCurrentUploadPositon = 0;
                upload();
            }else{
                save();
            }
        }
    }

    private void save(){
        // The loading dialog is hidden in both the success and the error callbacks before the
        // result tip is shown.
        final TipDialog mDialog = new TipDialog((Activity)mContext).show(R.drawable.rotate_loading_white,"正在提交",false);
        ExecuteHelper.OrderHelper.addRefund((Activity)mContext, mRefund, new ExecuteHelper.OrderExecuteCallBack() {
            @Override
            public void success(Order order) {

            }

            // Only the String form of success acts here: once the success tip is hidden, the
            // screen closes. The two Order forms do nothing.
            @Override
            public void success(String v) {
                mDialog.hide();
                new TipDialog((Activity)mContext).show(R.drawable.ic_success_white,"提交成功",true, new TipDialog.DialogHideCallback() {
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
            public void error(String msg) {
                mDialog.hide();
                new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,msg,true);
            }
        });
    }

    /**
     * Uploads the picture at mCurrentUploadPositon. On success it either moves to the next index
     * and calls itself again, or submits. With three pictures, indexes 0, 1 and 2 upload in turn,
     * and then save runs.
     */
    private void upload(){

        final TipDialog mDialog = new TipDialog((Activity)mContext).show(R.drawable.rotate_loading_white,"正在上传图片",false);

        TagPic img = mRefund.getAction_imgs().get(mCurrentUploadPositon);

        ExecuteHelper.UploadImgHelper.upload((Activity)this.mContext,img, new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic img) {

                mDialog.hide();
                // Comparing against size minus 1 makes the last index go to save instead of
                // starting another upload.
                if(mCurrentUploadPositon < mRefund.getAction_imgs().size() -1){
                    mCurrentUploadPositon++;
                    //递归方法
                    upload();
                }else{
                    //结束upload，保存
                    save();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_negotiations_saler);
        ViewUtils.inject(this);

        // Without a refund extra nothing can be shown, so a tip appears and the screen closes once
        // the tip is hidden.
        mRefund = (Refund)getIntent().getSerializableExtra("refund");
        if(mRefund != null){
            init();
        }else{
            new TipDialog(this).show(R.drawable.ic_alert_white,"获取信息错误",true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        }
    }

    public void init(){
        mTitleTitle.setText(getString(R.string.refund_add_seller));
        fillView();
    }
    
    /**
     * Rebuilds the picture strip from scratch: it clears mPicWrap, inflates one item per picture,
     * then appends the add tile. It runs again after each removal and after each picker result.
     */
    private void fillView(){

        // The reason is filled from the refund only while the field is empty, so text the user
        // typed survives the redraws that picture changes trigger.
        if(mReason.getText().toString() == null || TextUtils.isEmpty(mReason.getText().toString())){
            mReason.setText(mRefund.getAction_note());
        }

        mMoneyMax.setText("最多￥"+mRefund.getOrder_amount());

        final ArrayList<TagPic> imgs = mRefund.getAction_imgs();

        mPicWrap.removeAllViews();

        if(imgs != null && imgs.size() > 0){
            for(final TagPic img : imgs){
                final ViewGroup v = (ViewGroup)getLayoutInflater().inflate(R.layout.item_publish_pic, null);
                mPicWrap.addView(v);
                ImageView img_v = (ImageView)((ViewGroup)v.findViewWithTag("wrap")).getChildAt(0);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);


                // Uploaded pictures load from their URL, and local picks fall back to getMinDir.
                // If neither is set, no image is loaded.
                if(img.getUrl() != null){
                    Glide.with(mContext).load(img.getUrl()).apply(options)
                            .into(img_v);
                }else if(img.getMinDir() != null){
                    Glide.with(mContext).load(img.getMinDir()).apply(options)
                            .into(img_v);
                }

                v.findViewWithTag("remove").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // imgs is the Refund's own list, so this removal also changes what onSave
                        // uploads.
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
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);

                ArrayList<TagPic> selected = new ArrayList<>();
                intent.putExtra("selectedPics", selected);
                // The picker limit is three minus the pictures already attached. With one
                // attached, two more may be picked.
                int c = 3;
                if(imgs != null){
                    c -= imgs.size();
                }
                intent.putExtra("max_select_count", c);
                startActivityForResult(intent, 9);
            }
        });

        // The add tile is hidden once three pictures are attached.
        addPic.setVisibility(imgs == null || imgs.size() < 3?View.VISIBLE:View.GONE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // Request code 9 matches the picker launch in fillView.
                ArrayList<TagPic> pics = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
                if(pics != null && pics.size() > 0){
                    ArrayList<TagPic> imgs = mRefund.getAction_imgs();
                    if(imgs == null){
                        imgs = new ArrayList<>();
                        mRefund.setAction_imgs(imgs);
                    }
                    for(TagPic p : pics){
                        // Keeps the total at three, dropping any extra pictures the picker
                        // returned.
                        if(imgs.size() < 3){
                            imgs.add(p);
                        }
                    }

                    // init sets the title again and calls fillView, which redraws the pictures.
                    init();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
