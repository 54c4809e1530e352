package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * 转发文章：附一段评论
 */
public class ForwardActivity extends BaseActivity {

    Context context;

    @ViewInject(R.id.contentEdit)
    EditText commentInput;

    @ViewInject(R.id.btn_send)
    TextView sendButton;

    @ViewInject(R.id.forwardView)
    View forwardView;

    @ViewInject(R.id.item_image)
    ImageView imageView;

    @ViewInject(R.id.txt_title)
    TextView titleView;

    Article forwardItem;
    LoadingDialog loadingDialog;
    Handler handler = new ForwardHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        ViewUtils.inject(this);
        context = this;

        // The "post" extra must be a serialized Article. Without it, the preview stays empty and
        // forward() does nothing.
        forwardItem = (Article) getIntent().getSerializableExtra("post");
        // This dialog is created once here and reused by every forward() call.
        loadingDialog = new LoadingDialog(this);
        commentInput.addTextChangedListener(new ForwardTextWatcher(this));
        if (forwardItem != null) {
            // When the title is empty, the body text is used as the title.
            titleView.setText(TextUtils.isEmpty(forwardItem.getTitle()) ? forwardItem.getContent_body() : forwardItem.getTitle());
            if (!TextUtils.isEmpty(forwardItem.getLitpic())) {
                ImageLoaderUtils.displayImage(forwardItem.getLitpic(), imageView);
            } else {
                // The image view is hidden when there is no thumbnail, so the title takes the row.
                UiUtils.hideView(imageView);
            }
            forwardView.setOnClickListener(new ForwardDetailClickListener(this));
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send:
                forward();
                break;
            default:
                break;
        }
    }

    private void forward() {
        // Login is checked first, so a logged-out user gets the login box even when there is no
        // item to forward.
        if (!app.isLoggedIn()) {
            LoginUtils.showLoginBox(this);
            return;
        }
        if (forwardItem == null) {
            return;
        }
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, R.string.tip_proceed, false);
        RequestParams params = new RequestParams();
        // cid is the article id. The comment is sent as typed and may be empty.
        params.addQueryStringParameter("cid", String.valueOf(forwardItem.getId()));
        params.addQueryStringParameter("content", commentInput.getText().toString());
        // The token is read at send time, after the login check above.
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "http://data.app.example:9696/app/content.php?action=forward", params,
                new ForwardCallback(this));
    }
}
