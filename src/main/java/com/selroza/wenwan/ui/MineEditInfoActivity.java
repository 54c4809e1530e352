package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.StorageUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.ActionSheetDialog;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @ClassName: MineEditInfoActivity.java
 * @Description: 编辑个人资料：头像、用户名、性别、所在地、签名
 */
public class MineEditInfoActivity extends BaseActivity {
    /**
     * These codes tell the camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 6;
    private static final int REQUEST_PICK_PHOTO = 9;

    @ViewInject(R.id.avatar_view)
    ImageView avatarView;
    @ViewInject(R.id.nickname_txt)
    private TextView nameText;
    @ViewInject(R.id.sex_txt)
    private TextView sexText;
    @ViewInject(R.id.location_txt)
    private TextView locationText;
    @ViewInject(R.id.sign_txt)
    private TextView signatureText;

    private LoadingDialog loadingDialog;

    /** 拍照保存的文件 */
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_info);
        ViewUtils.inject(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 各编辑界面保存后用户信息已更新
        User user = app.getUser_2();
        if (user != null) {
            ImageLoaderUtils.displayImage(user.getAvatar(), avatarView);
            nameText.setText(user.getUsername());
            // Any value other than "male" or "female", including null, is shown as 保密.
            if ("male".equals(user.getSex())) {
                sexText.setText("男");
            } else if ("female".equals(user.getSex())) {
                sexText.setText("女");
            } else {
                sexText.setText("保密");
            }
            locationText.setText(user.getLocation());
            signatureText.setText(user.getSignature());
        }
    }

    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    @OnClick({
            R.id.avatar,
            R.id.name,
            R.id.sex,
            R.id.location,
            R.id.signature,
            R.id.setting_modify_pass
    })
    public void onClick(View view) {
        User user = app.getUser_2();
        // With no user, every click on this screen is ignored.
        if (user == null) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.avatar:
                new ActionSheetDialog(this)
                        .builder()
                        .addSheetItem("拍照", ActionSheetDialog.ActionSheetStyle.Grey,
                                new EditInfoSheetFirstListener(this))
                        .addSheetItem("从手机相册选择", ActionSheetDialog.ActionSheetStyle.Grey,
                                new EditInfoSheetSecondListener(this))
                        .show();
                break;
            case R.id.name:
                intent = new Intent(this, MineEditNameActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("username", user.getUsername());
                startActivity(intent);
                break;
            case R.id.sex:
                intent = new Intent(this, MineEditSexActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("sex", user.getSex());
                startActivity(intent);
                break;
            case R.id.location:
                intent = new Intent(this, MineEditLocationActivity.class);
                // Unlike the other editors, the location screen receives no user id.
                intent.putExtra("location", user.getLocation());
                startActivity(intent);
                break;
            case R.id.signature:
                intent = new Intent(this, MineEditSignatureActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("signature", user.getSignature());
                startActivity(intent);
                break;
            case R.id.setting_modify_pass:
                startActivity(new Intent(this, SettingModifyPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    final void onFirstSheetItemClick() {
        // Without mounted external storage there is nowhere to write the photo, so capture is
        // refused.
        if (!UiUtils.isSdCardMounted()) {
            UiUtils.showShortToast(getApplicationContext(), "SD卡不存在，不能拍照");
            return;
        }
        // A timestamped name such as avatar_<millis>.jpg gives each capture its own file.
        photoFile = new File(StorageUtils.getImageDirectory(getApplicationContext()),
                "avatar_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is ignored. getUriForFile throws if no provider with authority
        // packageName + ".fileProvider" covers this directory.
        photoFile.getParentFile().mkdirs();
        // 7.0起通过应用的FileProvider提供文件给相机
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选择
     */
    final void onSecondSheetItemClick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera writes to photoFile itself, so the file must exist before it is uploaded.
        if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null && photoFile.exists()) {
            uploadAvatar(photoFile);
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
            // The picked item is a content URI, so it is copied into a temp file because
            // uploadAvatar takes a File.
            File file = new File(StorageUtils.getTempDirectory(getApplicationContext()),
                    "avatar_" + System.currentTimeMillis() + ".jpg");
            try {
                file.getParentFile().mkdirs();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at end of stream. Each pass writes only the bytes actually read,
                // at most 8192.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
                uploadAvatar(file);
            } catch (Exception e) {
                e.printStackTrace();
                showResult(R.drawable.ic_alert_white, R.string.modify_avatar_error, true);
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        // The progress dialog stays up until the upload callback replaces it.
        showResult(R.drawable.rotate_loading_white, R.string.tip_proceed, false);
        RequestParams params = new RequestParams();
        // The file is sent as a multipart body part labelled image/jpeg.
        params.addBodyParameter("avatar", file, "image/jpeg");
        params.addBodyParameter("token", app.getAccessTokenManager().getToken());
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
                "http://data.app.example:9696/app/sign.php?action=editavatar", params,
                new AvatarUploadRequestCallback(this));
    }

    //提示框显示
    final void showResult(int iconId, int msgId, boolean autoDismiss) {
        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(msgId);
        loadingDialog.setAutoDismiss(autoDismiss);
        loadingDialog.show();
    }

    //提示框显示文字
    final void showResultText(int iconId, String text, boolean autoDismiss) {
        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(text);
        loadingDialog.setAutoDismiss(autoDismiss);
        loadingDialog.show();
    }
}
