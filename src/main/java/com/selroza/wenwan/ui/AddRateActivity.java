/*
 * Lets the user rate an order by showing the first goods picture, a star bar with a text label, a
 * text field and up to three pictures picked through MultiImageSelectorActivity. The order arrives
 * as the serializable "order" extra, and without it an error tip closes the screen. On confirm the
 * text must not be blank. Attached pictures are then uploaded one at a time through ExecuteHelper,
 * each success starting the next, and after the last one save sends the score, text and pictures
 * with ExecuteHelper.OrderHelper.addRate. mImgs is the one list that the picture strip, the
 * selector result and the upload chain all read and change.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class AddRateActivity extends BaseActivity {
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    /**
     * Order given by the caller. It is null only when the extra is missing, and then init never
     * runs.
     */
    private Order mOrder;
    @ViewInject(R.id.pic)
    private ImageView pic;

    @ViewInject(R.id.ratingBar)
    private RatingBar rateBar;

    @ViewInject(R.id.tip)
    private TextView tip;

    /**
     * Whole star count, cut down by the int cast in the listener and kept at 1 or more. init sets
     * it to 5, and save sends it as the score.
     */
    private int mScore;

    @ViewInject(R.id.content)
    private EditText content;

    @ViewInject(R.id.pic_wrap)
    private ViewGroup mPicWrap;

    /**
     * Same object as the activity. It is cast to Activity for dialogs and helper calls.
     */
    private Context mContext = this;
    /**
     * One progress dialog shared by upload and save. It is created at the end of onCreate, before
     * any click can reach them.
     */
    TipDialog mDialog;

    /**
     * Shared Glide options that center-crop each image and show a loading placeholder until it
     * arrives.
     */
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
    /**
     * Pictures attached to the rating, capped at three by onActivityResult.
     */
    final ArrayList<TagPic> mImgs=new ArrayList<>();
    /**
     * Index of the next picture to upload. Each confirm resets it to zero before the first upload,
     * so every confirm starts from the first picture.
     */
    private int mCurrentUploadPositon = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rate);
        ViewUtils.inject(this);
        mContext = this;
        // getSerializableExtra gives null when the caller put no order, which leads to the error
        // branch.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        if (mOrder != null) {
            init();
        } else {
            new TipDialog(this).show(R.drawable.ic_alert_white, "获取订单信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        }

        mDialog = new TipDialog((Activity) mContext);
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick(View view) {
        String mC = content.getEditableText().toString();
        // Blank or whitespace-only text stops here with a tip, before any upload starts.
        if (mC == null || TextUtils.isEmpty(mC.trim())) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请输入评价内容", true);
        } else {
            // With pictures, upload runs first and calls save itself after the last success. With
            // none, save runs at once.
            if (mImgs.size() > 0) {
                mCurrentUploadPositon = 0;
                upload();
            }else{
                save();
            }
        }
    }

    public void init() {
        mTitleTitle.setText(getString(R.string.add_rate));
        Goods goods = null;
        // Only the first goods item supplies the picture. A null or empty list leaves pic without
        // a load.
        if (mOrder.getGoodsList() != null && mOrder.getGoodsList().size() > 0) {
            goods = mOrder.getGoodsList().get(0);
        }
        if (goods != null) {
            Glide.with(mContext).load(goods.getGoods_litpic()).apply(options).into(pic);
        }
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the score at one star or more. Resetting the bar fires this listener again
                // with one star, which stores the score, so this call stops here.
                if (rating < 1) {
                    ratingBar.setRating(1);
                    return;
                }
                mScore = (int) rating;
                if (mScore >= 5) {
                    tip.setText("好评!");
                } else if (mScore <= 1) {
                    tip.setText("差评!");
                } else {
                    tip.setText("中评");
                }
            }
        });
        // Setting five stars fires the listener, so mScore becomes 5 and the tip shows the
        // five-star label as the default.
        rateBar.setRating(5);
        // This call needs the listener set above. onActivityResult calls fillImgView directly to
        // redraw the pictures, so the rating the user chose is kept.
        fillImgView();
    }

    // Uploads the pictures one after another, then submits the rating
    private void upload() {
        mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);
        TagPic pic = mImgs.get(mCurrentUploadPositon);
        ExecuteHelper.UploadImgHelper.upload((Activity) mContext, pic, "userauth", new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic tagPic) {
                // With three pictures, indexes 0 and 1 are below size - 1 (2) and move on, and
                // index 2 calls save.
                if (mCurrentUploadPositon < mImgs.size() - 1) {
                    mCurrentUploadPositon++;
                    upload();
                } else {
                    save();
                }
            }
        });
    }
    private void fillImgView() {
        // The whole strip is rebuilt from mImgs on each call, so adding or removing a picture
        // redraws it from scratch.
        mPicWrap.removeAllViews();
        if (mImgs != null && mImgs.size() > 0) {
            for (final TagPic img : mImgs) {
                ViewGroup pic = (ViewGroup) getLayoutInflater().inflate(R.layout.item_publish_pic, null);
                mPicWrap.addView(pic);
                // The item layout is read as a view tagged "wrap" whose first child is the
                // ImageView, plus a view tagged "remove".
                View wrap = pic.findViewWithTag("wrap");
                ViewGroup picGroup = (ViewGroup) wrap;
                View photo = picGroup.getChildAt(0);
                ImageView iPhoto = (ImageView) photo;
                // A remote url wins over the local thumbnail path. With neither, no load is
                // started and only the layout shows.
                if (img.getUrl() != null) {
                    Glide.with(mContext).load(img.getUrl()).apply(options).into(iPhoto);
                } else if (img.getMinDir() != null) {
                    Glide.with(mContext).load(img.getMinDir()).apply(options).into(iPhoto);
                }
                View remove = pic.findViewWithTag("remove");
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes this entry and redraws, which brings the add tile back once
                        // fewer than three remain.
                        mImgs.remove(img);
                        fillImgView();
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
                intent.putExtra("select_count_mode", 1);
                // The selector starts with no preselection and may pick only the free slots. With
                // one picture held, the limit is 3 - 1 = 2.
                intent.putExtra("max_select_count", mImgs != null ? (3 - mImgs.size()) : 3);
                startActivityForResult(intent, 9);
            }
        });
        // The add tile hides once three pictures are held.
        addPic.setVisibility(mImgs != null && mImgs.size() >= 3 ? View.GONE : View.VISIBLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the selector launch in fillImgView.
        if (resultCode == RESULT_OK && requestCode == 9) {
            ArrayList<TagPic> imgs = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
            if (imgs != null && imgs.size() > 0) {
                for (TagPic pic : imgs) {
                    // Pictures past three are dropped. With two held and two returned, only the
                    // first returned one is kept.
                    if (mImgs.size() < 3) {
                        mImgs.add(pic);
                    }
                }
                fillImgView();
            }
        }
    }

    public void save() {
        // The text is read again here, so what is sent is the field's content at submit time,
        // including edits made during uploads.
        String mC = content.getEditableText().toString();
        if (mC == null || TextUtils.isEmpty(mC.trim())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入评价内容", true);
        } else {
            mDialog.show(R.drawable.rotate_loading_white, "正在提交", false);
            // Only the String success and the error callbacks act. The Order and list overloads do
            // nothing.
            ExecuteHelper.OrderHelper.addRate((Activity) mContext, mOrder, mScore, mC,mImgs, new ExecuteHelper.OrderExecuteCallBack() {
                @Override
                public void success(Order order) {

                }

                @Override
                public void success(String result) {
                    mDialog.hide();
                    // The screen closes when the success tip hides.
                    new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "评价成功", true, new TipDialog.DialogHideCallback() {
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
    }

    @OnClick(R.id.title_finish)
    public void onFinish(View view) {
        // Asks before leaving. The negative button only hides the dialog, and the positive one
        // finishes without submitting.
        final AlertDialog cancelDialog = new AlertDialog(this);
        cancelDialog.builder();
        cancelDialog.setMsg("确定放弃评价吗?");
        cancelDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.hide();
            }
        });
        cancelDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
