/*
 * Drives a screen for composing and publishing a post made of pictures, body text, a title, an
 * optional location and tags. onCreate takes an Article from the intent, or builds a new one, and
 * copies its image paths and image tags into the two lists that the grid adapter and the save call
 * share. Body edits and tag-screen results run checkAble(), which recolors the publish button. The
 * publish handler validates the input, uploads pictures one at a time through a self-calling chain
 * and then saves the article. Location comes on demand from a Baidu LocationClient and is written
 * into the same Article, while the at-contact and tag screens report back through
 * onActivityResult.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.keyboard.EmoticonsKeyBoardBar;
import com.keyboard.utils.Utils;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.publishUtils;
import com.selroza.wenwan.widget.LinkTouchMovementMethod;
import com.selroza.wenwan.widget.dialog.TipDialog;
import com.selroza.wenwan.widget.draggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class PublishNewActivity extends BaseActivity {

    /**
     * Adapter behind the draggable grid. Its getImgs() list is what checkAble, upload and save
     * read, so it holds the working picture list after any change made in the grid or on the tag
     * screen.
     */
    private PublishImgAdapter mAdapter;
    private Context context;
    @ViewInject(R.id.noScrollgridview)
    private DragGridView mGridView;
    @ViewInject(R.id.et_content)
    private EmoticonsEditText mEditText;
    @ViewInject(R.id.more)
    private View more;
    @ViewInject(R.id.arc_title)
    private EditText textTitle;

    /**
     * Tags of all pictures in one flat list. It is filled from an edited article's image data or
     * replaced by the tag screen's result, and is passed unchanged to saveArticle.
     */
    private List<Tag> mTagsNew = new ArrayList<>();
    /**
     * Pictures shown in the grid. It starts as the list handed to the adapter and is later
     * reassigned from adapter or tag-screen results.
     */
    private List<TagPic> mTagPicsNew = new ArrayList<>();

    /**
     * One dialog reused for the loading, failure and success states.
     */
    TipDialog mDialog;
    LocationClient mLocationClient;

    /**
     * Only afterTextChanged acts, so every edit of the body text reruns the publish check.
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


    public static final int MAX_TAG_SELECT_COUNT = 4;
    public static final int INTENT_TO_ADD_TAG = 1;

    /**
     * Article being composed. Body, title and location are written here, and after a successful
     * save the server's returned article replaces it.
     */
    private Article mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        ViewUtils.inject(this);
        // An "Article" extra means an existing post is being edited. Without it, a fresh Article
        // with content type 1 is created.
        mData = (Article) getIntent().getSerializableExtra("Article");
        if (mData == null) {
            mData = new Article();
            mData.setContentType(1);
        } else {
            // For each stored image, its tags go into the flat tag list and a TagPic holding only
            // the file path goes to the grid, so pictures keep their stored order.
            ArrayList<ImageDataList> imgdata = (ArrayList<ImageDataList>) mData
                    .getImgdatalist();
            if (imgdata != null && imgdata.size() > 0) {
                for (ImageDataList data : imgdata) {
                    mTagsNew.addAll(data.getImgTags());
                    TagPic pic = new TagPic();
                    pic.setUrl(data.getFilepath());
                    mTagPicsNew.add(pic);
                }
            }
        }
        context = this;
        // The emoticon database is set up only when Utils reports it is not initialised yet, and
        // this happens before iniContentView builds the keyboard bar from it.
        if (!Utils.isInitDb(this)) {
            EmoticonsUtils.initEmoticonsDB(getApplicationContext());
        }
        mDialog = new TipDialog((Activity) context);
        init();
    }

    /**
     * Grid setup must come first because iniContentView attaches the text watcher before it sets
     * the stored body. That setText fires checkAble, which reads mAdapter. The left button closes
     * the screen without saving.
     */
    private void init() {
        iniGridView();
        iniContentView();
        iniLocationView();
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void iniGridView() {
        mAdapter = new PublishImgAdapter(context,
                (ArrayList<TagPic>) mTagPicsNew);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping any cell builds a Photo list from every picture's show url and opens the
                // gallery at the tapped position. With no pictures, nothing opens.
                ArrayList<Photo> urls = new ArrayList<Photo>();
                for (TagPic tagPic : mTagPicsNew) {
                    Photo pic = new Photo();
                    pic.setUrl(tagPic.getShowUrl());
                    urls.add(pic);
                }
                if (urls.size() > 0) {
                    Intent intent = new Intent(PublishNewActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("photoList", urls);
                    intent.putExtra("current", position);
                    startActivity(intent);

                }
            }
        });
    }

    private void iniContentView() {
        final ImageButton mBtnFace = (ImageButton) findViewById(R.id.btn_face);
        ImageButton btnAt = (ImageButton) findViewById(R.id.btn_at);
        final EmoticonsKeyBoardBar mEmoticonsKeyBoardBar = (EmoticonsKeyBoardBar) findViewById(R.id.emoticonsKeyBoardBar);
        mEmoticonsKeyBoardBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mEmoticonsKeyBoardBar.setEditText(mEditText);
        mEditText.addTextChangedListener(mTextWatcher);
        // Touching the editor hides the emoticon panel and resets the face icon. Returning false
        // lets the EditText still handle the touch itself.
        mEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UiUtils.hideView(mEmoticonsKeyBoardBar);
                mBtnFace.setImageResource(R.drawable.ic_face);
                return false;
            }
        });
        // Focus shows the "more" toolbar. Losing focus hides both the toolbar and the emoticon
        // panel.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                    mEmoticonsKeyBoardBar.setVisibility(View.GONE);
                    mBtnFace.setImageResource(R.drawable.ic_face);
                }
            }
        });
        // Opens the contact picker with request code 8. Its result is appended as a colored
        // mention in onActivityResult.
        btnAt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context,
                        AtContactActivity.class);
                startActivityForResult(intent, 8);

            }
        });
        mBtnFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the panel is gone, it is shown and the icon switches to the keyboard.
                // Otherwise the soft keyboard is opened and the face icon comes back.
                if (mEmoticonsKeyBoardBar.getVisibility() == View.GONE) {
                    mEmoticonsKeyBoardBar.show();
                    mBtnFace.setImageResource(R.drawable.ic_keyboard);
                } else {
                    mEmoticonsKeyBoardBar.show();
                    Utils.openSoftKeyboard(mEditText);
                    mBtnFace.setImageResource(R.drawable.ic_face);
                }
            }
        });
        // An existing body is parsed by ContentUtils into styled text at the editor's font size.
        // The link movement method makes its spans respond to touch, and the cursor is placed at
        // the end.
        if (!StringUtils.isEmpty(mData.getContent_body())) {
            mEditText.setText(ContentUtils.parseContent(context, mEditText,
                    mData.getContent_body(), true, mEditText.getTextSize()));
            mEditText.setMovementMethod(LinkTouchMovementMethod.getInstance());
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        // A null or empty title is shown as an empty field.
        textTitle.setText(StringUtils.isEmpty(mData.getTitle()) ? ""
                : mData.getTitle());
    }

    private void iniLocationView() {
        final RelativeLayout mBtnLocation = (RelativeLayout) findViewById(R.id.btn_location);
        final TextView mTxtLocation = (TextView) findViewById(R.id.text_location);
        final ImageView mCloseLocation = (ImageView) findViewById(R.id.close_location);
        // One client per screen, started by the location button and stopped in onDestroy.
        mLocationClient = new LocationClient(getApplicationContext());
        BDLocationListener listener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS or network fixes count. The address joins province, city and street. If
                // any part is null, Java concatenation inserts the text "null", so a province "X"
                // with a null city gives "Xnull…", which is rejected and the error hint is shown.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String locationAddr = location.getProvince()
                            + location.getCity() + location.getStreet();
                    if (StringUtils.isEmpty(locationAddr)
                            || locationAddr.indexOf("null") != -1) {
                        mTxtLocation.setText("");
                        mTxtLocation.setHint(R.string.location_error);
                    } else {
                        mTxtLocation.setText(locationAddr);
                        mData.setGpsAddr(locationAddr);
                        mData.setGpsLat(String.valueOf(location.getLatitude()));
                        mData.setGpsLng(String.valueOf(location.getLongitude()));
                    }
                    // Any GPS or network fix stops the client, sets the button tag to false so
                    // taps no longer restart it, and shows the close icon. This happens even when
                    // the address text was rejected.
                    mLocationClient.stop();
                    mBtnLocation.setTag(false);
                    mCloseLocation.setVisibility(View.VISIBLE);
                } else {
                    // Any other fix type clears the stored address and sets the tag to true, so
                    // another tap retries.
                    mData.setGpsAddr("");
                    mTxtLocation.setText("");
                    mTxtLocation.setHint(R.string.location_error);
                    mLocationClient.stop();
                    mBtnLocation.setTag(true);
                    mCloseLocation.setVisibility(View.GONE);
                }
            }

        };
        mLocationClient.registerLocationListener(listener);
        mBtnLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tag of null (never tried) or true starts the client. A tag of false means a
                // fix is held.
                if (mBtnLocation.getTag() == null
                        || (Boolean) mBtnLocation.getTag()) {
                    mLocationClient.start();
                }
            }
        });
        mCloseLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing restores the prompt text, allows a new lookup and empties all three GPS
                // fields.
                mTxtLocation.setText(R.string.add_location);
                mBtnLocation.setTag(true);
                mData.setGpsAddr("");
                mData.setGpsLat("");
                mData.setGpsLng("");
                mCloseLocation.setVisibility(View.GONE);
            }
        });

        // An edited article's stored address is shown unless it contains "null", the same test
        // used for fresh fixes.
        if (!StringUtils.isEmpty(mData.getGpsAddr())
                && mData.getGpsAddr().indexOf("null") == -1) {
            mTxtLocation.setText(mData.getGpsAddr());
        }
    }

    /**
     * Copies the body into mData and refreshes mTagPicsNew from the adapter. The button turns the
     * edit color only with at least one picture and non-empty text. Only the color changes,
     * because onPublishClick repeats the checks itself.
     */
    private void checkAble() {
        boolean ok = true;
        mData.setContent_body(mEditText.getText().toString());
        mTagPicsNew = mAdapter.getImgs();
        if (mAdapter.getImgs().size() <= 0
                || StringUtils.isEmpty(mEditText.getText().toString())) {
            ok = false;
        }
        ((TextView) findViewById(R.id.right))
                .setTextColor(getResources().getColor(
                        ok ? R.color.titlebar_txt_edit
                                : R.color.titlebar_txt_disable));
    }

    /**
     * Index of the next picture to upload.
     */
    int mCurrentUploadPositon = 0;

    private void upload() {
        mDialog.show(R.drawable.rotate_loading_white, "正在上传图片", false);
        // Uploads one picture at a time, in adapter order, starting at mCurrentUploadPositon. Each
        // success moves to the next index, and save() runs only after the last one succeeds. A
        // failed upload comes back without a url: it shows the failure and save() never runs.
        TagPic tagPic = mAdapter.getImgs().get(mCurrentUploadPositon);
        ExecuteHelper.UploadImgHelper.upload((Activity) context, tagPic,
                "image", new ExecuteHelper.ImageUploadCallBack() {

                    @Override
                    public void success(TagPic photo) {
                        if (StringUtils.isEmpty(photo.getUrl())) {
                            mDialog.show(R.drawable.ic_alert_white, "上传失败", true);
                            return;
                        }
                        // Example with three images: success at index 0 goes to 1, success at 1
                        // goes to 2, and success at 2 fails the test (2 < 2) and calls save(). The
                        // publish handler resets the index to 0 before each new upload run.
                        if (mCurrentUploadPositon < mAdapter.getImgs().size() - 1) {
                            mCurrentUploadPositon++;
                            upload();
                        } else {
                            save();
                        }

                    }
                });
    }

    /**
     * Bound to the title-bar "right" id, this handler is the publish check. It stops
     * with a dialog if there are no images or the text is empty, and otherwise starts the chained
     * upload from the first image. The close_location id gets its location-clearing listener in
     * iniLocationView(), which is set on the view directly.
     */
    @OnClick(R.id.right)
    public void onPublishClick(View v) {
        if (mAdapter.getImgs().size() <= 0) {
            mDialog.show(R.drawable.ic_alert_white, "请选择图片", true);
            return;
        }
        if (StringUtils.isEmpty(mEditText.getText().toString())) {
            mDialog.show(R.drawable.ic_alert_white, "请输入内容", true);
            return;
        }
        mCurrentUploadPositon = 0;
        upload();
    }

    private void save() {
        mData.setTitle(mEditText.getText().toString());
        mData.setContent_body(mEditText.getText().toString());
        // This call sets the stored title, since the title field's text replaces the body text set
        // two lines above.
        mData.setTitle(textTitle.getText().toString());
        mDialog.show(R.drawable.rotate_loading_white, "正在提交", false);
        // saveArticle receives the article, the adapter's current pictures, the flat tag list and
        // null for its fifth argument.
        publishUtils.saveArticle(context, mData, mAdapter.getImgs(),
                (ArrayList<Tag>) mTagsNew, null, new publishUtils.CallBack() {

                    @Override
                    public void success(Article article, String message) {
                        try {
                            // The returned article replaces mData, and the success dialog finishes
                            // the activity when it hides. Any exception while showing the dialog
                            // is ignored.
                            mData = article;
                            mDialog.show(R.drawable.ic_success_white, message,
                                    true, new TipDialog.DialogHideCallback() {

                                        @Override
                                        public void onHide() {
                                            finish();
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void error(String msg) {
                        try {
                            mDialog.show(R.drawable.ic_alert_white, msg, true);
                        } catch (Exception e) {
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each request code is checked on its own.
        if (resultCode == RESULT_OK) {
            // Request 9 delivers selected pictures, which are forwarded to PublishAddTagActivity
            // under code 10001. A null or empty selection does nothing.
            if (requestCode == 9) {
                ArrayList<TagPic> urls = (ArrayList<TagPic>) data
                        .getSerializableExtra("select_result_tagpic");
                if (urls != null && urls.size() > 0) {
                    Intent intent = new Intent(PublishNewActivity.this,
                            PublishAddTagActivity.class);
                    intent.putExtra("images", urls);
                    startActivityForResult(intent, 10001);
                }
            }
            if (requestCode == 8) {
                String contact = data.getStringExtra("at_name");
                if (!TextUtils.isEmpty(contact)) {
                    // The contact is wrapped as "@name " with one color span over the whole text.
                    // For example, "abc" becomes "@abc " with the span covering 0 to 5, and it is
                    // appended at the end rather than at the cursor.
                    String content = "@" + contact + " ";
                    SpannableString spannable = new SpannableString(content);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_main)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText.append(spannable);
                }
            }
            // The tag screen returns both lists. The grid is updated only when the returned
            // picture list is non-empty, but mTagsNew is replaced in every case. checkAble then
            // resets mTagPicsNew to the adapter's list, so an empty result leaves the old pictures
            // in place.
            if (requestCode == 10001) {
                mTagPicsNew = (ArrayList<TagPic>) data
                        .getSerializableExtra("extraTagpics");
                mTagsNew = (ArrayList<Tag>) data
                        .getSerializableExtra("extraTags");
                if (mTagPicsNew != null && mTagPicsNew.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.setImgs((ArrayList<TagPic>) mTagPicsNew);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                checkAble();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back while the grid is in drag edit mode only leaves edit mode and stops the wobble.
        // Otherwise it behaves as a normal back.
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
        // httpHandler is not declared in this class. If it is set, it is cancelled whenever the
        // screen pauses.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Edit mode is left and the location client is stopped in separate try blocks, so an
        // exception in one step does not skip the other.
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
