/*
 * Runs a post-composing screen: text with emoji and @mentions, images from a multi-picker or the
 * camera, an "only me" switch and a topic picker, with a local draft save. The lists imagePaths
 * and uploadItems are kept in the same order and feed ImageGridAdapter, which draws each image
 * with its upload state. Uploading walks uploadIndex one image at a time through uploadImage, each
 * request handed to PublishUploadCallback. After checkUploadNetwork confirms the data size and the
 * tag dialog collects selectedTags, publish sends the text, topics and the server paths in
 * uploadPaths. The last request started is kept in httpHandler and cancelled in onPause.
 */
package com.selroza.wenwan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.keyboard.EmoticonsKeyBoardBar;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.CategoryItem;
import com.selroza.wenwan.model.Draft;
import com.selroza.wenwan.model.Link;
import com.selroza.wenwan.ui.utils.ImageUtils;
import com.selroza.wenwan.ui.utils.ContentActions;
import com.selroza.wenwan.ui.utils.DraftStore;
import com.selroza.wenwan.ui.utils.EmojiUtils;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.StorageUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.ProcessImageView;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.widget.draggridview.DragGridView;


import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishActivity extends BaseActivity {

    public static final int MODE_CAMERA         = 1;
    public static final int MODE_AT             = 4;

    /**
     * Upload states stored in UploadItem.status; getView draws each one differently, and
     * uploadImage only sends an item whose state is STATUS_ONE, which the reupload action sets
     * before calling it.
     */
    public static final int STATUS_NONE         = 0;   //没有上传
    public static final int STATUS_ONE          = 1;
    public static final int STATUS_UPLOADING    = 2;
    public static final int STATUS_SUCCESS      = 3;   //上传成功
    public static final int STATUS_FAILED       = 4;   //上传失败

    public static boolean hasDraftChanged       = false;
    public static boolean isPublishing          = false;
    /**
     * Static, so it is shared by every instance of this screen; onDestroy and onBackPressed reset
     * it to false.
     */
    public static boolean wobbleMode            = false;
    
    static final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    private Context                             context;

    @ViewInject(R.id.right)
    TextView                                    rightText;

    @ViewInject(R.id.scrollView)
    private ScrollView                          scrollContainer;

    @ViewInject(R.id.noScrollgridview)
    private DragGridView                        gridView;

    @ViewInject(R.id.et_content)
    EmoticonsEditText                           contentEdit;

    @ViewInject(R.id.op_tip)
    private TextView opTip;

    @ViewInject(R.id.sync_layout)
    private RelativeLayout                      syncLayout;

    @ViewInject(R.id.img_weixin)
    CheckBox                                    weixinCheck;

    @ViewInject(R.id.img_qq)
    private ImageView                           qqIcon;

    @ViewInject(R.id.img_weibo)
    private ImageView                           weiboIcon;

    @ViewInject(R.id.cxb_see)
    private CheckBox                            seeOnlyCheck;

    @ViewInject(R.id.draft_layer)
    private LinearLayout                        draftLayer;

    @ViewInject(R.id.more)
    private LinearLayout                        moreLayout;

    @ViewInject(R.id.btn_container)
    private RelativeLayout                      btnContainer;

    @ViewInject(R.id.btn_face)
    ImageButton                                 faceButton;

    @ViewInject(R.id.btn_at)
    private ImageButton                         atButton;

    @ViewInject(R.id.emoticonsKeyBoardBar)
    EmoticonsKeyBoardBar                        keyboardBar;

    private File                                cameraFile;

    AlertDialog                                 reuploadDialog;

    LoadingDialog                               loadingDialog;

    AlertDialog                                 tagDialog;

    private LoadingDialog                       draftDialog;

    TagAdapter                                  tagAdapter;

    ImageGridAdapter                            imageAdapter;

    /**
     * Position of the failed image whose reupload dialog is open; the dialog's handlers read it
     * when clicked, not when the dialog is built.
     */
    int                                         lastIndex;

    private Draft                               draft;

    List<CategoryItem>                          tags         = new ArrayList<CategoryItem>();

    ArrayList<String>                           imagePaths   = new ArrayList<String>();//内容所选的图片路径

    /**
     * Kept parallel to imagePaths: every add, move and remove in this class edits both lists at
     * the same index, so index i in one matches index i in the other.
     */
    List<UploadItem>                            uploadItems  = new ArrayList<UploadItem>();

    boolean                                     isUploading  = false;

    private boolean                             isFirstLoad  = false;

    /**
     * Index in imagePaths and uploadItems of the image uploadImage sends next; deletions shift it
     * down so it keeps pointing at the same image.
     */
    int                                         uploadIndex  = 0;

    /**
     * Sum in bytes of all chosen image files, rebuilt from zero on each checkUploadNetwork call
     * and shown in its confirm dialog.
     */
    long                                        totalImageSize = 0;

    private boolean hasLargeImage = false;

    private int                                 selectedIndex = 0;

    ArrayList<CategoryItem>                     selectedTags = new ArrayList<CategoryItem>(); //所选的话题

    List<String>                                uploadPaths  = new ArrayList<String>();       //上传成功后返回的路径

    List<Link>                                  topics       = new ArrayList<Link>();

    Handler                                     handler      = new PublishResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish);
        // Must run before initView, because the @ViewInject fields stay null until this injection
        // fills them.
        ViewUtils.inject(this);
        
        context = this;
        // A draft passed under "MineDraft" refills the form; it is null when a new post is
        // started.
        draft = (Draft) getIntent().getSerializableExtra("MineDraft");
        // Builds the emoji data only when the keyboard library reports its database is not yet set
        // up, so later launches skip the work.
        if (!com.keyboard.utils.Utils.isInitDb(this)) {
            EmojiUtils.prepareEmojis(getApplicationContext());
        }
        initView();
    }

    private void initView() {

        if (draft != null) {
            if (!TextUtils.isEmpty(draft.getImgList())) {
                // Draft images are stored as one comma-joined string (see the draft_layer case),
                // so splitting restores the list; each image starts as STATUS_NONE with zero
                // progress.
                String[] paths = draft.getImgList().split(",");
                for (int i = 0; i < paths.length; i++) {
                    imagePaths.add(paths[i]);
                }
                uploadItems.clear();
                for (String path : imagePaths) {
                    UploadItem item = new UploadItem();
                    item.setPath(path);
                    item.setStatus(STATUS_NONE);
                    item.setProgress(0);
                    uploadItems.add(item);
                }
            }
            if (!TextUtils.isEmpty(draft.getContent())) {
                contentEdit.append(draft.getContent());          
            }
            // A draft uid of 1 is written when the only-me box was checked at save time, so this
            // restores that box.
            if (draft.getUid() == 1) {
                seeOnlyCheck.setChecked(true);
            }
        }
        keyboardBar.setBuilder(EmojiUtils.buildEmojiPanel(this));
        keyboardBar.setEditText(contentEdit);
        // Returning false leaves the touch to the edit text, so focus and cursor behave as usual.
        contentEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        contentEdit.requestFocus();
        imageAdapter = new ImageGridAdapter(this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits right after the last image; at nine images getAddPosition
                // returns -1, so no tap reaches this branch and no more pictures can be picked
                // from the grid.
                if (position == imageAdapter.getAddPosition()) {//点击的是最后一项
                    if (!isUploading) {
                        startActivityForResult(new Intent(getApplicationContext(), MultiImageSelectorActivity.class), 9);
                    } else {
                        UiUtils.showShortToast(context, "图片上传中，暂时不能添加照片");
                    }
                } else {
                    if (position < uploadItems.size()) {
                        // While the grid is in wobble (drag) mode, taps on images do nothing;
                        // otherwise only a failed image opens the reupload dialog.
                        if (wobbleMode == false) {
                            final UploadItem item = uploadItems.get(position);
                            if (item != null) {
                                if (item.getStatus() == STATUS_FAILED) {
                                    lastIndex = position;
                                    showReuploadDialog();
                                }
                            }
                        }//end if(wobbleMode)
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Green marks the send button as usable when there is non-blank text or at least
                // one image; grey otherwise.
                if (!TextUtils.isEmpty(s.toString().trim()) || uploadItems.size() != 0) {
                    rightText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The sync row is shown only for a logged-in second user record whose sync state is 1.
        if (app.getUser_2() != null && app.getUser_2().getSyncState() == 1) {
            UiUtils.showView(syncLayout);
        } else {
            UiUtils.hideView(syncLayout);
        }
    }

    public void takePhoto() {
        if (!UiUtils.isSdCardMounted()) {
            UiUtils.showShortToast(getApplicationContext(), "SD卡不存在，不能拍照");
        } else {
            // The name uses the current time in milliseconds, e.g. ww_1700000000000.jpg, so each
            // shot gets its own file in the app image directory.
            cameraFile = new File(StorageUtils.getImageDirectory(getApplicationContext()),
                    "ww_" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            // EXTRA_OUTPUT makes the camera write the full photo to cameraFile; request code 6 is
            // checked below for that file's existence.
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                    6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled picker, camera or contact screen leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 6) {
                // The camera can return OK without writing the file, so existence is checked
                // before compressing.
                if (cameraFile != null && cameraFile.exists()) {
                    new ImageCompressTask().execute("");
                    rightText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                }

            }

            if (requestCode == 9) {

                // Paths already in imagePaths are skipped, so picking the same photo twice adds it
                // once to both lists.
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    rightText.setTextColor(getResources().getColor(R.color.color_9dcc64));
                    for (String path : paths) {
                        if (!imagePaths.contains(path)) {
                            imagePaths.add(path);
                            UploadItem item = new UploadItem();
                            item.setPath(path);
                            item.setStatus(STATUS_NONE);
                            item.setProgress(0);
                            uploadItems.add(item);
                        }
                    }
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                } // end if
                else {
                    rightText.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                }

            }//end if

            if (requestCode == 8) {
                String name = data.getStringExtra("at_name");
                if (!TextUtils.isEmpty(name)) {
                    String at = "@" + name + " ";
                    SpannableString spanAt = new SpannableString(at);
                    // The mention is coloured over its full length, e.g. "@Ann " spans 0 to 5, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed after it from taking the colour.
                    spanAt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9e987b)), 0, at.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentEdit.append(spanAt);
                }
            }

            // Request code 1 returns a new tag name in the "tag" extra; it is put first in tags,
            // pre-checked and added to selectedTags, so it shows at the front already chosen.
            if (requestCode == 1) {
                if (data != null) {
                    String tag = data.getStringExtra("tag");
                    if (tags == null) {
                        tags = new ArrayList<CategoryItem>();
                    }
                    CategoryItem item = new CategoryItem();
                    item.setName(tag);
                    item.setChecked(true);
                    tags.add(0, item);
                    selectedTags.add(item);
                    if (tagAdapter != null) {
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }
        } // end if ok.
    }

    @OnClick({ R.id.left, R.id.right, R.id.btn_at, R.id.btn_face, R.id.draft_layer })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left:
            finish();
            break;

        case R.id.right:
            // Publishing needs non-blank text or at least one image; only then does the topic
            // dialog open, and sending starts from there.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && (uploadItems == null || uploadItems.size() == 0)) {
                UiUtils.showShortToast(getApplicationContext(), "请填写内容获取");
            } else {
                showTagDialog();
            }
            break;
        case R.id.btn_face:
            // Both branches call show(); when the emoji bar is already visible the second branch
            // also opens the soft keyboard and swaps the icon back to the face.
            if (keyboardBar.getVisibility() == View.GONE) {
                keyboardBar.show();
                faceButton.setImageResource(R.drawable.ic_keyboard);
            } else {
                keyboardBar.show();
                com.keyboard.utils.Utils.openSoftKeyboard(contentEdit);
                faceButton.setImageResource(R.drawable.ic_face);
            }
            break;
        case R.id.btn_at:
            startActivityForResult(new Intent(this, AtContactActivity.class), 8);
            break;
        case R.id.draft_layer:

            String content = contentEdit.getText().toString().trim();
            // A draft needs non-blank text; images alone are not enough here, unlike the send
            // button.
            if (TextUtils.isEmpty(content)) {
                UiUtils.showShortToast(this, "您还没有输入内容，不能存为草稿");
            } else {
                // A draft loaded from the intent is reused, so saving writes into the same object
                // rather than a new one.
                if (draft == null) {
                    draft = new Draft();
                }
                draft.setContent(content);
                if (seeOnlyCheck.isChecked()) {
                    draft.setUid(1);
                } else {
                    draft.setUid(0);
                }

                // The state field holds the logged-in user's uid, or 0 when there is no second
                // user record.
                draft.setState(app.getUser_2() != null ? app.getUser_2().getUid() : 0);
                draft.setSaveTime(new Date().getTime());

                // Paths are joined with a trailing comma that is then cut, e.g. a and b give
                // "a,b,", then "a,b"; with no images the list is stored as an empty string.
                StringBuffer sb = new StringBuffer();

                if (imagePaths != null && imagePaths.size() > 0) {
                    for (String path : imagePaths) {
                        sb.append(path).append(",");
                    }
                    sb.delete(sb.length() - 1, sb.length());
                    draft.setImgList(sb.toString());
                } else {
                    draft.setImgList("");
                }
                DraftStore.LocalDbManager.getInstance(this).save(draft);

                if (draftDialog == null) {
                    draftDialog = new LoadingDialog(this);
                }
                draftDialog.setIcon(R.drawable.ic_success_white);
                TextView messageTV = draftDialog.getMessageView();
                messageTV.setText("保存草稿成功");
                draftDialog.setCancelable(true);
                draftDialog.show();
            }

            break;
        }
    }

    /**
     * Sends the post once images are uploaded; the loading dialog cannot be cancelled, and
     * PublishUploadCallback2 gets the content when the request returns.
     */
    void publish(final String content) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setIcon(R.drawable.rotate_loading_white);
        TextView textView = loadingDialog.getMessageView();
        textView.setText("正在发布...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        RequestParams params = new RequestParams();

        // The title is the first 20 characters of the content, e.g. a 35-character post gives its
        // first 20; shorter content is used whole.
        String tile = content.toString().length() > 20 ? content.toString().substring(0, 20) : content.toString();

        if (seeOnlyCheck.isChecked()) {
            params.addQueryStringParameter("only_me", "1");
        }
        params.addQueryStringParameter("title", tile);
        params.addQueryStringParameter("content", content.toString());
        StringBuffer sb = new StringBuffer();
        // Topic names are comma-joined with the last comma cut; with none chosen the topic
        // parameter is an empty string.
        if (selectedTags != null && selectedTags.size() > 0) {
            for (CategoryItem item : selectedTags) {
                sb.append(item.getName()).append(",");
            }
            sb.delete(sb.length() - 1, sb.length());
        }
        params.addQueryStringParameter("topic", sb.toString());
        params.addQueryStringParameter("cfrom", "android");

        // Each server path from uploadPaths goes as upfiles[0], upfiles[1] and so on, in upload
        // order.
        if (uploadPaths != null) {
            for (int i = 0; i < uploadPaths.size(); i++) {
                params.addQueryStringParameter("upfiles[" + i + "]", uploadPaths.get(i));

            }
        }

        params.addQueryStringParameter("token", app.getAccount().getToken());

        // Only the latest request is kept in httpHandler, which onPause cancels.
        httpHandler = HttpHelper
                .getHttpUtils()
                .send(Constants.HTTP_METHOD,
                        "https://data.app.example:9696/app/content.php?action=save",
                        params,
                        new PublishUploadCallback2(this, content));
    }

    /**
     * Entry point for uploading: it needs a login and at least one image, adds up the file sizes,
     * then asks for confirmation in a form based on the network type.
     */
    final void checkUploadNetwork() {
        if (!app.isLoggedIn()) {
            LoginUtils.goToLogin(this);
        } else {
            if (imagePaths == null || imagePaths.size() == 0) {
                UiUtils.showShortToast(this, "您还没有选择要上传的图片");
            } else {
                totalImageSize = 0;
                for (String path : imagePaths) {
                    File file = new File(path);
                    // Any file of 2,097,152 bytes (2 MiB) or more sets hasLargeImage; the size
                    // still counts toward the total.
                    if (file.length() >= 2097152L) {
                        hasLargeImage = true;
                    }
                    totalImageSize += file.length();
                }

                // Three cases: no network offers the wireless settings screen; a non-WiFi network
                // warns about mobile data with the total size; WiFi shows the total only.
                if (!UiUtils.isNetworkAvailable(context)) { //没有网络

                    new com.selroza.wenwan.widget.dialog.AlertDialog(context).builder().setTitle("温馨提示").setMsg("您的网络不可用，请检查网络设置")
                            .setNegativeButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }).show();
                } else if (!UiUtils.isWifiConnected(context)) { //不是WIFI就弹出提示框
                    String msg = "您正在3G的网络下，并且您要上传的图片总大小为:" + StringUtils.formatFileSize(totalImageSize) + ",\n是否上传?";
                    new com.selroza.wenwan.widget.dialog.AlertDialog(context).builder().setTitle("温馨提示").setMsg(msg).setPositiveButton("继续上传", new ResetSelectionClickListener(this)).setNegativeButton("暂不发布", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Declining resets uploadIndex so a later upload starts from the first
                            // image.
                            uploadIndex = 0;
                        }
                    }).show();
                } else if (UiUtils.isWifiConnected(context)) {
                    String msg = "您要上传的图片总大小为:" + StringUtils.formatFileSize(totalImageSize) + ",\n是否上传?";
                    new com.selroza.wenwan.widget.dialog.AlertDialog(context).builder().setTitle("温馨提示").setMsg(msg).setPositiveButton("继续上传", new ClearSelectionClickListener(this)).setNegativeButton("暂不发布", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On WiFi, declining also drops server paths gathered so far, so they
                            // are not sent with a later publish.
                            uploadPaths.clear();
                            uploadIndex = 0;
                        }
                    }).show();
                }
            }

        }
    }

    /**
     * Sends the image at uploadIndex; PublishUploadCallback handles the reply. Its counter is
     * one-based, e.g. index 0 of 3 images shows 1/3.
     */
    final void uploadImage() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setIcon(R.drawable.rotate_loading_white);
        TextView textView = loadingDialog.getMessageView();
        textView.setText("正在上传:" + (uploadIndex + 1) + "/" + imagePaths.size());
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        isUploading = true;
        RequestParams params = new RequestParams();

        // The image at uploadIndex must exist and be in STATUS_ONE; otherwise the dialog closes,
        // isUploading is cleared and nothing is sent.
        if (uploadItems == null || uploadIndex >= imagePaths.size() || uploadItems.get(uploadIndex) == null
                || uploadItems.get(uploadIndex).getStatus() != 1) {
            loadingDialog.dismiss();
            isUploading = false;
            return;
        }
        // The file is sent as a multipart body part named imgFile with type image/jpeg; the token
        // is added only when logged in.
        params.addBodyParameter("imgFile", new File(imagePaths.get(uploadIndex)), "image/jpeg");
        if (app.isLoggedIn()) {
            params.addBodyParameter("token", app.getAccount().getToken());
        }
        httpHandler = HttpHelper
                .getHttpUtils()
                .send(Constants.HTTP_METHOD,
                        "https://upload.app.example:9696/app/upfile_api.php?filetype=image",
                        params,
                        new PublishUploadCallback(this));

    }

    /**
     * Grid adapter over uploadItems and imagePaths, with one extra add cell while there are fewer
     * than nine images. It also handles drag moves and deletions, changing both parallel lists
     * together.
     */
    public class ImageGridAdapter extends BaseAdapter {
        final PublishActivity activity = PublishActivity.this;
        private int                        itemSize         = 0;
        private LayoutInflater             inflater;
        private RelativeLayout.LayoutParams itemParams;

        private ProcessImageView            imageView;
        private ImageView                   deleteView;
        private ImageView                   statusView;
        /**
         * When true, the one-off hiding of the delete icon after a move is skipped.
         */
        private boolean                     deleteHidden     = false;
        /**
         * Set by moveItem so the next render of the cell at dragTarget hides its delete icon once.
         */
        private boolean                     pendingMove      = false;
        boolean                             wobbleEnabled    = true;
        public int                          deletePosition   = -1;
        public int                          addPosition      = 0;
        private boolean                     showDelete       = false;

        private int                         dragTarget;

        @Override
        public Object getItem(int position) {
            return getUploadItem(position);
        }

        public ImageGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Three cells per row after taking 44 dp off the screen width; if 44 dp is 132 px on a
            // 1080 px screen, each cell is (1080 - 132) / 3 = 316 px square.
            itemSize = (UiUtils.getScreenWidth(getApplicationContext()) - UiUtils.dpToPx(getApplicationContext(), 44)) / 3;
            itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);

        }

        @Override
        public int getCount() {
            // One extra cell for "add" below nine images, e.g. 3 images give 4 cells; at nine
            // images the count stays 9, with no add cell.
            return uploadItems.size() < 9 ? uploadItems.size() + 1 : 9;
        }

        /**
         * The add cell comes after the last image, e.g. 3 images give position 3; -1 means the
         * grid is full.
         */
        public int getAddPosition() {
            if (uploadItems.size() >= 9) {
                addPosition = -1;
            } else {
                addPosition = uploadItems.size();
            }
            return addPosition;
        }

        /**
         * Returns null only for an empty list; otherwise position must be a valid index or the
         * list throws.
         */
        public UploadItem getUploadItem(int position) {
            if (uploadItems != null && uploadItems.size() != 0) {
                return uploadItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so the
            // imageView, deleteView and statusView fields always point at the cell drawn last.
            convertView = inflater.inflate(R.layout.item_publish_grid, null);
            imageView = (ProcessImageView) convertView.findViewById(R.id.item_grid_image);
            deleteView = (ImageView) convertView.findViewById(R.id.item_del);
            statusView = (ImageView) convertView.findViewById(R.id.item_status);
            imageView.setLayoutParams(itemParams);

            if (pendingMove && (position == dragTarget) && !deleteHidden) {
                pendingMove = false;
                deleteView.setVisibility(View.GONE);

            }

            // The position right after the last image is the add cell; when that position is 9 the
            // image is hidden.
            if (position == imagePaths.size()) {
                imageView.setImageResource(R.drawable.selector_add_picture);

                if (position == 9) {
                    imageView.setVisibility(View.GONE);
                }

                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In wobble mode, tapping the add cell only leaves that mode; otherwise it
                        // opens the multi-image picker with request code 9.
                        if (wobbleMode) {
                            stopWobble();
                        } else {
                            startActivityForResult(new Intent(getApplicationContext(), MultiImageSelectorActivity.class), 9);
                        }
                    }
                });

            } else {

                final UploadItem item = uploadItems.get(position);
                if (showDelete) {

                    deleteView.setVisibility(View.VISIBLE);
                }

                else {
                    deleteView.setVisibility(View.INVISIBLE);
                }

                deleteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cell's own position is recorded first, because deleteSelected
                        // removes at deletePosition.
                        deletePosition = position;
                        deleteSelected();
                    }
                });
                if (item != null) {
                    // NONE, SUCCESS and FAILED hide the progress overlay, and the last two show a
                    // status icon; STATUS_ONE shows the overlay without progress; any other state,
                    // such as STATUS_UPLOADING, draws item progress.
                    if (item.getStatus() == STATUS_NONE) {//未发送
                        imageView.setHidden(true);
                        UiUtils.hideView(statusView);
                    } else if (item.getStatus() == STATUS_ONE) {
                        imageView.setHidden(false);
                        UiUtils.hideView(statusView);
                    } else if (item.getStatus() == STATUS_SUCCESS) {//上传成功
                        imageView.setHidden(true);
                        statusView.setImageResource(R.drawable.ic_success_white);
                        UiUtils.showView(statusView);
                    } else if (item.getStatus() == STATUS_FAILED) {
                        imageView.setHidden(true);
                        statusView.setImageResource(R.drawable.ic_picutre_del);
                        UiUtils.showView(statusView);
                    } else {
                        imageView.setProgress(item.getProgress());
                        UiUtils.hideView(statusView);
                    }
                }
                //加 file://是因为：当从本地获取时，scheme = "file"
                ImageLoaderUtils.displayImage("file://" + imagePaths.get(position), imageView);

            }

            return convertView;
        }

        /**
         * Leaves drag mode on the grid, clears the shared flag, and redraws so the add cell and
         * taps act normally again.
         */
        public void stopWobble() {
            gridView.stopEditMode();
            gridView.setWobbleInEditMode(false);
            wobbleMode = false;
            notifyDataSetChanged();

        }

        /**
         * Inserts before removing, so the remove index depends on direction. For [A,B,C,D], moving
         * 1 to 3 adds B at 4 then removes index 1, giving [A,C,D,B]; moving 3 to 1 adds D at 1
         * then removes index 4, giving [A,D,B,C].
         */
        public void moveItem(int oldPosition, int newPosition) {
            dragTarget = newPosition;
            String path = getUploadItem(oldPosition).getPath();
            UploadItem movedItem = uploadItems.get(oldPosition);
            if(oldPosition < newPosition) {
                imagePaths.add(newPosition+1, path);
                imagePaths.remove(oldPosition);
                uploadItems.add(newPosition+1, movedItem);
                uploadItems.remove(oldPosition);
            }
            else {
                imagePaths.add(newPosition, path);
                imagePaths.remove(oldPosition+1);
                uploadItems.add(newPosition, movedItem);
                uploadItems.remove(oldPosition+1);
            }
            pendingMove = true;
            notifyDataSetChanged();        
        }

        public void setDeletePosition(int deletePosition) {
            this.deletePosition = deletePosition;
            notifyDataSetChanged();
        }

        /**
         * Removes one image from both lists at deletePosition, then resets it to -1. uploadIndex
         * drops by one when above zero, so 2 becomes 1 and 0 stays 0.
         */
        public void deleteSelected() {
            imagePaths.remove(deletePosition);
            uploadItems.remove(deletePosition);
            deletePosition = -1;

            //删除图片后，上传索引相应减一
            if (uploadIndex > 0) {
                uploadIndex--;
            }
            notifyDataSetChanged();
        }

        /**
         * Values are gathered first so index shifts during removal do not matter; removeAll drops
         * each match, and uploadIndex goes back to 0 so the next upload starts at the first image.
         */
        public void deleteItems(List<Integer> selectedItems) {
            List<String> paths = new ArrayList<String>();
            List<UploadItem> tempItems = new ArrayList<UploadItem>();
            for (int index : selectedItems) {
                paths.add(imagePaths.get(index));
                tempItems.add(uploadItems.get(index));
            }
            if (paths.size() > 0) {
                imagePaths.removeAll(paths);
            }
            if (tempItems.size() > 0) {
                uploadItems.removeAll(tempItems);
            }

            deletePosition = -1;
            uploadIndex = 0;

            notifyDataSetChanged();

        }

        public boolean isWobbleEnabled() {
            return wobbleEnabled;
        }

        public void setWobbleEnabled(boolean wobbleEnabled) {
            this.wobbleEnabled = wobbleEnabled;

        }

        public void setDeleteHidden(boolean deleteHidden) {
            this.deleteHidden = deleteHidden;
        }

        public void setShowDelete(boolean showDelete) {
            this.showDelete = showDelete;
        }

    }

    /**
     * Built once and reused later; its handlers read lastIndex when clicked, so the same dialog
     * serves whichever failed image was tapped.
     */
    public void showReuploadDialog() {
        if (reuploadDialog != null) {
            if (!reuploadDialog.isShowing()) {
                reuploadDialog.show();
            }
        } else {
            reuploadDialog = new AlertDialog.Builder(this).create();
            Window window = reuploadDialog.getWindow();
            // Bottom gravity and the action-sheet animation are set before show so the first
            // display slides in from the bottom.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            reuploadDialog.show();

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = UiUtils.getScreenWidth(this);
            window.setAttributes(params);

            // The layout is set after show() because AlertDialog installs its own content when
            // first shown, which would replace an earlier setContentView.
            window.setContentView(R.layout.vw_reupload_dialog);

            TextView delText = (TextView) window.findViewById(R.id.del);
            TextView reuploadText = (TextView) window.findViewById(R.id.reupload);
            Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);

            delText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delete removes the failed image from both lists at the same index and
                    // redraws the grid.
                    imagePaths.remove(lastIndex);
                    uploadItems.remove(lastIndex);
                    imageAdapter.notifyDataSetChanged();
                    reuploadDialog.dismiss();
                }
            });
            reuploadText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marking the item STATUS_ONE and pointing uploadIndex at it lets
                    // uploadImage's guard pass for this one image.
                    uploadItems.get(lastIndex).setStatus(STATUS_ONE);
                    imageAdapter.notifyDataSetChanged();
                    reuploadDialog.dismiss();
                    uploadIndex = lastIndex;
                    uploadImage();
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    reuploadDialog.dismiss();
                }
            });
        }

    }

    /**
     * A new dialog is built on each call. Confirming needs at least one chosen topic and then runs
     * PublishSubmitClickListener.
     */
    public void showTagDialog() {
        tagDialog = new AlertDialog.Builder(this).create();
        Window window = tagDialog.getWindow();
        tagDialog.show();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = UiUtils.getScreenWidth(this);
        window.setAttributes(params);

        window.setContentView(R.layout.vw_tag_dialog);
        final ExpandGridView gridView = (ExpandGridView) window.findViewById(R.id.gridview);
        final ProgressBar progressBar = (ProgressBar) window.findViewById(R.id.progressbar);

        final TextView tip = (TextView) window.findViewById(R.id.empty_text);
        Button negText = (Button) window.findViewById(R.id.btn_neg);
        Button posText = (Button) window.findViewById(R.id.btn_ok);

        // selectedTags is rebuilt from the checked flags in tags, so choices from an earlier
        // dialog carry over.
        selectedTags.clear();
        for (CategoryItem tag : tags) {
            if (tag.isChecked()) {
                selectedTags.add(tag);
            }
        }

        tagAdapter = new TagAdapter();
        gridView.setAdapter(tagAdapter);

        // Topics are fetched only while tags is empty; a failure shows a message, and an empty
        // result shows "no tags" text with the grid still hidden.
        if (tags.size() == 0) {
            UiUtils.hideView(gridView);
            UiUtils.hideView(tip);
            UiUtils.showView(progressBar);
            httpHandler = ContentActions.CategoryOps.fetchOptionalTopics(getApplicationContext(), new ContentActions.QueryCallback() {

                @Override
                public void onFailure(String message) {
                    tip.setText("获取话题失败");
                    UiUtils.hideView(progressBar);
                    UiUtils.showView(tip);
                }

                @Override
                public void onSuccess(List<CategoryItem> datas) {
                    UiUtils.hideView(progressBar);
                    if (datas != null && datas.size() > 0) {
                        tags.addAll(datas);
                        tagAdapter.notifyDataSetChanged();
                        UiUtils.showView(gridView);
                    } else {
                        tip.setText("暂无标签");
                    }
                }
            });
        } else {
            UiUtils.hideView(tip);
            UiUtils.hideView(progressBar);
            UiUtils.showView(gridView);
        }

        negText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tagDialog.dismiss();
            }
        });

        posText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedTags == null || selectedTags.size() == 0) {
                    UiUtils.showShortToast(PublishActivity.this, "请选择话题");
                    return;
                }
                new PublishSubmitClickListener(PublishActivity.this).onClick(v);
            }
        });
    }

    /**
     * Topic grid for the tag dialog: tag cells toggle a shared CategoryItem's checked flag and
     * selectedTags together, and the last cell opens tag adding.
     */
    class TagAdapter extends BaseAdapter {

        final PublishActivity activity = PublishActivity.this;

        @Override
        public int getCount() {
            // Up to 12 tags show all plus an add cell, e.g. 5 tags give 6 cells. Above 12 the
            // count is capped at 12, so 20 tags show 11 plus the add cell; a null list gives the
            // add cell only.
            return tags != null ? (tags.size() <= 12 ? tags.size() + 1 : 12) : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == getCount() - 1) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tag_add, null);
                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
                container.setOnClickListener(new AddTagClickListener(this));
            } else {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tag, null);
                final TextView tagText = (TextView) convertView.findViewById(R.id.tag);
                // Padding is saved and set again after each background change, since setting a
                // background drawable can replace the view's padding with the drawable's.
                final int paddingB = tagText.getPaddingBottom();
                final int paddingT = tagText.getPaddingTop();
                final int paddingR = tagText.getPaddingRight();
                final int paddingL = tagText.getPaddingLeft();
                final CategoryItem item = tags.get(position);
                if (item.isChecked()) {
                    tagText.setBackgroundResource(R.drawable.tag_item_check);
                    tagText.setTextColor(getResources().getColor(R.color.white_ffffff));
                } else {
                    tagText.setBackgroundResource(R.drawable.tag_item_normal);
                    tagText.setTextColor(getResources().getColor(R.color.color_333333));
                }
                tagText.setPadding(paddingL, paddingT, paddingR, paddingB);
                tagText.setText(item.getName());

                tagText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap flips the checked flag and updates selectedTags directly, so
                        // the dialog's confirm check sees the change without a redraw.
                        if (item.isChecked()) {
                            item.setChecked(false);
                            tagText.setBackgroundResource(R.drawable.tag_item_normal);
                            tagText.setTextColor(getResources().getColor(R.color.color_333333));
                            tagText.setPadding(paddingL, paddingT, paddingR, paddingB);
                            selectedIndex--;
                            selectedTags.remove(item);
                        } else {
                            item.setChecked(true);
                            tagText.setBackgroundResource(R.drawable.tag_item_check);
                            tagText.setTextColor(getResources().getColor(R.color.white_ffffff));
                            tagText.setPadding(paddingL, paddingT, paddingR, paddingB);
                            selectedIndex++;
                            selectedTags.add(item);
                        }
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * One grid image: its file path, a STATUS_* value and the progress drawn while uploading.
     */
    class UploadItem {
        private String path;
        private int    status;
        private int    progress;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground, including for the picker or camera, cancels whichever request
        // httpHandler holds.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wobble flag is static, so it is cleared here to keep the next instance of this
        // screen from starting in drag mode.
        gridView.stopEditMode();
        gridView.setWobbleInEditMode(false);
        wobbleMode = false;
    }

    /**
     * Compresses the camera photo off the UI thread, showing a non-cancelable dialog meanwhile,
     * then adds the result to the grid.
     */
    private class ImageCompressTask extends AsyncTask<String, Integer, String> {

        private LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new LoadingDialog(PublishActivity.this);
            loadingDialog.setIcon(R.drawable.rotate_loading_white);
            TextView textView = loadingDialog.getMessageView();
            textView.setText("处理图片中...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return compressPhoto(params);
        }

        protected String compressPhoto(String... params) {
            File myCaptureFile = new File(cameraFile.getAbsolutePath());
            String path = cameraFile.getAbsolutePath();
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            // The compressed copy goes to the external cache as compress_ plus the photo's file
            // name, e.g. compress_ww_1700000000000.jpg.
            String targetPath = getExternalCacheDir() + "/compress_" + fileName;
            File file = new File(targetPath);

            String compressedPath;
            // An existing compressed copy is reused; if compression fails the original photo path
            // is returned instead.
            if (file.exists()) {
                compressedPath = file.getAbsolutePath();
            } else {
                if (ImageUtils.compressImageBySizeToFile(cameraFile.getAbsolutePath(), file)) {
                    compressedPath = file.toString();
                } else {
                    compressedPath = cameraFile.getAbsolutePath();
                }
            }

            return compressedPath;
        }

        @Override
        protected void onPostExecute(String result) {
            onCompressed(result);
        }

        /**
         * Runs on the UI thread: closes the dialog and appends the new image to both lists as
         * STATUS_NONE with zero progress.
         */
        protected void onCompressed(String result) {
            super.onPostExecute(result);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            imagePaths.add(result);
            UploadItem item = new UploadItem();
            item.setPath(cameraFile.getAbsolutePath());
            item.setStatus(0);
            item.setProgress(0);
            uploadItems.add(item);
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves drag mode if it is on; only a second press closes the screen.
        if (PublishActivity.wobbleMode) {

            gridView.stopEditMode();
            gridView.setWobbleInEditMode(false);
            wobbleMode = false;
        } else {
            super.onBackPressed();
        }
    }
}
