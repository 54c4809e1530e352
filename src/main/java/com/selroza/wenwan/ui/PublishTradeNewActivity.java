/*
 * Lets the user fill in a trade listing and submit it. The listing has images, an optional video,
 * title, subtitle, size, weight, origin, description, price, freight, category and location. The
 * form starts from an Article passed in the intent extra "Article", or from a new one with content
 * type 3, and init fills the views from it. Text watchers call checkAble, which keeps mData's body
 * and mTagPicsNew in step with the views, refreshes the fee line and colours the title bar button.
 * On publish the fields are checked, the images upload one at a time, then the video if there is
 * one, and finally save copies the form into mData and sends it with the images, tags and video
 * url.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.keyboard.utils.Utils;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.GlideV4ImageEngine;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.PublishImgAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ImageDataList;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Tag;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.EmoticonsUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.publishUtils;
import com.selroza.wenwan.widget.LinkTouchMovementMethod;
import com.selroza.wenwan.widget.dialog.TipDialog;
import com.selroza.wenwan.widget.draggridview.DragGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishTradeNewActivity extends BaseActivity {

    public static final int INTENT_TO_ADD_TAG = 1;
    public static final int MAX_TAG_SELECT_COUNT = 4;

    @ViewInject(R.id.noScrollgridview)
    private DragGridView mGridView;
    @ViewInject(R.id.et_content)
    private EmoticonsEditText mEditText;
    @ViewInject(R.id.deal_wrap)
    private ViewGroup mDealWrap;

    @ViewInject(R.id.arc_title)
    private EditText textTitle;
    @ViewInject(R.id.text_cate)
    private TextView textCate;
    @ViewInject(R.id.arc_area)
    private EditText textArea;
    @ViewInject(R.id.arc_size)
    private EditText textSize;
    @ViewInject(R.id.arc_weight)
    private EditText textWeight;
    @ViewInject(R.id.arc_artist)
    private EditText textArtist;
    @ViewInject(R.id.title2)
    private EditText title2;
    @ViewInject(R.id.text_price)
    private EditText textPrice;
    @ViewInject(R.id.text_freight)
    private EditText textFreight;

    /**
     * Set to this activity in onCreate before init, because the adapter, the dialog and the upload
     * helpers all take it.
     */
    private Context context;
    /**
     * The article being edited. Init fills the views from it, location results write into it, and
     * save copies the form into it. A successful save replaces it with the article passed back to
     * saveArticle's callback.
     */
    private Article mData;
    /**
     * Tags gathered in onCreate from every loaded image's tag list, then passed unchanged to
     * saveArticle.
     */
    private List<Tag> mTagsNew = new ArrayList<Tag>();
    /**
     * Images in the grid. The adapter is built on this list, and checkAble and onActivityResult
     * reassign it so it follows the adapter's current list.
     */
    private List<TagPic> mTagPicsNew = new ArrayList<TagPic>();
    private PublishImgAdapter mAdapter;
    /**
     * The chosen video, or null when none has been picked. Its url stays empty until uploadVideo
     * fills it, and save sends that url as the file path.
     */
    TagPic photo;
    @ViewInject(R.id.select_video_title )private TextView selectVideo;
    TipDialog mDialog;
    /**
     * Created in iniLocationView and started only from the location button. It is stopped after
     * each result and again in onDestroy.
     */
    LocationClient mLocationClient;

    @OnClick(R.id.btn_close_location)
    public void onPublishClick(View v) {
        // The checks run in a fixed order and stop at the first failure, so only one prompt shows
        // at a time. Freight and artist are not required.
        if(mAdapter.getImgs().size()<=0){
            mDialog.show(R.drawable.ic_alert_white,"请选择图片",true);
        }else if(StringUtils.isEmpty(textTitle.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入标题",true);
        }else if(StringUtils.isEmpty(title2.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入副标题",true);
        }else if(StringUtils.isEmpty(textSize.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入尺寸",true);
        }else if(StringUtils.isEmpty(textWeight.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入重量",true);
        }else if(StringUtils.isEmpty(textArea.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入产地",true);
        }else if(StringUtils.isEmpty(mEditText.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入说明",true);
        }else if(StringUtils.isEmpty(textPrice.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请输入价格",true);
        }else if(StringUtils.isEmpty(textCate.getText().toString())){
            mDialog.show(R.drawable.ic_alert_white,"请选择分类",true);
        }else{
            // Restarting at zero means a retry after a failed upload sends every image again.
            mCurrentUploadPositon = 0;
            upload();
        }
    }

    @OnClick(R.id.btn_cate)
    public void onCateClick(View v) {
        // The callback fills the category only when a non-empty choice comes back, so a cancelled
        // pick keeps the earlier category.
        IntentUtils.intentToSelctTopicWithCallBack(context,new TopicCateSelectNewActivity.Callback() {
            @Override
            public void onSelect(String content) {
                if (!StringUtils.isEmpty(content)) {
                    ((TextView) findViewById(R.id.text_cate)).setText(content);
                }
            }
        },false);
    }

    @OnClick(R.id.btn_video_select)
    public void onVideoSelect(View v) {
        // Opens a video-only album whose result returns with request code 20, which
        // onActivityResult handles. Clips from 3 to 10*60 = 600 seconds can be picked, up to two
        // of them, but only the first is kept.
        EasyPhotos
                .createAlbum(this, true, GlideV4ImageEngine.getInstance())
                .onlyVideo()
                .setVideo(true)
                .setVideoCount(2)
                //必须写，SDK的兼容是通过SharedPath，清单中的路径必须留下一个{BuildConfig.APPLICATION_ID}/形式的包名
                .setFileProviderAuthority("com.selroza.wenwan.fileProvider")
                .setVideoMinSecond(3)
                .setVideoMaxSecond(10*60)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_product);
        ViewUtils.inject(this);
        // An article handed over in the intent is edited in place; otherwise a new one starts with
        // content type 3.
        mData = (Article) getIntent()
                .getSerializableExtra("Article");
        if (mData == null) {
            mData = new Article();
            mData.setContentType(3);
        } else {
            List<ImageDataList> list = mData.getImgdatalist();
            if (list != null && list.size() > 0) {
                // Each existing image adds all its tags to mTagsNew and becomes a TagPic that
                // holds only its file path, which the grid adapter then shows.
                for (ImageDataList item : list) {
                    mTagsNew.addAll(item.getImgTags());
                    TagPic pic = new TagPic();
                    pic.setUrl(item.getFilepath());
                    mTagPicsNew.add(pic);
                }
            }

        }
        context = this;
        // The emoticons database is set up only when Utils.isInitDb reports that it is not ready.
        if (!Utils.isInitDb(this)) {
            EmoticonsUtils.initEmoticonsDB(this.getApplicationContext());
        }


        mDialog = new TipDialog((Activity)context);
        // context, mData and mDialog are all set before init, because the adapter, the view
        // fillers and later handlers read them.
        init();
    }

    private void init() {

        // The grid must come first. iniContentView and iniDealView attach the text watchers before
        // calling setText, so those calls already run checkAble, and checkAble reads mAdapter.
        iniGridView();
        iniContentView();
        mDealWrap.setVisibility(View.VISIBLE);

        iniDealView();
        // Runs after iniDealView so the fee line reflects the loaded price and freight.
        iniRuleView();
        iniLocationView();


        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void iniGridView() {
        mAdapter = new PublishImgAdapter(context, (ArrayList<TagPic>) mTagPicsNew);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Builds a gallery list from the show urls of the current images and opens it at
                // the tapped position. With no images, nothing opens.
                List<Photo> listReal = new ArrayList<Photo>();
                for (TagPic item : mTagPicsNew) {
                    Photo pic = new Photo();
                    pic.setUrl(item.getShowUrl());
                    listReal.add(pic);
                }
                if (listReal.size() > 0) {
                    Intent intent = new Intent(PublishTradeNewActivity.this, GalleryActivity.class);
                    intent.putExtra("photoList", (Serializable) listReal);
                    intent.putExtra("current", position);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Shared by the content, title, origin, size, weight and price fields, and only
     * afterTextChanged acts. Freight, subtitle and artist have no watcher, so editing only those
     * does not refresh the fee line or the button colour.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkAble();
        }
    };


    private void iniContentView() {

        mEditText.addTextChangedListener(mTextWatcher);
        textTitle.addTextChangedListener(mTextWatcher);
        textArea.addTextChangedListener(mTextWatcher);
        textSize.addTextChangedListener(mTextWatcher);
        textWeight.addTextChangedListener(mTextWatcher);

        // The stored body is parsed into styled text by ContentUtils. Link touches are handled by
        // LinkTouchMovementMethod, and the cursor is placed at the end.
        if (!StringUtils.isEmpty(mData.getContent_body())) {
            mEditText.setText(ContentUtils.parseContent(context, mEditText, mData.getContent_body(), true, mEditText.getTextSize()));
            mEditText.setMovementMethod(LinkTouchMovementMethod.getInstance());
            mEditText.setSelection(mEditText.getText().toString().length());
        }

        // Each empty model value is set as an empty string; otherwise the stored value is shown.
        textTitle.setText(StringUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle());
        textCate.setText(StringUtils.isEmpty(mData.getCate()) ? "" : mData.getCate());
        textArea.setText(StringUtils.isEmpty(mData.getArea()) ? "" : mData.getArea());
        textSize.setText(StringUtils.isEmpty(mData.getSize()) ? "" : mData.getSize());
        textWeight.setText(StringUtils.isEmpty(mData.getWeight()) ? "" : mData.getWeight());
        textArtist.setText(StringUtils.isEmpty(mData.getArtist()) ? "" : mData.getArtist());
        title2.setText(!StringUtils.isEmpty(mData.getTitle2()) ? mData.getTitle2() : "");
    }

    private void iniRuleView(){
        // The fee is recomputed from the current price and freight text. Empty fields count as 0,
        // and text that does not parse yet (such as ".") shows no fee. For example, a
        // price of 100 plus freight of 10 at a rate of 0.05 gives a charge of 5.5, which is shown;
        // a charge of 1 or less shows nothing.
        TextView rule = (TextView) findViewById(R.id.rule);
        try{
            float price = StringUtils.isEmpty(textPrice.getText().toString()) ? 0 : Float.valueOf(textPrice.getText().toString());
            float shipping_fee = StringUtils.isEmpty(textFreight.getText().toString()) ? 0 : Float.valueOf(textFreight.getText().toString());
            float charge = (shipping_fee+price) * mApp.getUser_2().getTrading_rates();
            if(charge>1){
                rule.setText("收取手续费￥"+ ContentUtils.getPrice(charge));
            }else{
                rule.setText("");
            }
        }catch (Exception ex){
            rule.setText("");
        }
    }

    private void iniDealView() {
        textPrice.addTextChangedListener(mTextWatcher);
        // Setting the price fires the watcher, so checkAble and the fee line update at once.
        // Freight is shown only when it is above 0, so an article without freight leaves the field
        // empty rather than showing 0.0.
        if (!StringUtils.isEmpty(mData.getPrice())) {
            textPrice.setText(mData.getPrice());
        }

        if (mData.getShipping_fee() > 0) {
            textFreight.setText(String.valueOf(mData.getShipping_fee()));

        }

    }

    private void iniLocationView() {
        // The button's tag decides whether a new fix may be requested. Null (never tried) or true
        // lets a click start the client, while false, set after a GPS or network fix, blocks
        // clicks until the close icon resets it.
        final RelativeLayout mBtnLocation = (RelativeLayout) findViewById(R.id.btn_location);
        final TextView mTxtLocation = (TextView) findViewById(R.id.text_location);
        final ImageView mCloseLocation = (ImageView) findViewById(R.id.close_location);
        mLocationClient = new LocationClient(getApplicationContext());
        final BDLocationListener locationListener = new  BDLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only GPS and network fixes count. Any other result clears the stored address,
                // shows the error hint and leaves the button usable again.
                if(bdLocation.getLocType() == BDLocation.TypeGpsLocation ||bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                    // Joining a missing part with + yields the text "null", so the check below
                    // treats such an address as a failure and keeps the stored address. Even then
                    // the tag is set to false, so the close icon must be used before trying again.
                    String simpleAddr = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getStreet();
                    if(StringUtils.isEmpty(simpleAddr) || simpleAddr.indexOf("null")!=-1){
                        mTxtLocation.setText("");
                        mTxtLocation.setHint(R.string.location_error);
                    }else{
                        mTxtLocation.setText(simpleAddr);
                        mData.setGpsAddr(simpleAddr);
                        mData.setGpsLat(String.valueOf(bdLocation.getLatitude()));
                        mData.setGpsLng(String.valueOf(bdLocation.getLongitude()));
                    }
                    // The client is stopped after every result, so one click gives one fix.
                    mLocationClient.stop();
                    mBtnLocation.setTag(false);
                    mCloseLocation.setVisibility(View.VISIBLE);
                }else{
                    mData.setGpsAddr("");
                    mTxtLocation.setText("");
                    mTxtLocation.setHint(R.string.location_error);
                    mLocationClient.stop();
                    mBtnLocation.setTag(true);
                    mCloseLocation.setVisibility(View.GONE);
                }
            }
        };
        mLocationClient.registerLocationListener(locationListener);
        mBtnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBtnLocation.getTag() == null || (boolean)mBtnLocation.getTag()){
                    mLocationClient.start();
                }
            }
        });
        mCloseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the label to the add prompt and wipes the address and coordinates from
                // mData, so save sends no location.
                mTxtLocation.setText(R.string.add_location);
                mBtnLocation.setTag(true);
                mData.setGpsAddr("");
                mData.setGpsLat("");
                mData.setGpsLng("");
                mCloseLocation.setVisibility(View.GONE);
            }
        });
        // A stored address is shown only when it holds no "null" text. The tag stays unset, so a
        // click can still request a new fix.
        if(!StringUtils.isEmpty(mData.getGpsAddr()) && mData.getGpsAddr().indexOf("null")==-1){
            mTxtLocation.setText(mData.getGpsAddr());
        }

    }

    private void checkAble() {
        // Runs on every watched edit: it copies the body into mData, re-reads the image list from
        // the adapter and then recomputes the fee line.
        mData.setContent_body(mEditText.getText().toString());
        mTagPicsNew = mAdapter.getImgs();
        iniRuleView();
        // The title bar button turns active only when images, description, price, title, subtitle,
        // origin, size and weight are all filled. Category is not part of this check, although
        // onPublishClick requires it. Changing the colour is the only effect here.
        boolean hasChanged =(mAdapter.getImgs().size()>0 && !StringUtils.isEmpty(mEditText.getText().toString()) && !StringUtils.isEmpty(textPrice.getText().toString())&& !StringUtils.isEmpty(textTitle.getText().toString())
                && !StringUtils.isEmpty(title2.getText().toString())&& !StringUtils.isEmpty(textArea.getText().toString())&& !StringUtils.isEmpty(textSize.getText().toString())&& !StringUtils.isEmpty(textWeight.getText().toString()));
        ((TextView) findViewById(R.id.right)).setTextColor(getResources().getColor(hasChanged ? R.color.titlebar_txt_edit : R.color.titlebar_txt_disable));
    }

    /**
     * Index into mAdapter.getImgs() of the image now uploading.
     */
    int mCurrentUploadPositon=0;

    /**
     * Uploads the image at mCurrentUploadPositon, and each success callback moves to the next
     * index and calls this method again, so images go up one at a time in grid order. After the
     * last index it goes on to the video and then to save. Each publish click resets the index to
     * zero, so every attempt starts from the first image. An empty image
     * list would throw here, which the check in onPublishClick prevents.
     */
    private void upload(){
        mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);
        TagPic tagPic = mAdapter.getImgs().get(mCurrentUploadPositon);
        ExecuteHelper.UploadImgHelper.upload((Activity)context, tagPic,"image",new ExecuteHelper.ImageUploadCallBack(){

            @Override
            public void success(TagPic tagPic) {
                // A failed upload (no url) stops here, so nothing is published without it.
                if (StringUtils.isEmpty(tagPic.getUrl())) {
                    mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                    return;
                }
                // With three images the index goes 0, 1, 2; at 2 the test 2 < 2 fails and control
                // passes to uploadVideo.
                if(mCurrentUploadPositon <mAdapter.getImgs().size()-1){
                    mCurrentUploadPositon++;
                    upload();
                }else{
                    uploadVideo();
                }

            }
        });
    }
    private void uploadVideo(){
        TagPic tagPic =photo;
        // The upload runs only for a picked video that has no url yet. A retry after a failed save
        // uploads the images again but reuses the video url.
        if(tagPic!=null && StringUtils.isEmpty(tagPic.getUrl())){
            mDialog.show(R.drawable.rotate_loading_white, "正在上传视频", false);
            ExecuteHelper.UploadImgHelper.upload((Activity)context, tagPic,"image",new ExecuteHelper.ImageUploadCallBack(){

                @Override
                public void success(TagPic tagPic) {
                    // save runs only when the upload returns a url; on an empty url the dialog
                    // shows 上传失败 and nothing is submitted.
                    if(!StringUtils.isEmpty(tagPic.getUrl())) {
                        photo.setUrl(tagPic.getUrl());
                        save();
                    }else{
                        UiUtils.logDebug("error");
                        mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                    }
                }
            });
        }else{
            save();
        }

    }
    private void save() {
        // The title is set twice, and the later call with textTitle's text is the value that is
        // kept.
        mData.setTitle(mEditText.getText().toString());
        mData.setContent_body(mEditText.getText().toString());
        mData.setPrice(textPrice.getText().toString());
        // Empty freight is sent as 0.
        mData.setShipping_fee(StringUtils.isEmpty(textFreight.getText().toString()) ? 0 : Float.valueOf(textFreight.getText().toString()));
        // The quantity is always sent as 1.
        mData.setGoods_num(1);

        mData.setTitle(textTitle.getText().toString());

        mData.setCate(textCate.getText().toString());
        mData.setArea(textArea.getText().toString());
        mData.setWeight(textWeight.getText().toString());
        mData.setSize(textSize.getText().toString());
        mData.setArtist(textArtist.getText().toString());
        mData.setTitle2(title2.getText().toString());

        mDialog.show(R.drawable.rotate_loading_white, "正在提交", false);
        // The video's uploaded url, or null when no video was picked.
        String filePath = photo==null?null:photo.getUrl();
        publishUtils.saveArticle(context,mData,mAdapter.getImgs(),
                (ArrayList<Tag>) mTagsNew,mData.getCate(),filePath,new publishUtils.CallBack() {
                    @Override
                    public void success(final Article article, final String msg) {
                        try{
                            // The returned article replaces mData, and the activity closes once
                            // the success dialog hides.
                            mData=article;
                            mDialog.show(R.drawable.ic_success_white,msg, true, new TipDialog.DialogHideCallback() {
                                @Override
                                public void onHide() {
                                    PublishTradeNewActivity.this.finish();
                                }
                            });
                        }catch (Exception ex){//可能他们发布完成时候回调退出了
                            return;
                        }

                    }
                    @Override
                    public void error(String msg) {
                        try{
                            mDialog.show(R.drawable.ic_alert_white, msg, true);
                        }catch (Exception ex){//可能他们发布完成时候回调退出了
                            return;
                        }

                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 9 returns the chosen images as a TagPic list. The adapter is replaced only
            // for a non-empty result, and checkAble then resets mTagPicsNew from the adapter, so
            // an empty or missing result keeps the previous images.
            if (requestCode == 9) {
                mTagPicsNew = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
                if(mTagPicsNew!=null && mTagPicsNew.size()>0 && mAdapter!=null){
                    mAdapter.setImgs((ArrayList<TagPic>) mTagPicsNew);
                    mAdapter.notifyDataSetChanged();
                }
                checkAble();
            }
            if (requestCode == 20) {
                // Only the first picked item is kept: its path is stored as the thumbnail source
                // and the video flag is set. With nothing picked, the earlier video stays.
                ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> photos =data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if(photos!=null && photos.size()>0){
                    photo = new TagPic();
                    photo.setMinDir(photos.get(0).path);
                    photo.setVideo(true);
                }
                iniSelectVideo();
                checkAble();
            }
        }
    }

    void iniSelectVideo(){
        ImageView selectImg = (ImageView) findViewById(R.id.select_video_pic);
        // Glide loads a centre-cropped thumbnail from the local path; with no video, the preview
        // is hidden.
        if(photo!=null){
            selectImg.setVisibility(View.VISIBLE);
            Glide.with(PublishTradeNewActivity.this).load( photo.getMinDir())
                 .apply(new RequestOptions().centerCrop()).into(selectImg);
        }else{
            selectImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the grid is in edit mode, back only leaves edit mode and keeps the screen open.
        // Errors from stopping it are ignored.
        if (mGridView != null && mGridView.isIsEditMode()) {
            try {
                mGridView.stopEditMode();
                mGridView.setWobbleInEditMode(false);
            } catch (Exception ex) {
            }
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any request held in httpHandler is cancelled whenever the screen pauses.
        if (httpHandler != null)
            httpHandler.cancel();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Edit mode and the location client are stopped in separate try blocks, so a failure in
        // one still lets the other run.
        try {
            mGridView.stopEditMode();
            mGridView.setWobbleInEditMode(false);
        } catch (Exception ex) {
        }
        try{
            mLocationClient.stop();
        }catch (Exception ex){}
    }
}
