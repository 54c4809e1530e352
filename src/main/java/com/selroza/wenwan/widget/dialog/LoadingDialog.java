/*
 * Styled tip dialog with an indeterminate progress icon and a message, which can close itself
 * after a delay. The constructor inflates the layout and keeps the progress bar, the text view and
 * the screen density. Setters and their many aliases change the icon, text, auto-dismiss flag and
 * cancelability. show makes the flagged views visible and shows the dialog; when auto-dismiss is
 * on, it also posts a TipDismissTask that closes the dialog after duration seconds.
 * showWithCallback and the dismissDelayed family post a TipCallbackTask instead, which also runs a
 * DismissCallback.
 */
package com.selroza.wenwan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selroza.wenwan.R;

public class LoadingDialog {

	private Display display;
	private Activity activity;

	private ProgressBar progressBar;
	private TextView textView;
	
	/**
	 * Auto-dismiss delay in whole seconds; it is multiplied by 1000 for postDelayed, so the
	 * default 2 means 2000 ms.
	 */
	private int duration = 2;
	/**
	 * On by default, so a plain show() closes itself unless this is turned off first.
	 */
	private boolean autoDismiss = true;
	/**
	 * This flag and showProgress only ever make views visible in updateVisibility; false leaves
	 * the view as the layout set it.
	 */
	private boolean showText = true;
	
	private boolean showProgress = true;
	
	private double density;
	private Dialog dialog;
	private DismissCallback dismissCallback;
	private LinearLayout boxLayout;

	public LoadingDialog(Activity activity) {
		this.activity = activity;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_tipdialog, null);

		boxLayout = (LinearLayout) view.findViewById(R.id.tipdialog_box);
		progressBar = (ProgressBar) view.findViewById(R.id.tipdialog_img);
		textView = (TextView) view.findViewById(R.id.tipdialog_txt);
		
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

	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		// Swapping in a new bar also marks it to be shown.
		setShowProgress(true);
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
		setShowText(true);
	}
	
	/**
	 * String counterpart of setText2; unlike setText2, it also sets the text flag to shown.
	 */
	public void setText3(String message) {
		getTextView().setText(message);
		setShowText(true);
	}
	
	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setProgressIcon(int resId) {
		Drawable mProgressBarDrawable = activity.getResources().getDrawable(resId);
		
		// The bounds are a 40dp square in pixels; for example, at density 3 the drawable is
		// 120x120 px.
		mProgressBarDrawable.setBounds(0, 0, (int)(40 * density), (int)(40 * density));
		
		getProgressBar().setIndeterminateDrawable(mProgressBarDrawable);
	}
	
	public void setText2(int textId) {
		getTextView().setText(textId);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
	
	/**
	 * Only makes views visible and never hides them, so clearing a flag later doesn't hide a view
	 * that is already shown.
	 */
	private void updateVisibility() {
		if (showProgress) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (showText) {
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		// Any exception thrown by cancel is swallowed here, which covers the delayed tasks that
		// call this.
		try {
			dialog.cancel();
		} catch (Exception e) {
			
		}
	}

	public void show() {
		// Visibility is updated before showing, so the flags set by the helpers take effect.
		updateVisibility();
		dialog.show();
		if (isAutoDismiss()) {
			// The no-argument Handler binds to the calling thread's looper, so show must run on a
			// looper thread such as the UI thread.
			Handler h = new Handler();
			// Each call posts its own task, so showing twice within the delay schedules two
			// dismisses.
			h.postDelayed(new TipDismissTask(this), duration * 1000);
		}
	}

	public void showIconAndText(int iconResId, int textResId, boolean autoDismiss) {
		setProgressIcon(iconResId);
		setText2(textResId);
		this.setAutoDismiss(autoDismiss);
		show();
	}

	public void showIconAndText(int iconResId, String textResId, boolean autoDismiss) {
		setProgressIcon(iconResId);
		setText3(textResId);
		this.setAutoDismiss(autoDismiss);
		show();
	}

	
	/**
	 * Same as showIconAndText with a text resource, but returns this so calls can be chained.
	 */
	public LoadingDialog show(int iconResId, int textResId, boolean autoDismiss) {
		showIconAndText(iconResId, textResId, autoDismiss);
		return this;
	}

	public void setMessage(int textResId) {
		setText2(textResId);
	}

	public TextView getMessageView() {
		return getTextView();
	}

	public void setIcon(int resId) {
		setProgressIcon(resId);
	}

	public void setIconResource(int resId) {
		setProgressIcon(resId);
	}

	public void setLoadingImage(int resId) {
		setProgressIcon(resId);
	}

	public void setResultIcon(int resId) {
		setProgressIcon(resId);
	}

	/**
	 * Like setCloseable, this only sets the auto-dismiss flag; cancelability goes through
	 * setCancelable.
	 */
	public void setDismissible(boolean dismissible) {
		setAutoDismiss(dismissible);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setBackCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setCloseable(boolean closeable) {
		setAutoDismiss(closeable);
	}

	/**
	 * A finished dialog shows a result, so back and outside taps may close it.
	 */
	public void setFinished(boolean finished) {
		dialog.setCancelable(finished);
	}

	public void stopLoading() {
		// Only makes the dialog cancelable; it neither closes the dialog nor changes the icon or
		// text.
		setFinished(true);
	}

	public void showDialog() {
		show();
	}

	public void showTip() {
		show();
	}

	public void close() {
		dismiss();
	}

	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	public void dismissDelayed() {
		// Posts the stored callback, which may be null, to run after duration seconds whatever the
		// auto-dismiss flag says.
		new Handler().postDelayed(new TipCallbackTask(this, dismissCallback), duration * 1000);
	}

	public void autoDismiss() {
		dismissDelayed();
	}

	public void dismissAfterDelay(DismissCallback callback) {
		setDismissCallback(callback);
		dismissDelayed();
	}

	/**
	 * Invoked by TipCallbackTask right after the dialog is dismissed.
	 */
	public interface DismissCallback {
		public void onDismiss();
	}
	
	public void showWithCallback(DismissCallback callback) {
		updateVisibility();
		// Unlike show, an exception while showing is swallowed, and then no delayed task is
		// posted.
		try {
			dialog.show();
			if (isAutoDismiss()) {
				Handler h = new Handler();
				// The callback goes straight to the task and is not stored in dismissCallback.
				h.postDelayed(new TipCallbackTask(this, callback), duration * 1000);
			}
		}catch (Exception e) {
		}
	}
}
