/*
 * Lets the user pick male or female and saves each pick to the server at once. onCreate reads the
 * id and current sex from the intent, and initView marks that choice. A tap runs setSex to update
 * the ticks and the sex field, then submitSex sends a numeric code through xUtils to a
 * SexRequestCallback. Leaving through the title's left button or back returns the current sex to
 * the caller as RESULT_OK.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class MineEditSexActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.title_left)
    private LinearLayout leftLayout;

    @OnClick(R.id.title_left)
    public void onFinish(View view){
        // The result carries the local choice whether or not the server accepted it.
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @ViewInject(R.id.mine_edit_sex_male)
    private RelativeLayout maleLayout;
    @ViewInject(R.id.mine_edit_sex_female)
    private RelativeLayout femaleLayout;
    @ViewInject(R.id.mine_edit_sex_maleImg)
    private ImageView maleImage;
    @ViewInject(R.id.mine_edit_sex_femaleImg)
    private ImageView femaleImage;

    /**
     * The current choice. It starts as the intent's "sex" extra, every setSex call replaces it,
     * and it is what the result intent returns.
     */
    String sex;

    @OnClick(R.id.mine_edit_sex_male)
    public void onMaleClick(View view){
        // The choice is shown on screen before the network check, so when offline the tick moves
        // but nothing is sent.
        setSex("male");
        submitSex();
    }

    @OnClick(R.id.mine_edit_sex_female)
    public void onFemaleClick(View view){
        setSex("female");
        submitSex();
    }

    private int userId;
    private HttpHandler httpHandler3;

    private LoadingDialog loadingDialog;
    Handler handler = new SexHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_sex);
        ViewUtils.inject(this);

        userId = getIntent().getIntExtra("id", 0);
        sex = getIntent().getStringExtra("sex");

        initView();
    }

    public void initView() {
        titleView.setText(R.string.edit_sex);
        // Guards setSex, which calls equals on its argument and would throw on null.
        if (!TextUtils.isEmpty(sex)){
            setSex(sex);
        }
    }

    public void  setSex(String theSex){
        // Tags record the selected row as a Boolean; any value other than "male" or "female"
        // clears both rows but is still stored in sex.
        if (theSex.equals("male")) {
            maleLayout.setTag(true);
            femaleLayout.setTag(false);
            maleImage.setVisibility(View.VISIBLE);
            femaleImage.setVisibility(View.GONE);
        } else if (theSex.equals("female")) {
            maleLayout.setTag(false);
            femaleLayout.setTag(true);
            maleImage.setVisibility(View.GONE);
            femaleImage.setVisibility(View.VISIBLE);
        } else {
            maleLayout.setTag(false);
            femaleLayout.setTag(false);
            maleImage.setVisibility(View.GONE);
            femaleImage.setVisibility(View.GONE);
        }
        sex = theSex;
    }

    public void submitSex() {
        if (!UiUtils.isNetworkAvailable(this)) {//如果网络无法连接
            // When offline the method returns without showing the dialog or sending anything.
            return;
        } else {
            if (httpHandler3 != null) {
                httpHandler3.cancel();
            }
            showResult(R.drawable.rotate_loading_white, R.string.tip_proceed, false);
            // Anything other than "male" maps to 2, so "female" sends sex=2 and "male" sends
            // sex=1.
            int sexCode = sex.equals("male") ? 1: 2;

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("sex", String.valueOf(sexCode));
            if (app.isLogin()){
                params.addBodyParameter("token", app.getUser_2().getToken());
            }
            // Uses the same action=edit URL as the signature screen, with sex as the query
            // parameter; the token goes in the body only when logged in.
            httpHandler3 = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.app.example:9696/app/sign.php?action=edit", params, new SexRequestCallback(MineEditSexActivity.this));
        }
    }

    final void showResult(int iconId, int msgId, boolean autoDismiss) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(msgId);
        loadingDialog.setAutoDismiss(autoDismiss);loadingDialog.show();
    }

    final void showResultText(int iconId, String text, boolean autoDismiss) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);

        loadingDialog.setProgressIcon(iconId);
        loadingDialog.getTextView().setText(text);
        loadingDialog.setAutoDismiss(autoDismiss);
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Sets the result before finishing so the caller receives the same sex extra as through
        // the title button.
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(Activity.RESULT_OK, intent);

        this.finish();

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the httpHandler field from BaseActivity; httpHandler3 is cancelled in onDestroy.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy so a pending save stops with the screen.
        if (httpHandler3 != null) {
            httpHandler3.cancel();
        }
        super.onDestroy();
    }
}
