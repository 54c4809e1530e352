/*
 * Simpler loading dialog with only a message view. Auto-dismiss is off by default, so the dialog
 * stays until dismiss is called; when it is enabled, show posts a LoadingDismissTask that cancels
 * the dialog after duration seconds.
 */
package com.selroza.wenwan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.R;

public class LoadingDialog2 {

	private Display display;
	private Activity activity;

	private TextView messageView;
	
	private int duration = 2;
	private boolean autoDismiss = false;
	
	private double density;
	private Dialog dialog;

	public LoadingDialog2(Activity activity) {
		this.activity = activity;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		View view = LayoutInflater.from(activity).inflate(
				R.layout.vw_loading_dialog, null);

		messageView = (TextView) view.findViewById(R.id.tv_loadingmsg);
		
		dialog = new Dialog(activity, R.style.TipDialogStyle);
		dialog.setContentView(view);
	}

	public boolean isAutoDismiss() {
		return autoDismiss;
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	
	public void setMessage(int textId) {
		// A resource id of 0 hides the message view instead of setting text.
		if (textId == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(textId);
			messageView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setMessage(String msg) {
		// A null or empty string hides the message; any other string is shown.
		if (TextUtils.isEmpty(msg)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(msg);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		// Not guarded here; only the delayed task catches exceptions from this call.
		dialog.cancel();
	}

	public void show() {
		dialog.show();
		if (isAutoDismiss()) {
			Handler h = new Handler();
			// duration is in seconds, so the default 2 gives a 2000 ms delay on the calling
			// thread's looper.
			h.postDelayed(new LoadingDismissTask(this), duration * 1000);
		}
	}

}
