/*
 * Tracks the publish screen's image uploads, which run one at a time, indexed by
 * activity.uploadIndex. Each result either starts the next upload or, after the last image, ends
 * the batch. An item's status becomes 2 on start, then 3 on a success response or 4 on any
 * failure. A batch with no failed item publishes the text; otherwise it shows the re-upload
 * dialog.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PublishUploadCallback extends RequestCallBack<String> {
    /**
     * This field is looked up in onStart from the current uploadIndex. The later callbacks update
     * this item.
     */
    PublishActivity.UploadItem item;
    final PublishActivity activity;

    PublishUploadCallback(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onStart() {
        activity.isUploading = true;
        if (activity.imageAdapter != null) {
            item = activity.imageAdapter.getUploadItem(activity.uploadIndex);
            if (item != null) {
                item.setStatus(2);
            }
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (isUploading) {
            // Multiplying before dividing keeps precision. For example, 512 of 2048 bytes gives
            // 100*512/2048 = 25, whereas 512/2048 alone would be 0.
            int progress = (int) (100 * current / total);
            if (item != null) {
                item.setProgress(progress);
                if (activity.imageAdapter != null) {
                    activity.imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> resp) {
        String json = resp.result;
        // An empty body, unparsable JSON, or any status other than "success" marks the item 4.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jb = new JSONObject(json);
                String status = jb.getString("status");
                if ("success".equals(status)) {
                    // uploadPaths gains one URL per image that succeeded, in upload order.
                    activity.uploadPaths.add(jb.getString("url"));
                    item.setStatus(3);
                } else {
                    item.setStatus(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                item.setStatus(4);
            }
        } else {
            item.setStatus(4);
        }

        if (activity.imageAdapter != null) {
            activity.imageAdapter.notifyDataSetChanged();
        }

        // With 3 images, indexes 0 and 1 move on to the next upload, and index 2 runs the final
        // check.
        if (activity.uploadIndex == activity.imagePaths.size() - 1) {
            boolean hasFailed = false;
            Iterator iterator = activity.uploadItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                PublishActivity.UploadItem item2 = (PublishActivity.UploadItem) iterator.next();
                if (item2.getStatus() == 4) {
                    hasFailed = true;
                    activity.lastIndex = activity.uploadItems.indexOf(item2); // the dialog acts on it
                    break;
                }
            } while (true);
            if (hasFailed) {
                activity.loadingDialog.dismiss();
                activity.showReuploadDialog();
                return;
            } else {
                activity.totalImageSize = 0;
                activity.publish(activity.contentEdit.getText().toString().trim());
            }
        } else if (activity.uploadIndex < activity.imagePaths.size() - 1) {
            activity.uploadIndex = activity.uploadIndex + 1;
            activity.uploadImage();
        }
    }

    @Override
    public void onFailure(HttpException e, String message) {
        item.setStatus(4);
        if (activity.imageAdapter != null) {
            activity.imageAdapter.notifyDataSetChanged();
        }
        // A failure on the last image offers a re-upload for this item without scanning earlier
        // items. An earlier failure just moves on to the next image.
        if (activity.uploadIndex == activity.imagePaths.size() - 1) {
            UiUtils.dismissLoadingDialog();
            activity.loadingDialog.dismiss();
            activity.lastIndex = activity.uploadItems.indexOf(item); // the dialog acts on it
            activity.showReuploadDialog();
        } else if (activity.uploadIndex < activity.imagePaths.size() - 1) {
            activity.uploadIndex = activity.uploadIndex + 1;
            activity.uploadImage();
        }
    }
}
