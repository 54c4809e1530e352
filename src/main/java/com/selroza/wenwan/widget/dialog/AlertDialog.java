package com.selroza.wenwan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;

/**
 * Confirm dialog with a title, a message body and up to two buttons; a button runs its listener,
 * then closes the dialog. Without buttons a single confirm button only closes it.
 */
public class AlertDialog {

	private final Context context;
	Dialog dialog;
	/**
	 * Public so callers can add their own views to the body.
	 */
	public LinearLayout body;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;
	private View imgLine;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run first, because every setter and show() use the views and the dialog created here.
	 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		body = (LinearLayout) view.findViewById(R.id.alert_body);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		imgLine = view.findViewById(R.id.img_line);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog init() {
		return builder();
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		// The title is shown only once it is set; until then its visibility comes from the layout.
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setMessage(String msg) {
		return setMsg(msg);
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		btnPos.setOnClickListener(new AlertButtonClickListener(this, listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new AlertButtonListener(this, listener));
		return this;
	}

	public void show() {
		// With no button set, adds a confirm button that only closes the dialog, so a button is
		// always there to close it.
		if (!showPosBtn && !showNegBtn) {
			btnPos.setText(R.string.confirm);
			btnPos.setOnClickListener(new AlertDismissClickListener(this));
			showPosBtn = true;
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider appears only when both buttons are shown.
		imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	public void hide() {
		// hide() keeps the dialog so it can be shown again; cancel() also runs its cancel
		// listener.
		dialog.hide();
	}

	public void cancel() {
		dialog.cancel();
	}
}
