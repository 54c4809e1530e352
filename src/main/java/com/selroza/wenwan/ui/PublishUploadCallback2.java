/*
 * Handles the server reply to a publish request from PublishActivity. A success status stores the
 * new post's id on the activity. It then either shares the post to WeChat, using the text, a
 * 10-character title, the share URL and the first uploaded image, or shows the success dialog
 * directly. Both routes end in a success dialog whose dismissal posts message 3 to the activity's
 * handler. Any other status, an empty or malformed body, or a transport failure shows a failure
 * message in the same loading dialog.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class PublishUploadCallback2 extends RequestCallBack<String> {
    final PublishActivity activity;
    /**
     * The text the user published. It becomes the share body and the source of the share title.
     */
    private final String shareText;

    PublishUploadCallback2(PublishActivity activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String result = response.result;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if ("success".equalsIgnoreCase(object.getString("status"))) {
                    // getInt throws if "id" is missing or not a number, which sends the reply to
                    // the failure branch before any share starts.
                    activity.lastIndex = object.getInt("id");

                    // The title is at most 10 chars. A 25-char text gives chars 0 to 9, and a
                    // 6-char text is used whole.
                    String title = shareText.length() > 10 ? shareText.substring(0, 10) : shareText;
                    // A missing "shareurl" also throws into the JSONException branch, after
                    // lastIndex has already been set.
                    String targetUrl = object.getString("shareurl");
                    UMImage image = null;
                    // Only the first uploaded path becomes the share image. With no uploads, the
                    // share goes out without an image.
                    if (activity.uploadPaths != null && activity.uploadPaths.size() > 0) {
                        String _url = activity.uploadPaths.get(0);
                        image = new UMImage(activity, _url);
                    }
                    // The Weixin check box alone decides between sharing first or showing the
                    // success dialog at once.
                    if (activity.weixinCheck.isChecked()) {
                        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                        wxHandler.addToSocialSDK();
                        WeiXinShareContent weixinContent = new WeiXinShareContent();
                        weixinContent.setShareContent(shareText);
                        weixinContent.setTitle(title);
                        weixinContent.setTargetUrl(targetUrl);
                        if (image != null) {
                            weixinContent.setShareImage(image);
                        }
                        // shareService is static on PublishActivity, so the content set here is
                        // what the following postShare sends.
                        PublishActivity.shareService.setShareMedia(weixinContent);
                        PublishActivity.shareService.postShare(activity, SHARE_MEDIA.WEIXIN, new PublishShareListener(this));
                    } else {
                        activity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
                        activity.loadingDialog.getTextView().setText(R.string.publish_success);
                        activity.loadingDialog.setAutoDismiss(true);
                        // The callback posts message 3 once this self-dismissing dialog closes.
                        activity.loadingDialog.showWithCallback(new PublishDismissListener(this));
                    }
                } else {
                    // A missing "msg" throws into the JSONException branch. An empty one falls
                    // back to the fixed failure text.
                    String _e = object.getString("msg");
                    if (TextUtils.isEmpty(_e)) {
                        activity.loadingDialog.getTextView().setText("发布失败");
                    } else {
                        activity.loadingDialog.getTextView().setText(_e);
                    }
                    activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                    activity.loadingDialog.setAutoDismiss(true);
                    activity.loadingDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                activity.loadingDialog.getTextView().setText("发布失败");
                activity.loadingDialog.setAutoDismiss(true);
                activity.loadingDialog.show();
            }
        } else {
            // An empty body gets the same fixed failure text as malformed JSON.
            activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
            activity.loadingDialog.getTextView().setText("发布失败");
            activity.loadingDialog.setAutoDismiss(true);
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Network and HTTP failures show the fixed failure text. The exception and its message are not
     * displayed.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        activity.loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
        activity.loadingDialog.getTextView().setText("发布失败");
        activity.loadingDialog.setAutoDismiss(true);
        activity.loadingDialog.show();
    }
}
