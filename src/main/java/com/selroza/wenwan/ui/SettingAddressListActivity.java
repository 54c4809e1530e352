/*
 * Shows the user's saved addresses as a paged, pull-to-refresh list and supports selecting several
 * addresses for deletion. init resets the page and the list, then iniPage wires the XListView and
 * adapter and calls loadData. loadData fetches one page, or takes the test list from the intent,
 * and reports back by sending message codes to mHandler, which updates the list and the
 * LoadableContainer state. mLists is shared with ListAddressAdapter, so changes appear after
 * notifyDataSetChanged. In edit mode, check changes go through mCheckHandle, which updates the
 * select-all label, the count and the delete button. proceedDelete posts the checked ids and
 * reloads from page 1.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAddressAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.UrlUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAddressListActivity extends BaseActivity {
    public static final boolean TAG_CAN_CLICK = true;
    public static final boolean CHECK_ALL = true;
    /**
     * The message code mCheckHandle reacts to; any change in checked items sends it.
     */
    public static final int CHECK_CHANGE = 0x000A;

    @ViewInject(R.id.title_title)
    private TextView mTopbarTitle;

    @ViewInject(R.id.list)
    private XListView mListView;

    private ListAddressAdapter mAdapter;
    private ArrayList<Address> mLists = new ArrayList<>();

    /**
     * Cleared when a response reports the current page is at or past maxpage. Controls both page
     * advancing and whether load-more fetches.
     */
    private boolean hasMoreData = true;
    private Activity mContext;


    @ViewInject(R.id.title_edit)
    private Button mBtnEdit;


    private XListView.IXListViewListener mListViewListener;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    private int mEmptyTxt;

    private int mEmptyPic;

    public boolean isTestMode = false;

    /**
     * The 1-based page sent with the next list request. It is advanced only after a successful
     * page while more data remains.
     */
    private int mPage = 1;

    /**
     * A single handle shared by list and delete requests, so starting either one cancels whichever
     * is still running.
     */
    private HttpHandler mHttpHandler;

    private String mTitle, mUrl, mProceedUrl;
    public List<Address> mTestLists;

    public static final String EXTRA_TESTLIST = "extraTestList";
    public static final String EXTRA_ISTEST = "extraIsTest";
    public static final String EXTRA_PROCEEDURL = "extraProceedUrl";

    /**
     * Created as a field, so it runs on the main thread and HTTP callbacks can hand UI work to it.
     * Codes: -1 no network, 1 empty, 2 failure, 3 page loaded, 4 no more, 21 load more, 22
     * refresh, 23 last page reached.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    stopPull();
                    // Each state view gets whether rows already exist, so the container can decide
                    // how to show the state over an existing list.
                    mLoadableContainer.showWifi(isPageHasData());
                    break;
                case 1:
                    stopPull();
                    mLoadableContainer.showEmpty(isPageHasData());
                    break;
                case 2:
                    stopPull();
                    mLoadableContainer.showFailed(isPageHasData());
                    break;
                case 3:
                    // The page is advanced here rather than in the request, so a failed load
                    // retries the same page.
                    if (hasMoreData) {
                        mPage++;
                    }
                    if (isPageHasData()) {
                        mBtnEdit.setVisibility(View.VISIBLE);
                    }
                    // The adapter refresh, pull stop and content display are delayed 300 ms after
                    // the list was filled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            stopPull();
                            mLoadableContainer.showContent();
                        }
                    }, 300);
                    break;
                case 4:
                    stopPull();
                    showNoMore();
                    break;

                // Load-more fetches only while pages remain; otherwise it just shows the no-more
                // footer through code 4.
                case 21:
                    if (hasMoreData) {
                        stopRefresh();
                        loadData();
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                    break;
                case 22:
                    // A refresh restarts from page 1 with an empty list and re-enables paging
                    // before fetching.
                    mPage = 1;
                    hasMoreData = true;
                    mLists.clear();
                    loadData();
                    break;
                case 23:
                    // With fewer than 10 rows, load-more is switched off entirely; otherwise the
                    // no-more footer appears after 400 ms.
                    if (mLists.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mListView.showNoMore();
                            }
                        }, 400);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private boolean isEditMode = false;

    @OnClick(R.id.title_edit)
    public void onEditClick(View v) {
        if (isPageHasData()) {
            toggleEditMode();
        }
    }

    @OnClick(R.id.list_btn_checkall)
    public void onCheckAllClick(View v) {
        // The button label decides the action: it checks all when it reads the check-all text and
        // unchecks all otherwise. mCheckHandle then relabels it.
        toggleCheckAll(mBtnCheckall.getText().equals(getString(R.string.checkall)));
        mCheckHandle.sendEmptyMessage(CHECK_CHANGE);
    }

    @OnClick(R.id.list_btn_delete_wrap)
    public void onListDeleteClick(View v) {
        // The tag is set only by toggleBtnDelete, so before any check change it is null and the
        // tap is ignored.
        if (v.getTag() != null && (boolean) v.getTag() == TAG_CAN_CLICK) {
            proceedDelete();
            // Forcing isEditMode true lets toggleEditMode flip it to false, so a delete always
            // leaves edit mode and restores the add button.
            isEditMode = true;
            mAdapter.setEditMode(false);
            toggleEditMode();
        }
    }

    @OnClick(R.id.title_left)
    public void onFinish(View view) {
        finish();
    }


    @OnClick(R.id.save)
    public void onAddClick(View view) {
        IntentUtils.intentToAddAddress(mContext);
    }


    @ViewInject(R.id.list_bar_edit)
    private RelativeLayout mBarEdit;

    @ViewInject(R.id.list_btn_checkcount)
    private TextView mBtnCheckCount;

    @ViewInject(R.id.list_btn_checkall)
    private Button mBtnCheckall;

    @ViewInject(R.id.list_btn_delete)
    private TextView mBtnDelete;

    @ViewInject(R.id.list_btn_delete_wrap)
    private LinearLayout mBtnDeleteWrap;

    @ViewInject(R.id.btn_add_wrap)
    private ViewGroup mAddWrap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_list_address);
        mContext = this;
        ViewUtils.inject(this);
        mTitle = getString(R.string.setting_address_title);
        mEmptyPic = R.drawable.ic_none_default;
        mEmptyTxt = R.string.click_to_address;
        // %s placeholders take the token and page; mProceedUrl takes the token and a
        // comma-separated id list.
        mUrl = "http://data.example/app/address.php?action=getlist&token=%s&page=%s";
        mProceedUrl = "http://data.example/app/address.php?action=del&token=%s&id=%s";
        isTestMode = getIntent().getBooleanExtra(SettingAddressListActivity.EXTRA_ISTEST, false);
        // In test mode, loadData and proceedDelete use this list instead of the network.
        mTestLists = (List<Address>) getIntent().getSerializableExtra(SettingAddressListActivity.EXTRA_TESTLIST);

        init();

        // for error page
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                // Retrying from the error view repeats the whole reset-and-load path, starting
                // again at page 1.
                init();
            }
        });

        mLoadableContainer.mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToAddAddress(mContext);
            }
        });

    }

    private void init() {
        mTopbarTitle.setText(mTitle);

        mLoadableContainer.setEmptyPic(mEmptyPic);
        mLoadableContainer.setEmptyTxt(mEmptyTxt);

        // init is reused after a delete and after a returning result, so it always reloads from
        // page 1 with an empty list.
        mPage = 1;
        mLists.clear();
        iniPage();
    }

    public void iniPage() {

        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down and pull-up only post codes; mHandler does the state changes and calls
                // loadData.
                mHandler.sendEmptyMessage(22);
            }

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessage(21);
            }
        };

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);

        try {
            // Any exception while creating or attaching the adapter is swallowed, and loading
            // still continues below.
            mAdapter = new ListAddressAdapter(mContext, mLists);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnCheckChange(new ListAddressAdapter.OnCheckChange() {
                @Override
                public void onCheckChange(View view) {
                    mCheckHandle.sendEmptyMessage(CHECK_CHANGE);
                }
            });
        } catch (Exception e) {

        }

        mLoadableContainer.showLoading(isPageHasData());
        loadData();
    }

    public void loadData() {
        // Without a network, code -1 is sent and nothing is fetched, so an existing list stays in
        // place.
        if (!UiUtils.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessage(-1);
        } else {
            if (mHttpHandler != null) {
                mHttpHandler.cancel();
            }

            // If the token lookup throws, the request goes out with an empty token.
            String token = "";
            try {
                token = mApp.getAccessTokenManager().getToken();
            } catch (Exception e) {

            }

            if (isTestMode) {
                // Test entries go through addToList, so duplicates by id are dropped the same way
                // as server rows.
                for (Address info : mTestLists) {
                    addToList(info);
                }
                if (mLists.size() > 0) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                String url = UrlUtils.getUrl(mContext, mUrl, new String[]{token, String.valueOf(mPage)});
                XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
                XHttpUtils.getInstance().configTimeout(8000);
                XHttpUtils.getInstance().configSoTimeout(8000);
                mHttpHandler = XHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET,
                        url,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(json);
                                        JSONArray jsonArr = jsonObj.optJSONArray("list");
                                        // optInt returns 0 when "maxpage" is missing, so page 1
                                        // already counts as the last page. With maxpage 3, loading
                                        // page 3 ends paging.
                                        if (mPage >= jsonObj.optInt("maxpage")) {
                                            hasMoreData = false;
                                            mHandler.sendEmptyMessage(23);
                                        }

                                        // If "list" is missing, optJSONArray returns null and
                                        // length() throws. The catch below then reports it as a
                                        // failure (code 2).
                                        if (jsonArr.length() > 0) {
                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                Address info = Address.getAddressFromJSONObject(jsonArr.getJSONObject(i));
                                                if (info != null) {
                                                    addToList(info);
                                                }
                                            }
                                            mHandler.sendEmptyMessage(3);
                                        } else {
                                            mHandler.sendEmptyMessage(1);
                                        }

                                    } catch (Exception e) {
                                        // Malformed JSON or a bad entry drops the whole page: rows
                                        // added before the error stay, but code 2 shows the failed
                                        // state.
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                mHandler.sendEmptyMessage(2);
                            }
                        });
            }
        }
    }

    /**
     * Skips any address whose id is already listed, so overlapping pages or repeated test loads
     * never duplicate rows. Each add scans the whole list.
     */
    public void addToList(Address mInfo) {
        boolean flag = false;
        for (Address info : mLists) {
            if (mInfo.getId() == info.getId()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mLists.add(mInfo);
        }
    }

    private boolean isPageHasData() {
        return mLists.size() > 0;
    }

    public void stopPull() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public void stopRefresh() {
        mListView.stopRefresh();
    }

    public void showNoMore() {
        mListView.showNoMore();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }

    }

    Handler mCheckHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Counts checked rows and compares the count with the list size. An empty list gives 0
            // == 0, so the label reads uncheck-all.
            if (msg.what == CHECK_CHANGE) {
                int checkcount = 0;
                for (int i = 0; i < mLists.size(); i++) {
                    if (mLists.get(i).isChecked()) checkcount++;
                }
                if (checkcount == mLists.size()) {
                    mBtnCheckall.setText(R.string.uncheckall);
                } else {
                    mBtnCheckall.setText(R.string.checkall);
                }

                // The delete button is enabled only when at least one row is checked; its enabled
                // state lives in the wrap's tag.
                if (checkcount >= 1) {
                    mBtnCheckCount.setText(String.valueOf(checkcount));
                    mBtnCheckCount.setVisibility(View.VISIBLE);
                    toggleBtnDelete(true);
                } else {
                    mBtnCheckCount.setVisibility(View.GONE);
                    toggleBtnDelete(false);
                }
            }
        }
    };


    /**
     * Entering edit mode clears all checks first, so a new selection never carries over earlier
     * ticks. The add button is hidden while the edit bar shows.
     */
    private void toggleEditMode() {
        isEditMode = !isEditMode;
        mAdapter.setEditMode(isEditMode);
        if (isEditMode) {
            toggleCheckAll(false);
            mCheckHandle.sendEmptyMessage(CHECK_CHANGE);
            mBarEdit.setVisibility(View.VISIBLE);
            mBtnEdit.setText(R.string.cancel);
            mAddWrap.setVisibility(View.GONE);
        } else {
            mBarEdit.setVisibility(View.GONE);
            mBtnEdit.setText(R.string.edit);
            mAddWrap.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBtnDelete(boolean canClick) {
        mBtnDeleteWrap.setTag(Boolean.valueOf(canClick));
        if (canClick) {
            mBtnDelete.setTextColor(getResources().getColor(R.color.color_01992c));

        } else {
            mBtnDelete.setTextColor(getResources().getColor(R.color.color_999999));

        }
    }

    private void toggleCheckAll(boolean flag) {
        for (int i = 0; i < mLists.size(); i++) {
            mLists.get(i).setChecked(flag);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Checked ids are joined with commas, e.g. ids 5 and 8 become "5,8". An empty selection cannot
     * reach here, because the button is disabled.
     */
    public void proceedDelete() {
        ArrayList<String> ids = new ArrayList<>();
        for (Address mInfo : mLists) {
            if (mInfo.isChecked()) {
                ids.add(String.valueOf(mInfo.getId()));
            }
        }

        String s = StringUtils.join(ids, ",");

        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }

        String token = "";
        try {
            token = mApp.getAccessTokenManager().getToken();
        } catch (Exception e) {

        }

        if (isTestMode) {
            // Test mode reports success without a request and reloads, so the test list's checked
            // rows stay in place.
            mLoadableContainer.getTipDialog().show(R.drawable.ic_success_white, R.string.tip_proceed_success, true);
            init();
        } else {
            XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
            String url = UrlUtils.getUrl(mContext, mProceedUrl, new String[]{token, s});
            XHttpUtils.getInstance().configDefaultHttpCacheExpiry(0);
            XHttpUtils.getInstance().configTimeout(8000);
            XHttpUtils.getInstance().configSoTimeout(8000);
            mHttpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            String status = new JSONObject(json).getString("status");
                            // Only a "status" equal to "success", ignoring case, reloads the list.
                            // Any other status, bad JSON, an empty body or a network failure shows
                            // the error tip and leaves the list unchanged.
                            if ("success".equalsIgnoreCase(status)) {
                                mLoadableContainer.getTipDialog().show(R.drawable.ic_success_white, R.string.tip_proceed_success, true);
                                init();
                            } else {
                                mLoadableContainer.getTipDialog().show(R.drawable.ic_alert_white, R.string.tip_proceed_error, true);
                            }
                        } catch (JSONException e1) {
                            mLoadableContainer.getTipDialog().show(R.drawable.ic_alert_white, R.string.tip_proceed_error, true);
                        }
                    } else {
                        mLoadableContainer.getTipDialog().show(R.drawable.ic_alert_white, R.string.tip_proceed_error, true);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mLoadableContainer.getTipDialog().show(R.drawable.ic_alert_white, R.string.tip_proceed_error, true);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 91 reloads the list from page 1.
        if (resultCode == RESULT_OK && requestCode == 91) {
            init();
        }
    }
}
