/*
 * Handles the server reply to removing the selected users from the blacklist. A success status
 * removes those users from the shown list, lowers the stored blacklist count, sets the app-wide
 * profile and friends change flags, and leaves edit mode. A failure status shows the server
 * message, or a generic error when that message is empty. An empty body, unparsable JSON or a
 * network failure shows the generic error tip.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将好友从黑名单中移除的回调
 * 
 */
class DeleteCallback extends RequestCallBack<String> {

	DeleteCallback(MineBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject result = new JSONObject(response);
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					activity.loadingDialog.setIcon(R.drawable.ic_success_white);
					activity.loadingDialog.getMessageView().setText(R.string.tip_proceed_success);
					activity.loadingDialog.setDismissible(true);
					activity.loadingDialog.showTip();
					// selectedUsers is not changed here, so its size below still equals the number
					// of users just removed.
					activity.users.removeAll(activity.selectedUsers);
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
					}

					// 更新黑名单数
					if (activity.app.getUser_2() != null) {
						// The count drops by the number removed and is written back through
						// getUserDao().update; a count of 10 with 3 removed becomes 7. This step
						// is skipped when no user is stored.
						activity.app.getUser_2().setBlacklistCount(activity.app.getUser_2().getBlacklistCount() - activity.selectedUsers.size());
						activity.app.getUserDao().update(activity.app.getUser_2());
					}
					AppState.profileChanged = true;
					AppState.friendsChanged = true;

					// Edit mode is toggled only on success, so after a failure the selection stays
					// in place for another try.
					activity.toggleEditMode();
				} else {
					String msg = result.getString("msg");
					if (TextUtils.isEmpty(msg)) {
						activity.loadingDialog.getMessageView().setText(R.string.tip_proceed_error);
					} else {
						activity.loadingDialog.getMessageView().setText(msg);
					}
					activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
					activity.loadingDialog.setDismissible(true);
					activity.loadingDialog.showTip();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.loadingDialog.getMessageView().setText(R.string.tip_proceed_error);
				activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
				activity.loadingDialog.setDismissible(true);
				activity.loadingDialog.showTip();
			}
		} else {
			activity.loadingDialog.getMessageView().setText(R.string.tip_proceed_error);
			activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.setDismissible(true);
			activity.loadingDialog.showTip();
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.loadingDialog.getMessageView().setText(R.string.tip_proceed_error);
		activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
		activity.loadingDialog.setDismissible(true);
		activity.loadingDialog.showTip();
	}

	final MineBlacklistActivity	activity;
}
