/*
 * Android screen for composing an auction listing. onCreate takes an Auction from the "auction"
 * intent extra, or starts a blank one, and prefills the form, an image drag grid and an optional
 * Baidu location from it. Many field edits re-run checkAble, which only recolors the publish
 * button. Tapping publish runs onPublishClick, which validates the fields in a fixed order. It
 * then passes each image in turn to ExecuteHelper.UploadImgHelper.upload, and after the last one
 * save copies the form into mData and sends it with publishUtils.saveAuction. mData, mTagPicsNew
 * and mCurrentUploadPositon are shared across these steps, and the screen closes once the success
 * dialog hides.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.PublishImgAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.ImageDataList;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Tag;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.publishUtils;
import com.selroza.wenwan.widget.LinkTouchMovementMethod;
import com.selroza.wenwan.widget.dialog.TipDialog;
import com.selroza.wenwan.widget.draggridview.DragGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseActivity; the httpHandler cancelled in onPause is not declared here, so it comes
 * from a superclass.
 */
public class PublishAuctionNewActivity extends BaseActivity {

    @ViewInject(R.id.text_start_price)
    private EditText textStartPrice;
    /**
     * Reserve price field; save parses it with Integer.valueOf, not Float.valueOf like the other
     * prices.
     */
    @ViewInject(R.id.text_add_keep_price)
    private EditText keepPrice;


    @ViewInject(R.id.text_add_price)
    private EditText textAddPrice;

    @ViewInject(R.id.text_freight)
    private EditText textFreight;

    /**
     * Description body; it can hold emoticon and link spans produced by ContentUtils.parseContent.
     */
    @ViewInject(R.id.et_content)
    private EmoticonsEditText mEditText;

    @ViewInject(R.id.text_start_time)
    private TextView textStartTime;

    @ViewInject(R.id.text_end_time)
    private TextView textEndTime;

    @ViewInject(R.id.text_cate)
    private TextView textCate;

    @ViewInject(R.id.arc_title)
    private EditText textTitle;

    @ViewInject(R.id.title2)
    private EditText title2;

    @ViewInject(R.id.arc_area)
    private EditText textArea;

    @ViewInject(R.id.arc_size)
    private EditText textSize;

    @ViewInject(R.id.arc_weight)
    private EditText textWeight;

    @ViewInject(R.id.arc_artist)
    private EditText textArtist;

    /**
     * The auction being edited. The time pickers, the location listener and save all write into
     * it, and a successful save replaces it with the server's copy.
     */
    private Auction mData;

    /**
     * Tags gathered from every incoming image, in image order; they are passed to saveAuction as a
     * whole.
     */
    private List<Tag> mTagsNew = new ArrayList<>();
    /**
     * Image list. The adapter is built over this same ArrayList instance, and onActivityResult can
     * swap in a different list.
     */
    private List<TagPic> mTagPicsNew = new ArrayList<>();

    private PublishImgAdapter mAdapter;

    @ViewInject(R.id.noScrollgridview)
    private DragGridView mGridView;
    private Context context;
    /**
     * One shared dialog is reused for progress, validation alerts and results, so each show
     * replaces whatever it was showing.
     */
    TipDialog mDialog;

    /**
     * Only afterTextChanged does any work, re-checking the publish button after every edit of a
     * watched field.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkAble();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_auction);
        ViewUtils.inject(this);

        // A null extra means a new listing. Otherwise each ImageDataList adds all its tags to
        // mTagsNew and one TagPic whose url is its filepath. For example, 3 images with 2 tags
        // each give 6 tags and 3 TagPics.
        mData = (Auction) this.getIntent().getSerializableExtra("auction");
        if (mData == null) {
            mData = new Auction();
        } else {
            List<ImageDataList> imgdatalist = mData.getImgdatalist();
            if (imgdatalist != null && imgdatalist.size() > 0) {
                for (ImageDataList img : imgdatalist) {
                    this.mTagsNew.addAll(img.getImgTags());
                    TagPic t = new TagPic();
                    t.setUrl(img.getFilepath());
                    this.mTagPicsNew.add(t);
                }
            }
        }

        // context must be set before init(), because the grid adapter and the content parser both
        // receive it.
        context = this;
        mDialog = new TipDialog(this);

        // init wires the grid, the form and location in that order; the form prefill relies on
        // mData already being resolved above.
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {

        iniGridView();
        iniContentView();
        iniLocationView();

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishAuctionNewActivity.this.finish();
            }
        });

    }

    private void iniGridView() {

        // The adapter is built over mTagPicsNew itself, so the images taken from the intent appear
        // at once.
        mAdapter = new PublishImgAdapter(context, (ArrayList<TagPic>) mTagPicsNew);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // A fresh Photo list is built on every tap from each TagPic's show URL. The tapped
                // position goes to the gallery as "current"; with no images, nothing opens.
                List<Photo> list = new ArrayList<Photo>();
                for (TagPic n : mTagPicsNew) {
                    Photo p = new Photo();
                    p.setUrl(n.getShowUrl());
                    list.add(p);
                }

                if (list.size() > 0) {
                    Intent intent = new Intent(PublishAuctionNewActivity.this, GalleryActivity.class);
                    intent.putExtra("photoList", (Serializable) list);
                    intent.putExtra("current", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void iniContentView() {
        // Watchers are attached before the setText calls below, so prefilling fires checkAble and
        // the button color matches the loaded data. Title, subtitle, artist and reserve price get
        // no watcher, so editing only those does not re-run checkAble.
        mEditText.addTextChangedListener(mTextWatcher);

        textStartTime.addTextChangedListener(mTextWatcher);
        textEndTime.addTextChangedListener(mTextWatcher);
        textCate.addTextChangedListener(mTextWatcher);
        textStartPrice.addTextChangedListener(mTextWatcher);
        textAddPrice.addTextChangedListener(mTextWatcher);
        textFreight.addTextChangedListener(mTextWatcher);

        textArea.addTextChangedListener(mTextWatcher);
        textSize.addTextChangedListener(mTextWatcher);
        textWeight.addTextChangedListener(mTextWatcher);

        //设置数据
        if (!StringUtils.isEmpty(mData.getContent_body())) {
            // The stored body is turned into styled text. The link movement method makes its spans
            // tappable, and the cursor is placed at the end of the text.
            mEditText.setText(ContentUtils.parseContent(context, mEditText, mData.getContent_body(), true, mEditText.getTextSize()));
            mEditText.setMovementMethod(LinkTouchMovementMethod.getInstance());
            mEditText.setSelection(mEditText.getText().toString().length());
        }

        // Zero or negative times and prices show as empty fields. No millis tag is set on the time
        // views here, so the pickers still start from the current time for a prefilled auction.
        textStartTime.setText(mData.getStartTime() > 0 ? DateUtils.getFormateDate(mData.getStartTime()) : "");
        textEndTime.setText(mData.getEndTime() > 0 ? DateUtils.getFormateDate(mData.getEndTime()) : "");
        textCate.setText(StringUtils.isEmpty(mData.getCate()) ? "" : mData.getCate());
        textStartPrice.setText(mData.getPrice() > 0 ? String.valueOf(mData.getPrice()) : "");
        textAddPrice.setText(mData.getAddPrice() > 0 ? String.valueOf(mData.getAddPrice()) : "");
        textFreight.setText(mData.getFreight() > 0 ? String.valueOf(mData.getFreight()) : "");

        textTitle.setText(StringUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle());
        textArea.setText(StringUtils.isEmpty(mData.getArea()) ? "" : mData.getArea());
        textSize.setText(StringUtils.isEmpty(mData.getSize()) ? "" : mData.getSize());
        textWeight.setText(StringUtils.isEmpty(mData.getWeight()) ? "" : mData.getWeight());
        textArtist.setText(StringUtils.isEmpty(mData.getArtist()) ? "" : mData.getArtist());
        title2.setText(StringUtils.isEmpty(mData.getTitle2()) ? "" : mData.getTitle2());
        // A reserve price of 0 shows as empty; any other value is turned into text by string
        // concatenation.
        keepPrice.setText(mData.getReserve_price() == 0 ? "" : "" + mData.getReserve_price());

    }

    /**
     * Kept as a field so the listener and onDestroy can stop the same client.
     */
    LocationClient mLocationClient;

    private void iniLocationView() {

        // The button's tag holds the location state. A null or true tag means a tap may start
        // locating; false means a fix is held and taps are ignored until the close icon resets it.
        final RelativeLayout mBtnLocation = (RelativeLayout) findViewById(R.id.btn_location);
        final TextView mTxtLocation = (TextView) findViewById(R.id.text_location);
        final ImageView mCloseLocation = (ImageView) findViewById(R.id.close_location);

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类

        BDLocationListener myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS or network fixes count. The address joins province, city and street; in
                // Java a null part becomes the text "null", so the indexOf check rejects any
                // address with a missing piece.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String addr = location.getProvince() + location.getCity() + location.getStreet();
                    if (!StringUtils.isEmpty(addr) && addr.indexOf("null") == -1) {
                        mTxtLocation.setText(addr);
                        mData.setGpsAddr(addr);
                        mData.setGpsLat(String.valueOf(location.getLatitude()));
                        mData.setGpsLng(String.valueOf(location.getLongitude()));
                    } else {
                        mTxtLocation.setText("");
                        mTxtLocation.setHint(R.string.location_error);
                    }

                    // After an accepted fix the client stops, so there is one fix per start. The
                    // tag becomes false and the close icon shows even when the address itself was
                    // rejected above.
                    mLocationClient.stop();
                    mBtnLocation.setTag(false);
                    mCloseLocation.setVisibility(View.VISIBLE);

                } else {
                    // Only the address is cleared on a failed fix; lat and lng keep whatever
                    // values mData already held. The tag is set back to true so the user can try
                    // again.
                    mData.setGpsAddr("");
                    mTxtLocation.setText("");
                    mTxtLocation.setHint(R.string.location_error);
                    mLocationClient.stop();
                    mBtnLocation.setTag(true);
                    mCloseLocation.setVisibility(View.GONE);
                }
            }

        };
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        mBtnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sees a null tag and starts the client.
                if (mBtnLocation.getTag() == null || (Boolean) mBtnLocation.getTag()) {
                    mLocationClient.start();
                }
            }
        });
        mCloseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all three GPS fields and sets the tag to true, so the next tap on the
                // location button locates again.
                mTxtLocation.setText(R.string.add_location);
                mBtnLocation.setTag(true);
                mData.setGpsAddr("");
                mData.setGpsLat("");
                mData.setGpsLng("");
                mCloseLocation.setVisibility(View.GONE);
            }
        });

        // A prefilled address is only displayed. The tag stays null and the close icon stays in
        // its layout state, so a tap still starts a new fix.
        if (!StringUtils.isEmpty(mData.getGpsAddr()) && mData.getGpsAddr().indexOf("null") == -1) {
            mTxtLocation.setText(mData.getGpsAddr());
        }
    }

    public static final int MAX_TAG_SELECT_COUNT = 4;

    /**
     * Changes only the color of the "right" button, not whether it can be clicked. It counts
     * mTagPicsNew, while publishing counts mAdapter.getImgs(). Artist, freight and reserve price
     * are not required here.
     */
    private void checkAble() {
        if (!StringUtils.isEmpty(mEditText.getText().toString()) &&
                !StringUtils.isEmpty(((TextView) findViewById(R.id.text_start_time)).getText().toString()) &&
                !StringUtils.isEmpty(((TextView) findViewById(R.id.text_end_time)).getText().toString()) &&
                !StringUtils.isEmpty(((TextView) findViewById(R.id.text_cate)).getText().toString()) &&
                !StringUtils.isEmpty(((EditText) findViewById(R.id.text_start_price)).getText().toString()) &&
                !StringUtils.isEmpty(((EditText) findViewById(R.id.text_add_price)).getText().toString()) &&
                !StringUtils.isEmpty(textTitle.getText().toString()) &&
                !StringUtils.isEmpty(title2.getText().toString()) &&
                !StringUtils.isEmpty(textArea.getText().toString()) &&
                !StringUtils.isEmpty(textSize.getText().toString()) &&
                !StringUtils.isEmpty(textWeight.getText().toString()) &&
                mTagPicsNew.size() > 0) {
            ((TextView) findViewById(R.id.right)).setTextColor(getResources().getColor(R.color.titlebar_txt_edit));
        } else {
            ((TextView) findViewById(R.id.right)).setTextColor(getResources().getColor(R.color.titlebar_txt_disable));
        }

    }

    /**********
     * 上传
     ********/
    int mCurrentUploadPositon = 0;

    /**
     * Recursive chain indexed by mCurrentUploadPositon into mAdapter.getImgs(). It needs a
     * non-empty list and an index reset by onPublishClick. With 3 images: index 0 succeeds, then
     * 1, then 2, then save runs.
     */
    private void upload() {
        // Non-cancelable progress dialog, shown again before each image.
        mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);

        final TagPic tagPic = (TagPic) mAdapter.getImgs().get(mCurrentUploadPositon);

        ExecuteHelper.UploadImgHelper.upload((Activity) context, tagPic, "image", new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic t) {
                // A failed upload (no url) stops here, so nothing is published without it.
                if (StringUtils.isEmpty(t.getUrl())) {
                    mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                    return;
                }
                // With a single image, 0 < 0 is false, so save follows the first success directly.
                if (mCurrentUploadPositon < mAdapter.getImgs().size() - 1) {
                    mCurrentUploadPositon++;
                    upload();
                } else {
                    save();
                }
            }
        });

    }

    /* ****************** 选择  开始**************/

    @OnClick(R.id.text_start_time)
    public void onStartTimeClick(View view) {

        // Each time view's tag holds its chosen millis; the picker opens at the start tag, or at
        // the current time when there is no tag.
        final TextView endTime = (TextView) findViewById(R.id.text_end_time);
        final TextView startTime = (TextView) findViewById(R.id.text_start_time);

        DateUtils.iniDateTimePicker(this, "开始时间",
                (startTime.getTag() != null ? (long) startTime.getTag() : new Date().getTime()),
                new DateUtils.DialogCallBack() {
                    @Override
                    public void success(String time, long mills) {
                        boolean flag = true;
                        // Only a start after the end is rejected. For example, end tag 1000 and
                        // pick 2000 gives an alert, then the start text, tag and mData start time
                        // are cleared to empty, null and 0. An equal start passes this check.
                        if (endTime.getTag() != null && (long) endTime.getTag() < mills) {
                            TipDialog dialog = new TipDialog((Activity) context);
                            dialog.show(R.drawable.ic_alert_white, "开始时间必须小于结束时间", true);
                            flag = false;
                        }
                        if (flag) {
                            ((TextView) findViewById(R.id.text_start_time)).setText(time);
                            ((TextView) findViewById(R.id.text_start_time)).setTag(mills);
                            mData.setStartTime(mills);
                        } else {
                            ((TextView) findViewById(R.id.text_start_time)).setText("");
                            ((TextView) findViewById(R.id.text_start_time)).setTag(null);
                            mData.setStartTime(0);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );

    }

    @OnClick(R.id.text_end_time)
    public void onEndTimeClick(View view) {

        final TextView startTime = (TextView) findViewById(R.id.text_start_time);
        final TextView endTime = (TextView) findViewById(R.id.text_end_time);

        // The picker opens at the end tag, else the start tag, else the current time.
        DateUtils.iniDateTimePicker(this, "结束时间",
                (endTime.getTag() != null ? (long) endTime.getTag() : (startTime.getTag() != null ? (long) startTime.getTag() : new Date().getTime())),
                new DateUtils.DialogCallBack() {
                    @Override
                    public void success(String time, long mills) {

                        boolean flag = true;

                        // The end must be strictly after the start. For example, start 5000 and
                        // pick 5000 fails, so the end is cleared and mData's end time set to 0.
                        if (startTime.getTag() != null && (long) startTime.getTag() >= mills) {
                            TipDialog dialog = new TipDialog((Activity) context);
                            dialog.show(R.drawable.ic_alert_white, "结束时间必须大于开始时间", true);
                            flag = false;
                        }
                        // Checked only when the first test passed, so at most one alert appears.
                        // The past check uses the clock at the moment the picker returns.
                        if (flag && mills < new Date().getTime()) {
                            TipDialog dialog = new TipDialog((Activity) context);
                            dialog.show(R.drawable.ic_alert_white, "结束时间设置不符合", true);
                            flag = false;
                        }

                        if (flag) {
                            ((TextView) findViewById(R.id.text_end_time)).setText(time);
                            ((TextView) findViewById(R.id.text_end_time)).setTag(mills);
                            mData.setEndTime(mills);
                        } else {
                            ((TextView) findViewById(R.id.text_end_time)).setText("");
                            ((TextView) findViewById(R.id.text_end_time)).setTag(null);
                            mData.setEndTime(0);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    @OnClick(R.id.text_cate)
    public void onCateClick(View view) {
        // A non-empty choice is written only to the text view, whose watcher re-runs checkAble;
        // mData gets the category in save.
        IntentUtils.intentToSelctTopicWithCallBack(context, new TopicCateSelectNewActivity.Callback() {
            @Override
            public void onSelect(String cate) {
                if (!StringUtils.isEmpty(cate)) {
                    ((TextView) findViewById(R.id.text_cate)).setText(cate);
                }
            }
        }, false);
    }

    // 校验必填项，全部通过后开始上传
    @OnClick(R.id.right)
    public void onPublishClick(View view) {
        // The first failing check shows one alert and stops. The times are checked on mData,
        // because the pickers zero it whenever they reject a value.
        if (mAdapter.getImgs().size() <= 0) {
            mDialog.show(R.drawable.ic_alert_white, "请选择图片", true);
        } else if (StringUtils.isEmpty(textTitle.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入标题", true);
        } else if (StringUtils.isEmpty(title2.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入副标题", true);
        } else if (StringUtils.isEmpty(textSize.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入尺寸", true);
        } else if (StringUtils.isEmpty(textWeight.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入重量", true);
        } else if (StringUtils.isEmpty(textArea.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入产地", true);
        } else if (StringUtils.isEmpty(mEditText.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入说明", true);
        } else if (StringUtils.isEmpty(textCate.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请选择分类", true);
        } else if (mData.getStartTime() <= 0) {
            mDialog.show(R.drawable.ic_alert_white, "请选择开始时间", true);
        } else if (mData.getEndTime() <= 0) {
            mDialog.show(R.drawable.ic_alert_white, "请选择结束时间", true);
        } else if (StringUtils.isEmpty(textStartPrice.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入起拍价", true);
        } else if (StringUtils.isEmpty(textAddPrice.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入加价幅度", true);
        } else {
            // Resetting the index makes a retry after a failed upload start again from the first
            // image.
            mCurrentUploadPositon = 0;
            upload();
        }
    }


    /* ****************** 保存**************/
    private void save() {
        // Copies the form into mData. An empty price field becomes 0, and any other text goes to
        // Float.valueOf, so "12.5" becomes 12.5f.
        mData.setContent_body(mEditText.getText().toString());
        mData.setPrice(StringUtils.isEmpty(textStartPrice.getText().toString()) ? 0 : Float.valueOf(textStartPrice.getText().toString()));
        mData.setFreight(StringUtils.isEmpty(textFreight.getText().toString()) ? 0 : Float.valueOf(textFreight.getText().toString()));
        mData.setAddPrice(StringUtils.isEmpty(textAddPrice.getText().toString()) ? 0 : Float.valueOf(textAddPrice.getText().toString()));

        // The category text is stored as both topic and cate.
        mData.setTopic(textCate.getText().toString());
        mData.setCate(textCate.getText().toString());

        mData.setTitle(textTitle.getText().toString());
        mData.setArea(textArea.getText().toString());
        mData.setWeight(textWeight.getText().toString());
        mData.setSize(textSize.getText().toString());
        mData.setArtist(textArtist.getText().toString());
        mData.setTitle2(title2.getText().toString());
        // An empty field is replaced by "0" before parsing; "100" becomes 100.
        mData.setReserve_price(Integer.valueOf(StringUtils.isEmpty(keepPrice.getText().toString()) ? "0" : keepPrice.getText().toString()));


        // The dialog switches from upload progress to submit progress.
        mDialog.show(R.drawable.rotate_loading_white, "正在提交", false);

        // Sends the adapter's images together with the tags gathered in onCreate.
        publishUtils.saveAuction(context, mData, mAdapter.getImgs(), (ArrayList) mTagsNew, new publishUtils.AuctionCallBack() {

            @Override
            public void success(final Auction data, String msg) {

                try {
                    // mData takes the returned auction, and the activity finishes when the success
                    // dialog hides. Any exception from showing the dialog is swallowed.
                    mData = data;
                    mDialog.show(R.drawable.ic_success_white, msg, true, new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            PublishAuctionNewActivity.this.finish();
                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void error(String msg) {

                try {
                    // An error message is shown in a dialog that can be dismissed, so the user
                    // stays on the form and can publish again.
                    mDialog.show(R.drawable.ic_alert_white, msg, true);
                } catch (Exception e) {

                }
            }
        });
    }

    public static final int INTENT_TO_ADD_TAG = 1;

    /* ****************** override**************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 returns a TagPic list under "select_result_tagpic". The adapter is
        // updated only when that list is non-empty, but mTagPicsNew is replaced and checkAble runs
        // in either case.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    mTagPicsNew = (List<TagPic>) data.getSerializableExtra("select_result_tagpic");
                    if (mTagPicsNew != null && mTagPicsNew.size() > 0) {
                        if (mAdapter != null) {
                            mAdapter.setImgs((ArrayList) mTagPicsNew);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    checkAble();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the grid is in edit mode, back leaves edit mode and stops the wobble instead of
        // closing the screen.
        if (mGridView != null && mGridView.isIsEditMode()) {
            try {
                mGridView.stopEditMode();
                mGridView.setWobbleInEditMode(false);
            } catch (Exception e) {

            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pending request held in the inherited httpHandler is cancelled whenever the screen
        // pauses.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown leaves grid edit mode and stops the location client, ignoring any exception
        // from either step.
        try {
            mGridView.stopEditMode();
            mGridView.setWobbleInEditMode(false);
        } catch (Exception e) {

        }

        try {
            mLocationClient.stop();
        } catch (Exception e) {
        }

    }

}
