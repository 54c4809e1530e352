/*
 * Runs a streamer's live broadcast screen on top of the parent camera pusher activity. At creation
 * it fetches the current user's stream; once that arrives it binds the controls, builds the
 * comment list and starts a five-second poll. Starting or stopping the push first updates the
 * stream state on the server, and acts on the camera only after that call succeeds. The shared
 * mStream field is null until the first fetch completes, so each handler checks it, and several
 * handlers replace it with a freshly fetched copy. Polled comments and viewers are merged into the
 * adapter and the welcome flipper without duplicates.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.lvb.camerapush.CameraPusherActivity;
import com.talnovik.base.http.RequestFail;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.TipUtils;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListStreamCommentAdapter;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.model.ViewerData;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.StreamUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.BottomFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;

public class CameraPusherCustomActivity extends CameraPusherActivity {

    AppCompatActivity mContext = this;
    /**
     * Null until loadData succeeds; the three selection buttons later replace it with the copy
     * they refetch from the server.
     */
    Stream mStream;
    /**
     * True while the last comment is fully visible. reFreshList uses it to choose between
     * auto-scrolling to new comments and showing the tips banner. It starts true so the first
     * batch scrolls into view.
     */
    boolean isListScrollEnd = true;
    /**
     * Viewers already shown in the welcome flipper, matched by uid. It is never cleared, so each
     * viewer is welcomed at most once per activity instance.
     */
    ArrayList<ViewerData> welcomeList = new ArrayList<ViewerData>();
    ListStreamCommentAdapter mCommentAdapter;

    /**
     * Poll timer and its task. iniLoadFromNet replaces both, and clearTimer cancels them.
     */
    Timer timer;
    TimerTask task;
    /**
     * Cover image chosen in onActivityResult and read by uploadCover.
     */
    TagPic mTagPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData is asynchronous, so the iniBtn call below runs with mStream still null. The
        // listeners get bound, but the cover and title stay empty until iniView calls iniBtn
        // again.
        loadData();
        iniBtn();
    }

    /**
     * Called only from loadData's success path, after mStream is set. iniList must come before
     * iniLoadFromNet, because the first refresh calls reFreshList, which reads mCommentAdapter.
     */
    void iniView() {
        UiUtils.logDebug("iniView");
        iniBtn();
        iniList((RecyclerView) findViewById(R.id.commentList), (TextView) findViewById(R.id.tips), mStream);
        iniLoadFromNet();
    }

    void loadData() {
        // Looks up the stream that belongs to the logged-in user's id.
        StreamUtils.getStreamByUid(BaseApplication.getInstance().getUser_2().getId())
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        RequestSuccess requestSuccess = (RequestSuccess) result;
                        mStream = (Stream) requestSuccess.getObjData();
                        iniView();
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Object result) {
                        RequestFail requestSuccess = (RequestFail) result;
                        // The screen cannot work without a stream, so the dialog cannot be
                        // cancelled and its only button closes the activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setMessage(requestSuccess.getTitle())
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Stops the camera push if it is running and sends state 0 for the stream. It finishes right
     * away without waiting for the server's answer, and skips the state call if the stream never
     * loaded.
     */
    void back() {
        if (mIsPushing) {
            stopRTMPPush();
        }
        if(mStream!=null){
            StreamUtils.setStreamState(mStream.getId(), 0);
        }
        finish();

    }

    void iniBtn() {
        findViewById(R.id.pusher_ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Asks the server for state 2 to start or state 0 to stop, chosen by mIsPushing at the
        // moment of the tap.
        mBtnStartPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStream != null) {
                    int state = 2;
                    if (mIsPushing) {
                        state = 0;
                    }
                    // Captured as a final copy so the callback compares against what was
                    // requested, not against a value read later.
                    final int requested = state;
                    StreamUtils.setStreamState(mStream.getId(), state)
                            .done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    try {
                                        RequestSuccess requestSuccess = (RequestSuccess) result;
                                        Stream stream = (Stream) requestSuccess.getObjData();
                                        // mIsPushing is checked again when the response arrives,
                                        // so a repeated or late response cannot start a push that
                                        // is already running or stop one that has already ended.
                                        // The push URL comes from the stream the server returns
                                        // and is written into mEtRTMPURL just before startRTMPPush
                                        // is called.
                                        if (requested == 2 && !mIsPushing) {
                                            UiUtils.logDebug("stream.getPushUrl():" + stream.getPushUrl());
                                            mEtRTMPURL.setText(stream.getPushUrl());

                                            startRTMPPush();
                                            mBtnStartPush.setText("停止直播");
                                        } else if (requested == 0 && mIsPushing) {
                                            stopRTMPPush();
                                            mBtnStartPush.setText("开始直播");
                                        }
                                    } catch (Exception e) {
                                        UiUtils.logDebug(e.getMessage());
                                    }

                                }
                            });
                }

            }
        });
        findViewById(R.id.edit_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream != null) {
                    // Request code 9 is matched in onActivityResult. The picker is started with
                    // select_count_mode 0.
                    Intent i = new Intent(mContext, MultiImageSelectorActivity.class);
                    i.putExtra("select_count_mode", 0);
                    startActivityForResult(i, 9);
                }
            }
        });
        EditText editText = (EditText) findViewById(R.id.edit_title);
        // Skipped on the first call from onCreate, where mStream is still null.
        if (mStream != null) {
            Glide.with(mContext).load(mStream.getCover()).into((ImageView) findViewById(R.id.edit_cover));
            editText.setText(mStream.getTitle());
        }

        findViewById(R.id.edit_title_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no stream is loaded or the title is empty.
                if (mStream == null || StringUtils.isEmpty(editText.getText().toString())) {
                    return;
                }
                StreamUtils.setStreamValue(mStream.getId(), "title", editText.getText().toString())
                        .done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                if (mContext != null && !mContext.isFinishing()) {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

                                    TipUtils.success(mContext, "修改成功");
                                    mStream.setTitle(editText.getText().toString());
                                    // Calling iniBtn again replaces every listener, because
                                    // setOnClickListener keeps only the last one. It also redraws
                                    // the cover and title from the updated mStream.
                                    iniBtn();
                                }
                            }
                        });
            }
        });
        findViewById(R.id.edit_auction_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream == null) {
                    return;
                }
                // Refetches the stream so the preselected ids match the server, and stores the
                // fresh copy in mStream. This button passes at most one id, the current top
                // auction, with mode 0. The auction and product buttons below pass every listed id
                // with modes 1 and 2.
                StreamUtils.getStreamById(mStream.getId())
                        .done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                // The activity may have closed while the request was in flight, in
                                // which case no sheet is opened.
                                if (mContext == null || mContext.isFinishing()) {
                                    return;
                                }
                                RequestSuccess requestSuccess = (RequestSuccess) result;
                                mStream = (Stream) requestSuccess.getObjData();
                                if (mStream != null) {
                                    ArrayList<Integer> arrayList = new ArrayList<>();
                                    if (mStream.getAuction() != null) {
                                        arrayList.add(mStream.getAuction().getId());
                                    }
                                    StreamProductSelectFragment fragment = StreamProductSelectFragment.newInstance(mStream.getId(), arrayList, 0);
                                    BottomFragment bottomFragment = BottomFragment.newInstance();
                                    // The bottom sheet is shown first, then given its title and
                                    // content fragment.
                                    bottomFragment.show(mContext.getSupportFragmentManager(), "FullSheetDialogFragment");
                                    bottomFragment.show("选择置顶拍卖", fragment);
                                }
                            }
                        });
            }
        });
        findViewById(R.id.edit_auction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream == null) {
                    return;
                }
                StreamUtils.getStreamById(mStream.getId())
                        .done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                if (mContext == null || mContext.isFinishing()) {
                                    return;
                                }
                                RequestSuccess requestSuccess = (RequestSuccess) result;
                                mStream = (Stream) requestSuccess.getObjData();
                                if (mStream != null) {
                                    ArrayList<Integer> arrayList = new ArrayList<>();
                                    // Preselects every auction already on the stream; a null list
                                    // gives an empty selection.
                                    if (mStream.getAuctionLists() != null) {
                                        for (Auction item : mStream.getAuctionLists()) {
                                            arrayList.add(item.getId());
                                        }
                                    }
                                    StreamProductSelectFragment fragment = StreamProductSelectFragment.newInstance(mStream.getId(), arrayList, 1);
                                    BottomFragment bottomFragment = BottomFragment.newInstance();
                                    bottomFragment.show(mContext.getSupportFragmentManager(), "FullSheetDialogFragment");
                                    bottomFragment.show("上架拍卖", fragment);
                                }
                            }
                        });
            }
        });
        findViewById(R.id.edit_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStream == null) {
                    return;
                }
                StreamUtils.getStreamById(mStream.getId())
                        .done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                if (mContext == null || mContext.isFinishing()) {
                                    return;
                                }
                                RequestSuccess requestSuccess = (RequestSuccess) result;
                                mStream = (Stream) requestSuccess.getObjData();
                                if (mStream != null) {
                                    ArrayList<Integer> arrayList = new ArrayList<>();
                                    // Same as the auction button, but collects the ids of the
                                    // products on the stream.
                                    if (mStream.getProductLists() != null) {
                                        for (Article item : mStream.getProductLists()) {
                                            arrayList.add(item.getId());
                                        }
                                    }
                                    StreamProductSelectFragment fragment = StreamProductSelectFragment.newInstance(mStream.getId(), arrayList, 2);
                                    BottomFragment bottomFragment = BottomFragment.newInstance();
                                    bottomFragment.show(mContext.getSupportFragmentManager(), "FullSheetDialogFragment");
                                    bottomFragment.show("上架产品", fragment);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected image is used. A null intent, a missing extra or an empty list
        // does nothing.
        if (requestCode == 9 && data != null) {
            ArrayList<TagPic> mUris = (ArrayList<TagPic>) data
                    .getSerializableExtra("select_result_tagpic");
            if (mUris != null && mUris.size() > 0) {
                mTagPic = mUris.get(0);
                uploadCover();
            }
        }
    }

    /**
     * Checks the network, uploads mTagPic, saves the returned URL as the stream's "litpic" value,
     * and then loads getMinDir into the cover view. Nothing is saved if the upload returns an
     * empty URL or the activity is finishing. A failed save shows the server's message in an
     * alert.
     */
    void uploadCover() {
        if (!UiUtils.isNetworkAvailable(getApplicationContext())) {
            UiUtils.showShortToast(getApplicationContext(), R.string.network_not_connect);
            return;
        }
        ExecuteHelper.UploadImgHelper.upload(mContext, mTagPic, "image", new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(final TagPic data) {
                if (mContext != null && !mContext.isFinishing() && !StringUtils.isEmpty(data.getUrl())) {
                    StreamUtils.setStreamValue(mStream.getId(), "litpic", data.getUrl())
                            .done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    if (mContext != null && !mContext.isFinishing()) {
                                        Glide.with(mContext).load(data.getMinDir()).into((ImageView) findViewById(R.id.edit_cover));
                                    }
                                }
                            })
                            .fail(new FailCallback() {
                                @Override
                                public void onFail(Object result) {
                                    RequestFail requestFail = (RequestFail) result;
                                    TipUtils.alert(mContext, requestFail.getTitle());
                                }
                            });
                }
            }
        });
    }

    /**
     * Refreshes once right away with false, then with true on every tick. Timer runs its task on
     * its own background thread, so the task only posts a message. The Handler then runs refresh
     * on the looper of the thread that created it. clearTimer runs first so that repeated calls do
     * not leave an older timer polling.
     */
    public void iniLoadFromNet() {
        refresh(false);
        clearTimer();
        timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        refresh(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes 5000 ms after scheduling, then one every 5000 ms.
        timer.schedule(task, 5 * 1000, 5 * 1000);
    }

    /**
     * Cancels both the timer and the task so no later tick fires. Any exception is logged rather
     * than thrown.
     */
    public void clearTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
        } catch (Exception e) {
            com.talnovik.base.utils.Helper.log(e.getMessage());
        }
    }

    /**
     * Stream id that the most recent refresh asked for.
     */
    int currentLoadId;

    /**
     * selectHttp is passed through to getStreamById: false for the first load, true for every
     * poll.
     */
    void refresh(boolean selectHttp) {
        if (mStream != null) {
            currentLoadId = mStream.getId();
            StreamUtils.getStreamById(mStream.getId(), selectHttp)
                    .done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            if (mContext == null || mContext.isFinishing()) {
                                return;
                            }
                            RequestSuccess requestSuccess = (RequestSuccess) result;
                            Stream item = (Stream) requestSuccess.getObjData();
                            // A response whose stream id differs from the latest request is
                            // dropped, so it never reaches the list or the flipper.
                            if (item.getId() == currentLoadId) {
                                reFreshList((RecyclerView) findViewById(R.id.commentList), (TextView) findViewById(R.id.tips), item);
                                iniWelcomeList((ViewFlipper) findViewById(R.id.welcomeLayout), item);
                            }
                        }
                    });
        }
    }

    /**
     * Makes sure the comment list exists so the adapter always wraps a real list. That same list
     * is what reFreshList appends to through getData.
     */
    void iniList(RecyclerView recyclerView, TextView tips, Stream stream) {
        UiUtils.logDebug("iniList");
        if (stream.getCommentLists() == null) {
            stream.setCommentLists(new ArrayList<AuctionDialog>());
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mCommentAdapter = new ListStreamCommentAdapter(stream.getCommentLists());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mCommentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // On an empty list, findLastCompletelyVisibleItemPosition returns -1
                // (RecyclerView.NO_POSITION) and totalItemCount - 1 is also -1, so an empty list
                // counts as scrolled to the end. Reaching the end also hides the tips banner.
                if (lastVisibleItem == (totalItemCount - 1)) {
                    isListScrollEnd = true;
                    tips.setVisibility(View.GONE);
                } else {
                    isListScrollEnd = false;
                }
                UiUtils.logDebug("isListScrollEnd:" + isListScrollEnd);
            }
        });
        try {
            // Opens at the newest comment. With no comments the position is -1; any exception is
            // caught and logged.
            recyclerView.scrollToPosition(mCommentAdapter.getData().size() - 1);
        } catch (Exception e) {
            UiUtils.logDebug(e.getMessage());
        }
        // reFreshList shows the tips banner when comments arrive while the user is scrolled up.
        // Tapping it jumps to the last comment.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    recyclerView.scrollToPosition(mCommentAdapter.getData().size() - 1);
                } catch (Exception e) {
                    com.talnovik.base.utils.Helper.log(e.getMessage());
                }
            }
        });
    }

    /**
     * Adds one welcome view to the flipper for each viewer whose uid is not yet in welcomeList.
     * Views added earlier stay in place.
     */
    void iniWelcomeList(ViewFlipper viewFlipper, Stream stream) {
        if (stream.getViewerList() != null) {
            for (ViewerData item : stream.getViewerList()) {
                if (!contains(welcomeList, item)) {
                    welcomeList.add(item);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_stream_user_welcome, null);
                    TextView tips = (TextView) view.findViewById(R.id.txt);
                    tips.setText("欢迎 " + item.getUserData().getNickname() + " 来到直播间");
                    viewFlipper.addView(view);
                }
            }
        }
    }

    /**
     * Compares uids with ==. An empty or null list always gives false.
     */
    boolean contains(ArrayList<ViewerData> welcomeList, ViewerData item) {
        if (welcomeList != null && welcomeList.size() > 0) {
            for (ViewerData item1 : welcomeList) {
                if (item1.getUserData().getUid() == item.getUserData().getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends only the polled comments whose id is not already in the adapter. For example, if the
     * adapter holds ids 1, 2 and 3 and the poll returns 2, 3, 4 and 5, then 4 and 5 are added. If
     * the user was at the end, the list scrolls to index 4; otherwise the tips banner appears. A
     * null comment list from the server leaves everything as it was.
     */
    void reFreshList(RecyclerView recyclerView, TextView tips, Stream stream) {
        UiUtils.logDebug("reFreshList");
        if (stream.getCommentLists() == null) {
            return;
        }
        ArrayList<AuctionDialog> arrayList = new ArrayList<>();
        for (AuctionDialog item : stream.getCommentLists()) {
            // The cast selects the AuctionDialog overload of contains, which matches by comment
            // id.
            if (!contains((ArrayList<AuctionDialog>) mCommentAdapter.getData(), item)) {
                arrayList.add(item);
            }
        }
        if (arrayList.size() > 0) {
            // An empty adapter forces auto-scroll, since the user cannot have scrolled away from
            // anything yet.
            isListScrollEnd = mCommentAdapter.getData() == null || mCommentAdapter.getData().size() <= 0 ? true : isListScrollEnd;
            mCommentAdapter.getData().addAll(arrayList);
            mCommentAdapter.notifyDataSetChanged();
            UiUtils.logDebug("isListScrollEnd:" + isListScrollEnd);
            if (isListScrollEnd) {
                // The smooth scroll runs 100 ms later through a new Handler, which uses the
                // current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(mCommentAdapter.getData().size() - 1);
                    }
                }, 100);
            } else {
                tips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches comments by getId. An empty or null list always gives false.
     */
    boolean contains(ArrayList<AuctionDialog> list, AuctionDialog item) {
        if (list != null && list.size() > 0) {
            for (AuctionDialog item1 : list) {
                if (item1.getId() == item.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            clearTimer();
        } catch (Exception e) {
        }
    }
}
