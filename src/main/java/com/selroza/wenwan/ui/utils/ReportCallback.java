/*
 * Shows the outcome of a report request in the shared loading dialog. Every path sets an icon and
 * a message, makes the dialog closeable and shows it. A network failure, an empty body, unparsable
 * JSON or a missing key all show the generic "report failed" text. A status of success shows the
 * success text, and any other status shows the server's msg when it is non-empty.
 */
package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.R;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCallback extends RequestCallBack<String> {

	@Override
	public void onFailure(HttpException error, String msg) {
		ContentDialogs.loadingDialog.setIconResource(R.drawable.ic_alert_white);
		ContentDialogs.loadingDialog.getMessageView().setText("举报失败");
		ContentDialogs.loadingDialog.setCloseable(true);
		ContentDialogs.loadingDialog.showDialog();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String json = response.result;

		if (TextUtils.isEmpty(json)) {
			ContentDialogs.loadingDialog.setIconResource(R.drawable.ic_alert_white);
			ContentDialogs.loadingDialog.getMessageView().setText("举报失败");
			ContentDialogs.loadingDialog.setCloseable(true);
			ContentDialogs.loadingDialog.showDialog();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String status = jsonObj.getString("status");
				// equalsIgnoreCase, so "SUCCESS" or "Success" also count as success; a body
				// without a status key throws and is handled as a failure below.
				if ("success".equalsIgnoreCase(status)) {
					ContentDialogs.loadingDialog
							.setIconResource(R.drawable.ic_success_white);
					ContentDialogs.loadingDialog.getMessageView().setText("举报成功");
					ContentDialogs.loadingDialog.setCloseable(true);
					ContentDialogs.loadingDialog.showDialog();
				} else {
					// getString throws if msg is absent, which sends this case to the catch and
					// its generic failure text.
					String msg = jsonObj.getString("msg");
					if (TextUtils.isEmpty(msg)) {
						ContentDialogs.loadingDialog.getMessageView().setText("举报失败");
					} else {
						ContentDialogs.loadingDialog.getMessageView().setText(msg);
					}
					ContentDialogs.loadingDialog.setIconResource(R.drawable.ic_alert_white);
					ContentDialogs.loadingDialog.setCloseable(true);
					ContentDialogs.loadingDialog.showDialog();
				}
			} catch (JSONException e) {
				ContentDialogs.loadingDialog.setIconResource(R.drawable.ic_alert_white);
				ContentDialogs.loadingDialog.getMessageView().setText("举报失败");
				ContentDialogs.loadingDialog.setCloseable(true);
				ContentDialogs.loadingDialog.showDialog();
			}
		}
	}
}
