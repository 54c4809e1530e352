/*
 * Shows the seller onboarding rules page in a WebView under a title bar, then passes the user on
 * through a next-step button. onCreate fixes the page address and title, reads optional share data
 * from the intent, and calls init. init configures and loads the WebView, or shows an error tip if
 * there is no address. The title the page reports replaces the bar title, and the close button
 * appears once there is history to go back to. The next-step button calls IntentUtils.intentToAddv
 * and finishes this screen.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.media.UMImage;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.JsCallback;
import com.selroza.wenwan.model.ShareData;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

public class AddVStep1Activity extends BaseActivity {


    @ViewInject(R.id.title_title)
    private TextView mTitleTxt;

    @ViewInject(R.id.webview)
    private WebView mWebView;

    @ViewInject(R.id.title_close)
    private View mTitleClose;

    @OnClick({R.id.title_left})
    public void onCloseClick(View view) {
        // When there is history, this steps back until the first page remains instead of closing;
        // the screen finishes only when there is nothing to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            while (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else {
            finish();
        }
    }

    @OnClick({R.id.title_close})
    public void onClose2Click(View view) {
        finish();
    }

    @OnClick({R.id.next_step})
    public void next_step(View view) {
        IntentUtils.intentToAddv(mContext);
        finish();
    }

    private Context mContext = this;

    private String mUrl;
    private String mTitle;
    private ShareData mShareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addvstep1);
        ViewUtils.inject(this);
        this.mUrl = "http://www.shop-portal.example/seller-rules/";
        this.mTitle = "商家入驻";
        // The share data extra may be absent from the intent; only onSare reads it.
        this.mShareData = (ShareData) getIntent().getSerializableExtra("sharedata");

        init();
    }

    private void init() {

        if (this.mTitle != null) {
            mTitleTxt.setText(this.mTitle);
        }


        if (this.mUrl != null && !TextUtils.isEmpty(this.mUrl)) {

            // These settings must be applied before the loadUrl call at the end of this branch.
            // The cache mode uses a cached copy when one exists and goes to the network otherwise.
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTitleTxt.setText(title);
                    mTitle = title;
                }

            });

            // Exposes a JsCallback object to page scripts under the name JsCallback, so the loaded
            // page can call its methods.
            mWebView.addJavascriptInterface(new JsCallback(mContext), "JsCallback");

            // Failures in the user agent and cookie setup are ignored, and loading continues with
            // the settings already applied. Third-party cookies and mixed content are set only on
            // API 21 and above, where those calls exist.
            try {
                settings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X)(wwsjApp) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
                CookieManager.getInstance().setAcceptCookie(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            } catch (Exception e) {
            }

            mWebView.setWebViewClient(new WebViewClient() {
                // Address of the page most recently started, which shouldOverrideUrlLoading
                // compares against.
                private String startUrl;

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    UiUtils.logDebug(mWebView.canGoBack());
                    // The close button is shown once there is history and is never hidden again
                    // here.
                    if (mWebView.canGoBack()) {
                        mTitleClose.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    this.startUrl = url;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A request for the same address as the page just started is loaded in this
                    // WebView and reported as handled; any other address gets the default
                    // handling.
                    if (startUrl != null && startUrl.equals(url)) {
                        view.loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });

            mWebView.loadUrl(this.mUrl);
        } else {
            error();
        }

    }



    @OnClick({R.id.title_right})
    public void onSare(View view) {
        // Shares the title, description, link and image taken from the share data passed in the
        // intent.
        DialogUtils.shareDialog((Activity) mContext, mShareData.getTitle(), mShareData.getDescription(), mShareData.getUrl(), new UMImage(mContext, mShareData.getLitpic()));

    }


    private void error() {
        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "加载出错", true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed after the activity's own teardown and the field is cleared; an
        // exception during destroy is ignored.
        if (mWebView != null) {
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {

            }
        }
    }
}
