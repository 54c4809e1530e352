/*
 * Lets the user edit a signature of up to 30 characters and save it to the server. onCreate
 * injects the views, creates the shared LoadingDialog, reads the id and current signature from the
 * intent and calls initView. initView fills the field, shows the remaining count and attaches a
 * SignatureTextWatcher. The save button runs submitSignature, which checks the network, validates
 * the trimmed text and sends it through xUtils to a SignatureRequestCallback, keeping the request
 * in httpHandler4 so a resend or onDestroy can cancel it.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

public class MineEditSignatureActivity extends BaseActivity {
    @ViewInject(R.id.title_title)
    private TextView titleView;
    @ViewInject(R.id.title_cancel)
    private LinearLayout cancelLayout;
    @OnClick(R.id.title_cancel)
    public void onFinish(View view){
        finish();

    }
    @OnClick(R.id.title_save)
    public void onSave(View view){
        submitSignature();
    }
    @ViewInject(R.id.mine_edit_signature_txt)
    EditText signatureEdit;
    /**
     * Shows how many of the 30 allowed characters are still free.
     */
    @ViewInject(R.id.mine_edit_signature_alert)
    TextView countView;
    @ViewInject(R.id.warn_view)
    TextView warnView;
    @ViewInject(R.id.info_view)
    TextView infoView;
    String signature;
    private int userId;
    private HttpHandler httpHandler4;

    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_LOAD_FAILURE = 3;
    public static final int STATE_NO_NETWORK = 4;
    public static final int STATE_WARNING = 6;
    public static final int STATE_INFO = 7;

    private static final int MSG_CLEAR_WARNING = 999;
    private static final int MSG_DISMISS_DIALOG = 1000;


    private LoadingDialog loadingDialog;

    /**
     * Built on this activity; submitSignature sends it STATE_NO_NETWORK and MSG_CLEAR_WARNING.
     */
    Handler handler = new SignatureHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_signature);
        ViewUtils.inject(this);
        // Created in onCreate so the dialog exists before any updateDialogState call, which does
        // not create one.
        loadingDialog = new LoadingDialog(this);

        userId = getIntent().getIntExtra("id", 0);
        // May be null; initView treats null like an empty string.
        signature = getIntent().getStringExtra("signature");

        initView();

    }

    public void initView() {
        titleView.setText(R.string.edit_signature);

        if (!TextUtils.isEmpty(signature)) {
            signatureEdit.setText(signature);
        }
        if (!TextUtils.isEmpty(signature)) {
            signatureEdit.setText(signature);
            // Moves the cursor to the end of the existing text.
            signatureEdit.setSelection(signature.length());
            // The remaining count is 30 minus the current length, so a 12-character signature
            // shows 18.
            countView.setText(String.valueOf(30 - signature.length()));
        } else {
            countView.setText(String.valueOf(30));
        }
        // Set after the text, so the 30-character limit governs later edits and does not cut text
        // already placed.
        signatureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // The watcher is built on this activity and attached to the field.
        SignatureTextWatcher watcher = new SignatureTextWatcher(this);
        signatureEdit.addTextChangedListener(watcher);

    }

    public void submitSignature() {
        if (!UiUtils.isNetworkAvailable(this)) {//如果网络无法连接
            handler.sendEmptyMessage(STATE_NO_NETWORK);
            return;
        } else {
            // Keeps only one save request open; the old one is cancelled even when the check below
            // stops the resend.
            if (httpHandler4 != null) {
                httpHandler4.cancel();
            }
            // Input of only spaces trims to empty and is rejected.
            signature = signatureEdit.getText().toString().trim();
            if (TextUtils.isEmpty(signature)) {
                warnView.setText("签名不能为空");
                UiUtils.showView(warnView);
                // MSG_CLEAR_WARNING reaches the handler 2000 ms after the warning appears.
                handler.sendEmptyMessageDelayed(MSG_CLEAR_WARNING, 2000);
                return;
            } else {
                showResult(R.drawable.rotate_loading_white, R.string.tip_proceed, false);
                RequestParams params = new RequestParams();
                // The signature goes in the query string, and the token, sent only when logged in,
                // goes in the body, on the same action=edit URL the sex screen uses.
                params.addQueryStringParameter("signature", signature);
                if (app.isLogin()){
                    params.addBodyParameter("token", app.getUser_2().getToken());
                }
                // The new handler replaces httpHandler4; the callback is given this activity so it
                // can report back.
                httpHandler4 = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.app.example:9696/app/sign.php?action=edit", params, new SignatureRequestCallback(MineEditSignatureActivity.this));
                return;
            }
        }
    }

    final void showResult(int iconId, int msgId, boolean autoDismiss) {
        // Recreates the dialog if needed, then sets icon, message and auto-dismiss before showing
        // it.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(msgId);
        loadingDialog.setAutoDismiss(autoDismiss);loadingDialog.show();
    }

    final void showResultText(int iconId, String text, boolean autoDismiss) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);

        // Same steps as showResult, with literal text in place of a string resource.
        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(text);
        loadingDialog.setAutoDismiss(autoDismiss);
        loadingDialog.show();
    }

    public void updateDialogState(int state) {
        // True by default, so a state with no case below, such as STATE_WARNING, changes only this
        // flag and shows nothing.
        loadingDialog.setAutoDismiss(true);
        switch (state) {
            case STATE_LOADING:
                loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
                loadingDialog.getTextView().setText(R.string.tip_proceed);
                // Only loading keeps the dialog from dismissing itself.
                loadingDialog.setAutoDismiss(false);
                loadingDialog.show();
                break;
            case STATE_SUCCESS:
                loadingDialog.setProgressIcon(R.drawable.ic_success_white);
                loadingDialog.getTextView().setText(R.string.tip_proceed_success);
                loadingDialog.setAutoDismiss(true);
                loadingDialog.show();
                break;
            case STATE_ERROR:
                loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                loadingDialog.getTextView().setText(R.string.tip_proceed_error);
                loadingDialog.setAutoDismiss(true);
                loadingDialog.show();
                break;
            case STATE_LOAD_FAILURE:
                loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                loadingDialog.getTextView().setText(R.string.tip_load_wifi_failure);
                loadingDialog.setAutoDismiss(true);
                loadingDialog.show();
                break;
            // Shares its icon and message with STATE_LOAD_FAILURE.
            case STATE_NO_NETWORK:
                loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
                loadingDialog.getTextView().setText(R.string.tip_load_wifi_failure);
                loadingDialog.setAutoDismiss(true);
                loadingDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending save once the screen is destroyed.
        if(httpHandler4 != null) httpHandler4.cancel();
    }
}
