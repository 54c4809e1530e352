/*
 * Collects a verification application made of contact fields, a chosen type and up to six
 * pictures. It uploads each picture in turn, then submits the form with the uploaded picture paths
 * serialized as JSON. onCreate injects the views, reads the optional type extra into mtype and
 * calls init, which sets the type label and its matching tip and rebuilds the picture strip. The
 * list mImgs is shared by fillImgView, onActivityResult and the upload chain, and
 * mCurrentUploadPositon indexes that chain. The title button, the back key and a successful submit
 * all leave through mFinish.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.PublishUploadFile;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class AddVActivity extends BaseActivity {


    @OnClick({R.id.title_left})
    public void onFinish(View view) {

        mFinish();


    }


    /**
     * When the screen was opened with a type extra, leaving it also starts SelectChoiceActivity
     * before finishing; with no extra it only finishes.
     */
    private void mFinish() {
        if (mtype!=null){

            Intent intent = new Intent(mContext, SelectChoiceActivity.class);
            startActivity(intent);
        }

        finish();

    }


    /**
     * Checks run in order: the name, mobile and location texts must be non-empty, then the type
     * label must be set, then at least one picture must be present. Each failed check shows a tip
     * dialog and stops.
     */
    @OnClick({R.id.commit})
    public void onSubmit(View view) {

        String mName = name.getText().toString();
        String mMobile = phone.getText().toString();
        String mWeixin = weixin.getText().toString();
        String mQq = qq.getText().toString();
        String maddress = title.getText().toString();
        String desc = location.getText().toString();
        String mType = type.getText().toString();


        if (StringUtils.isEmpty(mName) || StringUtils.isEmpty(mMobile)
                || StringUtils.isEmpty(desc) || StringUtils.isEmpty(mName)
                ) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请填写完整资料", true);

            return;
        }

        if (StringUtils.isEmpty(mType)){
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请选择要认证的类型", true);
            return;
        }


        if (mImgs.size() <= 0) {


            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请上传认证图片", true);
            return;
        }

        // Resetting the index to 0 makes every submit start the upload chain from the first
        // picture.
        mCurrentUploadPositon = 0;
        upload();


    }

    /**
     * Kept so that anonymous listeners and dialogs can use the activity as their Context.
     */
    private Context mContext = this;
    @ViewInject(R.id.pic_wrap)
    private ViewGroup mPicWrap;


    @ViewInject(R.id.name)
    private EditText name;


    @ViewInject(R.id.phone)
    private EditText phone;

    @ViewInject(R.id.weixin)
    private EditText weixin;

    @ViewInject(R.id.qq)
    private EditText qq;

    @ViewInject(R.id.title)
    private EditText title;

    @ViewInject(R.id.code)
    private EditText code;

    @ViewInject(R.id.location)
    private EditText location;


    @ViewInject(R.id.type)
    private TextView type;



    TipDialog mDialog;


    /**
     * Type passed in through EXTRA_TYPE, or null when the screen was opened without one; the null
     * case also decides what mFinish does.
     */
    private String mtype;

    /**
     * These type strings serve both as switch labels in initView and as the text put in the type
     * field, so the type that save submits comes from them.
     */
    public static final String EXTRA_TYPE = "extraType";
    public static final String TYPE_SELLER = "商家";
    public static final String TYPE_ARTIST = "手艺人";
    public static final String TYPE_EXPERT = "专家";

    /**
     * Upload instructions shown under the picture strip, one per type; the artist and expert texts
     * are identical.
     */
    public static final String DESC_SELLER = "商家认证需提交个人，企业营业执照，手持身份证照片。若代理人需提交法人授权证明及代理人身份信息。并提交具体联系方式，通讯地址。";
    public static final String DESC_ARTIST = "专家手艺人认证需提交相关资质证书，手持身份证照片，相关作品等证明材料（作品图片不低于4张）";
    public static final String DESC_EXPERT = "专家手艺人认证需提交相关资质证书，手持身份证照片，相关作品等证明材料（作品图片不低于4张）";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addv);

        ViewUtils.inject(this);
        titleEx.setText("入驻世家");
        // A single dialog instance is reused for the upload progress, the submit progress and the
        // result messages.
        mDialog = new TipDialog((Activity) mContext);
        // mtype must be read before init, because initView chooses the label and tip from it.
        mtype = getIntent().getStringExtra(EXTRA_TYPE);
        init();
    }


    @ViewInject(R.id.title_title)
    private TextView titleEx;


    public void init() {
        initView();
    }


    /**
     * Sets the type label and its tip from mtype. With no type it falls back to the seller label
     * and tip, and an unrecognized value leaves both unchanged because the switch has no default.
     * Since onActivityResult calls init again, this reruns after every picture selection, and its
     * last step always rebuilds the picture strip.
     */
    public void initView() {

        if (mtype!=null){

            switch (mtype){
                case TYPE_ARTIST:
                    type.setText(TYPE_ARTIST);
                    //tip
                    TextView tip = (TextView) this.findViewById(R.id.uploadTip);
                    tip.setText(DESC_ARTIST);

                    break;

                case TYPE_EXPERT:
                    type.setText(TYPE_EXPERT);
                    //tip
                    TextView tip1 = (TextView) this.findViewById(R.id.uploadTip);
                    tip1.setText(DESC_EXPERT);
                    break;

                case TYPE_SELLER:
                    type.setText(TYPE_SELLER);
                    //tip
                    TextView tip2 = (TextView) this.findViewById(R.id.uploadTip);
                    tip2.setText(DESC_SELLER);
                    break;

            }

        }


        if (mtype == null) {
            //tip
            TextView tip = (TextView) this.findViewById(R.id.uploadTip);
            tip.setText(DESC_SELLER);
            //type
            TextView ty = (TextView) this.findViewById(R.id.type);
            ty.setText(TYPE_SELLER);
        }
        fillImgView();
    }


    /**
     * Called only from the last successful upload. Builds one PublishUploadFile per picture in
     * mImgs order, serializes the list with Gson and passes it as otherInfo along with the form
     * fields. The empty string and the code field fill the two remaining parameters of submit.
     */
    private void save() {
        String mName = name.getText().toString();
        String mMobile = phone.getText().toString();
        String mWeixin = weixin.getText().toString();
        String mQq = qq.getText().toString();
        String maddress = title.getText().toString();
        String desc = location.getText().toString();
        String mType = type.getText().toString();
        String mCode = code.getText().toString();


        List<PublishUploadFile> pics = new ArrayList<PublishUploadFile>();

        for (TagPic img : mImgs) {
            PublishUploadFile f = new PublishUploadFile();
            // A picture without a URL still yields an entry, just with no file path set.
            if (img.getUrl() != null) {
                f.setFilepath(img.getUrl());
            }

            pics.add(f);
        }

        Gson g = new Gson();
        String otherInfo = g.toJson(pics);


        mDialog.show(R.drawable.rotate_loading_white, "正在提交", false);
        PointsUtils.AddVHelper.submit((Activity) mContext, mName, mMobile, mWeixin, mQq,
                desc, maddress, mType, otherInfo.toString(),"",mCode,
                new PointsUtils.AddvCallBack() {


                    @Override
                    public void success(String base) {

                        // The success dialog hides itself, and its hide callback leaves the screen
                        // through mFinish.
                        mDialog.show(R.drawable.ic_success_white, "提交成功,待审核", true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                mFinish();

                            }
                        });

                    }


                    @Override
                    public void error(String msg) {

                        // On error the dialog shows the message from the callback and the screen
                        // stays open, so the user can submit again.
                        mDialog.show(R.drawable.ic_alert_white, msg, true);
                    }
                });
    }


    /**
     * Index in mImgs of the picture being uploaded; onSubmit resets it and only a successful
     * upload advances it.
     */
    private int mCurrentUploadPositon = 0;

    // Uploads the pictures one after another, then submits the form
    private void upload() {

        mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);
        // Each call uploads the picture at the current index under the userauth category, and the
        // success callback recurses for the next one. With three pictures, indexes 0 and 1 advance
        // the counter, while index 2 fails the check 2 < 2 and calls save.
        final TagPic img = mImgs.get(mCurrentUploadPositon);
        ExecuteHelper.UploadImgHelper.upload((Activity) mContext, img, "userauth", new ExecuteHelper.ImageUploadCallBack() {

            @Override
            public void success(TagPic img) {

                if (mCurrentUploadPositon < mImgs.size() - 1) {
                    mCurrentUploadPositon++;
                    upload();
                } else {

                    save();
                }
            }
        });
    }


    /**
     * Rebuilds the strip from scratch: one thumbnail per picture in mImgs, each with its own
     * remove control, followed by an add tile. Removing a picture edits mImgs and calls this
     * method again, so the views follow the list.
     */
    private void fillImgView() {
        mPicWrap.removeAllViews();


        if (mImgs != null && mImgs.size() > 0) {
            for (final TagPic img : mImgs) {

                ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.item_publish_pic, null);
                mPicWrap.addView(vg);
                ViewGroup v = (ViewGroup) vg.findViewWithTag("wrap");

                ImageView mImg = (ImageView) v.getChildAt(0);

                RequestOptions options = new RequestOptions()
                        .centerCrop().placeholder(R.drawable.ic_loading_default);

                // The picture's URL is preferred, with its min dir path as the fallback; with
                // neither set, the tile is added but no image is loaded into it.
                if (img.getUrl() != null) {
                    Glide.with(mContext)
                            .load(img.getUrl()).apply(options)
                            .into(mImg);
                } else if (img.getMinDir() != null) {
                    Glide.with(mContext)
                            .load(img.getMinDir()).apply(options)
                            .into(mImg);
                }


                View vRemove = vg.findViewWithTag("remove");
                vRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mImgs.remove(img);
                        fillImgView();
                    }
                });
            }
        }


        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.item_publish_pic_add, null);
        mPicWrap.addView(vg);
        final View bAdd = vg;
        bAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, MultiImageSelectorActivity.class);
                i.putExtra("selectedPics", new ArrayList<TagPic>());
                i.putExtra("select_count_mode", 1);

                // The selector is allowed only the remaining slots: with 4 pictures and a limit of
                // 6 it may return at most 2. Request code 9 must match the check in
                // onActivityResult.
                int max = imgMaxCount;
                if (mImgs != null) {
                    max = imgMaxCount - mImgs.size();
                }
                i.putExtra("max_select_count", max);
                startActivityForResult(i, 9);
            }
        });

        // The add tile is hidden once the list reaches the limit, so at 6 pictures only the
        // thumbnails remain.
        if (mImgs != null && mImgs.size() >= imgMaxCount) {
            bAdd.setVisibility(View.GONE);
        } else {
            bAdd.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Upper bound on pictures, enforced both by the selector's max count and by the size check in
     * onActivityResult.
     */
    private int imgMaxCount = 6;
    final ArrayList<TagPic> mImgs = new ArrayList<TagPic>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returned pictures are appended until the list holds imgMaxCount, and any beyond that are
        // dropped; init then redraws the strip. An empty or missing result leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 9) {
            ArrayList<TagPic> imgs = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
            if (imgs != null && imgs.size() > 0) {
                for (TagPic p : imgs) {

                    if (mImgs.size() < imgMaxCount) {

                        mImgs.add(p);
                    }
                }


                this.init();
            }


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        mFinish();

    }
}
