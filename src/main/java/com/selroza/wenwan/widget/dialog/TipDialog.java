package com.selroza.wenwan.widget.dialog;

import android.app.Activity;
import android.widget.TextView;

/**
 * Tip with an icon and a text that hides itself after a delay when asked to, then tells the
 * caller through a DialogHideCallback.
 */
public class TipDialog extends LoadingDialog {

	public TipDialog(Activity activity) {
		super(activity);
	}

	public TextView getTxt() {
		return getTextView();
	}

	public void setPicURL(int resId) {
		setProgressIcon(resId);
	}

	public void setAutoHide(boolean autoHide) {
		setAutoDismiss(autoHide);
	}

	public void hide() {
		dismiss();
	}

	public void show(DialogHideCallback callback) {
		// Evaluating callback::onHide on a null callback would throw a NullPointerException, so
		// null is passed through as null.
		showWithCallback(callback == null ? null : callback::onHide);
	}

	public TipDialog show(int picId, String txt, boolean autoHide) {
		showIconAndText(picId, txt, autoHide);
		return this;
	}

	@Override
	public TipDialog show(int picId, int txtId, boolean autoHide) {
		super.show(picId, txtId, autoHide);
		return this;
	}

	/**
	 * Icon, text and auto-hide are all set before show so the dialog appears with them in place.
	 */
	public void show(int picId, String txt, boolean autoHide, DialogHideCallback callback) {
		setProgressIcon(picId);
		getTextView().setText(txt);
		setAutoHide(autoHide);
		show(callback);
	}

	public void show(int picId, int txtId, boolean autoHide, DialogHideCallback callback) {
		// The id is resolved through the text view's resources, so it must name a string resource.
		show(picId, getTextView().getResources().getString(txtId), autoHide, callback);
	}

	public interface DialogHideCallback {
		void onHide();
	}
}
