/*
 * Shows a one-to-one chat with the user whose id arrives as the intent extra toUserId, merging
 * messages from a local database with unread messages fetched from the server. onCreate injects
 * the views and calls init, which builds the list; loadData then fills it from the first database
 * page and a network fetch. A five-second timer and a broadcast receiver both call
 * loadNetWork(true) to pull new messages, and scrolling to the top loads older database pages.
 * Text, images and goods are sent the same way: build a Message with a temporary id, save it to
 * the database, add it to the shared mLists, refresh the adapter, then call the server and update
 * both the in-memory and stored copies with the result. onDestroy unregisters the receiver,
 * rewrites avatars and stops the timer.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.keyboard.EmoticonsKeyBoardBar;
import com.keyboard.utils.Utils;
import com.keyboard.view.EmoticonsEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListMessageAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Chat;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Message;
import com.selroza.wenwan.model.MessageGoods;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.service.MessageReceiver;
import com.selroza.wenwan.ui.utils.EmoticonsUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.ImageUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MessageUtils;
import com.selroza.wenwan.ui.utils.PasswordUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a nonzero toUserId extra; without it only an error tip is shown, and the activity finishes
 * when that tip hides.
 */
public class MessagePageNewActivity extends BaseActivity {
    /**
     * Points at this activity itself, which is why it can be cast to Activity for the adapter,
     * dialogs and the upload helper.
     */
    private Context mContext = MessagePageNewActivity.this;

    @ViewInject(value = R.id.title_title)
    private TextView mTitleTitle;

    //发送商品组件相关
    @ViewInject(value = R.id.message_send_goods_wrap)
    private ViewGroup mSendWrap;
    @ViewInject(value = R.id.message_send_goods_pic)
    private ImageView mSendPic;
    @ViewInject(value = R.id.message_send_goods_title)
    private TextView mSendTitle;
    @ViewInject(value = R.id.message_send_goods_price)
    private TextView mSendPrice;
    @ViewInject(value = R.id.message_send_goods_user)
    private TextView mSendUser;
    @ViewInject(value = R.id.message_send_goods_btn)
    private TextView mSendBtn;

    //列表相关
    @ViewInject(value = R.id.list)
    private ListView mListView;
    /**
     * Built in iniPage over mLists, so every change to mLists must be followed by
     * notifyDataSetChanged to show up.
     */
    private ListMessageAdapter mAdapter;
    /**
     * The one list behind the adapter, kept ascending by date through sortList; all additions go
     * through addToList, which merges entries that share a message id.
     */
    private ArrayList<Message> mLists = new ArrayList<>();

    //顶部的loading
    private ViewGroup mHeaderLoading;

    private MsgPushReceiver receiver;
    /**
     * Database page last merged into the list; it starts at 1 and advances only when the next page
     * returns rows.
     */
    private int mPage = 1;
    /**
     * Set by onScroll whenever the first visible position is 0; the loading header counts as
     * position 0.
     */
    boolean mIsScrollTop = false;
    /**
     * Cleared once a database page comes back null or empty, after which reaching the top no
     * longer loads anything.
     */
    boolean mDbHasMoreData = true;
    @ViewInject(value = R.id.message_disable_cover)
    private View mDisableWrap;

    //footer相关
    @ViewInject(value = R.id.message_footbar_input)
    private EmoticonsEditText mInputTxt;
    @ViewInject(value = R.id.message_footbar_btn_img)
    private View mBtnImg;
    @ViewInject(value = R.id.message_footbar_btn_face)
    private View mBtnFace;
    @ViewInject(value = R.id.message_footbar_toolbar_face)
    private EmoticonsKeyBoardBar mBarFace;
    @ViewInject(value = R.id.message_footbar_toolbar_img)
    private ViewGroup mBarImg;
    @ViewInject(value = R.id.btnSend)
    private TextView mBtnSend;
    @ViewInject(value = R.id.message_footbar_toolbar_camera)
    private Button mBtnCamera;
    @ViewInject(value = R.id.message_footbar_toolbar_album)
    private Button mBtnAlbum;
    private File cameraFile;

    //发送人的信息
    private String userName;
    private String userAvatar;
    /**
     * Built from the optional goods extra; null when no goods were passed, which hides the
     * send-goods bar.
     */
    private MessageGoods mGoods;
    /**
     * The intent default of 0 is treated as a missing partner; onCreate skips all setup in that
     * case.
     */
    private int toUserId;
    /**
     * Created only when toUserId is nonzero; cancelled in onDestroy.
     */
    Timer timer;

    @OnClick(value = R.id.back)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(value = R.id.user)
    public void onUser(View v) {
        IntentUtils.intentToMemberHome(mContext, toUserId, userName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);


        // Inflated with a null parent; iniPage adds it to the list as a header and it stays hidden
        // except while an older page is loading.
        mHeaderLoading = (ViewGroup) getLayoutInflater().inflate(R.layout.vw_message_loading, null);

        // Fills every @ViewInject field and binds the @OnClick methods; all view fields are null
        // until this runs, so it must come before any view use below.
        ViewUtils.inject(this);
        // The emoticon database is filled only if it has not been filled yet, and this must happen
        // before the keyboard bar's builder reads it.
        if (!Utils.isInitDb(this)) {
            EmoticonsUtils.initEmoticonsDB(getApplicationContext());
        }


        mBarFace.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mBarFace.setEditText(mInputTxt);

        toUserId = getIntent().getIntExtra("toUserId", 0);
        userName = getIntent().getStringExtra("nickname");
        Goods goods = (Goods) getIntent().getSerializableExtra("goods");
        if (goods != null) {
            mGoods = new MessageGoods();
            mGoods.setTitle(goods.getGoods_name());
            mGoods.setLitpic(goods.getGoods_litpic());
            mGoods.setNickname(goods.getSeller_name());
            // The price shown on the goods bar includes the shipping fee.
            mGoods.setPrice(goods.getGoods_price() + goods.getShipping_fee());
            // The goods id stored as execcmd is later sent to the server as the content of the
            // goods message in sendGoods.
            mGoods.setExectype("cid");
            mGoods.setExeccmd(goods.getGoods_id());

            mGoods.setContype(goods.getContype());
            mGoods.setAskPrice(goods.getAskPrice());
        }

        userAvatar = getIntent().getStringExtra("avatar");
        // With no partner id, none of the list, timer, receiver or permission check is set up.
        if (toUserId == 0) {
            TipDialog popup = new TipDialog((Activity) mContext);
            popup.show(R.drawable.ic_alert_white, getString(R.string.error_unknown), true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        } else {
            init();

            //网络获取信息
            timer = new Timer();
            // The handler is created on the main thread, so loadNetWork runs on the UI thread even
            // though the TimerTask fires on the timer's own thread.
            final Handler handler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (msg.what == 1) {
                        UiUtils.logDebug("timer load from netWork");
                        loadNetWork(true);
                    }
                    super.handleMessage(msg);
                }
            };
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // First fetch after 5000 ms, then one every 5000 ms until onDestroy cancels the timer.
            timer.schedule(timerTask, 1000 * 5, 1000 * 5);

            //注册广播
            receiver = new MsgPushReceiver();
            // Registered only in this branch, which is why onDestroy checks receiver for null
            // before unregistering.
            registerReceiver(receiver, new IntentFilter(MessageReceiver.ACTION));

            //验证是否允许聊天
            MessageUtils.isUserSupportChat(mContext, toUserId, new MessageUtils.SupportCallBack() {

                @Override
                public void error(String msg) {
                }

                @Override
                public void support(String ok) {
                    mDisableWrap.setVisibility(View.GONE);
                }

                @Override
                public void notSupport(String msg) {
                    mDisableWrap.setVisibility(View.VISIBLE);
                    // When chatting is refused, the goods bar is hidden too, so a goods message
                    // cannot be sent.
                    mSendWrap.setVisibility(View.GONE);

                    AlertDialog cancelDialog = new AlertDialog(mContext);
                    cancelDialog.builder();
                    cancelDialog.setMsg(msg);
                    cancelDialog.setPositiveButton("知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelDialog.hide();
                        }
                    });
                    cancelDialog.show();
                }
            });
        }
    }

    /**
     * Reacts to MessageReceiver.ACTION broadcasts carrying a Chat; it refetches only when the
     * chat's toUserId matches this screen's partner and ignores all others.
     */
    public class MsgPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Chat chat = (Chat) intent.getSerializableExtra("chat");
                if (chat != null) {
                    if (chat.getToUserId() == toUserId) {
                        loadNetWork(true);
                    }
                }
            }
        }
    }


    /**
     * Must run after view injection; it resets mPage to 1 and clears mLists before the list and
     * its data are built.
     */
    public void init() {
        if (userName != null)
            mTitleTitle.setText(userName);
        else
            mTitleTitle.setText("");
        iniBtnImg();
        iniBtnFace();
        iniInputTxt();
        iniImgSelect();

        mPage = 1;
        mLists.clear();
        iniPage();
    }


    /**
     * The header is added before setAdapter, an order older ListView versions require; loadData
     * runs before the scroll listener is installed.
     */
    public void iniPage() {
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mAdapter = new ListMessageAdapter((Activity) mContext, mLists);

        mListView.addHeaderView(mHeaderLoading);
        mHeaderLoading.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        loadData();


        iniListViewScroll();
        iniSendGoods();

    }

    //发送商品逻辑
    private void iniSendGoods() {

        if (mGoods != null) {
            mSendWrap.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .centerCrop().placeholder(R.drawable.ic_loading_default);
            Glide.with(mContext).load(mGoods.getLitpic()).apply(options).into(mSendPic);
            mSendTitle.setText(mGoods.getTitle());
            // Price and seller are blanked when an ask price is set or the price is zero, so a
            // priced item shows both lines only when askPrice is 0 or less and price is nonzero.
            if (mGoods.getAskPrice() > 0 || mGoods.getPrice() == 0) {
                mSendPrice.setText("");
                mSendUser.setText("");
            } else {
                mSendPrice.setText("￥" + mGoods.getPrice());
                mSendUser.setText("卖家:" + mGoods.getNickname());
            }


            mSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bar hides before sending, so each screen can send the goods only once.
                    mSendWrap.setVisibility(View.GONE);
                    sendGoods();
                }
            });

        } else
            mSendWrap.setVisibility(View.GONE);

    }

    //列表滚动事件
    private void iniListViewScroll() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading happens only when scrolling stops at the top and more data may exist.
                // Example: with page 1 shown, page 2 returns 20 rows so mPage becomes 2; if page 3
                // is empty, mDbHasMoreData turns false and the header is hidden once iniTopData
                // runs.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mIsScrollTop && mDbHasMoreData) {
                        mHeaderLoading.setVisibility(View.VISIBLE);
                        ArrayList<Message> list = loadDb(mPage + 1);
                        if (list != null && list.size() > 0) {
                            mPage = mPage + 1;
                        } else {
                            mDbHasMoreData = false;
                        }
                        // Called even for a null or empty page, because iniTopData is what hides
                        // the header again.
                        iniTopData(list);
                        // Passes false so a fetch made while the user reads older messages does
                        // not jump the list to the end.
                        loadNetWork(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                mIsScrollTop = i == 0;
            }
        });

    }

    /**
     * Merges an older page after a one-second delay, which keeps the header visible meanwhile. The
     * adapter's first item is captured before the merge so the view can be moved back to it.
     */
    private void iniTopData(final ArrayList<Message> list) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message first = null;
                if (mAdapter.getCount() > 0)
                    first = (Message) mAdapter.getItem(0);
                if (list != null) {
                    for (Message msg : list) {
                        addToList(msg);
                    }
                }
                // The sort, refresh and reposition only run when a previous top item exists and
                // the list has more than 50 entries. Otherwise the list is sorted and refreshed
                // without repositioning, and the header is hidden.
                if (first != null && mLists.size() > 50) {
                    final Message tempFinal = first;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sortList();
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(mAdapter.getPosition(tempFinal));
                                mHeaderLoading.setVisibility(View.GONE);
                            } catch (Exception e) {

                            }
                        }
                    }, 0);
                } else {
                    sortList();
                    mAdapter.notifyDataSetChanged();
                    mHeaderLoading.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }


    /**
     * Compares only with the last element: if the list is empty or the new date is later, the
     * message goes to the front, otherwise to the end. Example: last date 100 and new date 150
     * puts it first; new date 90 appends it. Callers run sortList afterwards to fix the real
     * order.
     */
    public void addToList(Message message) {
        if (message != null) {
            if (mLists.size() == 0) {
                addToListAtFirst(message);
            } else if (message.getDate() > mLists.get(mLists.size() - 1).getDate()) {
                addToListAtFirst(message);
            } else {
                addToListAtEnd(message);
            }

        }
    }

    /**
     * Scans the whole list for the same message id (TextUtils.equals also matches two null ids);
     * on a match the objects go to Message.fillMessage instead of being added, so each id appears
     * once.
     */
    public void addToListAtEnd(Message message) {
        Message findMsg = null;
        for (Message temp : mLists) {
            if (TextUtils.equals(message.getMessageId(), temp.getMessageId())) {
                findMsg = temp;
                break;
            }
        }
        if (findMsg == null) {
            mLists.add(message);
        } else
            Message.fillMessage(message, findMsg);
    }

    /**
     * Same duplicate check as addToListAtEnd, but a new message is inserted at index 0.
     */
    public void addToListAtFirst(Message message) {
        Message findMsg = null;
        for (Message temp : mLists) {
            if (TextUtils.equals(message.getMessageId(), temp.getMessageId())) {
                findMsg = temp;
                break;
            }
        }
        if (findMsg == null) {
            mLists.add(0, message);
        } else
            Message.fillMessage(message, findMsg);
    }

    /**
     * Does nothing without a logged-in user; otherwise an existing row with the same user id and
     * message id is filled and updated, and only a new id is inserted.
     */
    public void saveToDb(Message message) {
        if (mApp.getUser_2() != null) {
            Message dbMsg = Message.findMessageFromDb(mContext, mApp.getUser_2().getId(), message.getMessageId());
            if (dbMsg != null) {
                Message.fillMessage(message, dbMsg);
                Message.upateMessageToDb(mContext,dbMsg);
            } else {
                Message.saveMessageToDb(mContext, message);
            }
        }
    }


    /**
     * Holds the latest unread-messages request so loadNetWork can cancel it before starting
     * another; a failure to cancel is ignored.
     */
    private HttpHandler mHandler;

    /**
     * needToGotoEnd is true for timer, broadcast and initial loads, and false for the top-scroll
     * load.
     */
    private void loadNetWork(final boolean needToGotoEnd) {
        if (mHandler != null)
            try {
                mHandler.cancel();
            } catch (Exception e) {

            }
        mHandler = MessageUtils.getMessageNotRead(mContext, toUserId, new MessageUtils.MessageCallBack() {
            @Override
            public void success(ArrayList<Message> messages) {
                // Each message is merged into the list, stored, and the list resorted; the adapter
                // is notified once after the loop, and a null or empty result changes nothing and
                // does not scroll.
                if (messages != null && messages.size() > 0) {
                    for (Message msg : messages) {
                        addToList(msg);
                        saveToDb(msg);
                        sortList();
                    }
                    mAdapter.notifyDataSetChanged();
                    if (needToGotoEnd) {
                        gotoEnd();
                    }
                }
            }

            @Override
            public void success(String json, Message message) {

            }

            @Override
            public void error(String json) {
            }
        });
    }

    /**
     * Returns null without a logged-in user; otherwise the page number is passed straight to the
     * database query for this pair of users.
     */
    private ArrayList<Message> loadDb(int page) {
        if (mApp.getUser_2() == null)
            return null;
        else
            return (ArrayList<Message>) Message.getAllMessageFromDb(mContext, mApp.getUser_2().getId(), toUserId, page);
    }

    /**
     * The network request starts first and completes later; the database page is merged right
     * away, and gotoEnd is posted even when the page was empty.
     */
    public void loadData() {
        loadNetWork(true);
        ArrayList<Message> msgs = loadDb(mPage);
        if (msgs != null && msgs.size() > 0) {
            for (Message msg : msgs) {
                addToList(msg);
                sortList();
                mAdapter.notifyDataSetChanged();
            }
        }

        gotoEnd();
    }

    /**
     * Ascending by date, so the oldest message sits at the top and the newest at the bottom, where
     * gotoEnd scrolls. Collections.sort is stable, so messages with equal dates keep their current
     * order.
     */
    public void sortList() {
        Collections.sort(mLists, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((Message) o1).getDate().compareTo(((Message) o2).getDate());
            }
        });
    }


    /**
     * Toggles the image toolbar and always hides the emoticon bar. Closing the toolbar reopens the
     * keyboard; opening it closes the keyboard first and shows the bar 100 ms later, after the
     * keyboard has had time to go.
     */
    private void iniBtnImg() {
        mBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBarFace.setVisibility(View.GONE);

                if (mBarImg.getVisibility() == View.VISIBLE) {
                    mBarImg.setVisibility(View.GONE);
                    Utils.openSoftKeyboard(mInputTxt);
                } else {
                    Utils.closeSoftKeyboard(mContext);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBarImg.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                }
            }
        });
    }

    /**
     * Mirror of iniBtnImg for the emoticon bar: the image toolbar is always hidden, and showing
     * the emoticon bar is delayed 100 ms after closing the keyboard.
     */
    private void iniBtnFace() {
        mBtnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarImg.setVisibility(View.GONE);
                if (mBarFace.getVisibility() == View.VISIBLE) {
                    mBarFace.setVisibility(View.GONE);
                    Utils.openSoftKeyboard(mInputTxt);
                } else {
                    Utils.closeSoftKeyboard(mContext);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBarFace.setVisibility(View.VISIBLE);
                        }
                    }, 100);

                }
            }
        });
    }

    /**
     * The camera button is hidden, so only the album is offered; request code 9 here is the one
     * onActivityResult checks for picked images.
     */
    private void iniImgSelect() {
        mBtnCamera.setVisibility(View.GONE);
        mBtnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动MultiImageSelectorActivity
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                // 默认选择
                ArrayList<String> path = new ArrayList<String>();
                intent.putExtra("selectedPics", path);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 9);
            }
        });
    }

    /**
     * Touching the input hides both toolbars and opens the keyboard; returning false lets the
     * EditText still handle the touch itself.
     */
    private void iniInputTxt() {
        mInputTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBarFace.setVisibility(View.GONE);
                mBarImg.setVisibility(View.GONE);
                Utils.openSoftKeyboard(mInputTxt);
                return false;
            }
        });

        mInputTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Only the key-down of Enter sends, and returning true consumes it so no newline
                // is typed; sendText ignores blank text.
                if (i == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String sendText = mInputTxt.getText().toString();
                    sendText(sendText);
                    return true;
                } else
                    return false;
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button appears only when trimmed text is non-empty, so typing only
                // spaces keeps it hidden.
                if (mInputTxt.getText().toString() == null || TextUtils.isEmpty(mInputTxt.getText().toString().trim())) {
                    mBtnSend.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }
        };
        mInputTxt.addTextChangedListener(watcher);

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sendText = mInputTxt.getText().toString();
                sendText(sendText);
            }
        });

    }


    //滚动到最后
    private void gotoEnd() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mAdapter.getCount() - 1);
                }
            }, 0);
        } catch (Exception e) {

        }
    }

    //发送商品逻辑
    private void sendGoods() {
        // Requires a logged-in user and goods to send.
        if (!mApp.isLogin() || mGoods == null)
            return;
        // Message dates are Unix seconds, for example 1 700 000 000 123 ms gives 1 700 000 000.
        // The temporary id made here is later replaced by the id the server returns.
        final long rawDate = new Date().getTime() / 1000;
        final String tempMessageId = PasswordUtils.generateRsaKey(rawDate);
        final Message message = new Message();
        message.setActionAvatar(mApp.getUser_2().getAvatar());
        // 11 is set before the server replies; the callbacks below change it to 13 on success or
        // 12 on error.
        message.setState(11);
        Gson gson = new Gson();
        // The whole goods object is stored as JSON in the message data.
        String json = gson.toJson(mGoods);
        message.setData(json);
        message.setMessageId(tempMessageId);
        message.setType(4);
        message.setDate(rawDate);
        message.setActionUid(mApp.getUser_2().getId());
        message.setToUserId(toUserId);
        message.setUserId(mApp.getUser_2().getId());

        // Stored before being added to the list, then read back by its temporary id so the
        // callbacks can update the stored row through dbMessage while message keeps the in-memory
        // copy in step.
        Message.saveMessageToDb(mContext, message);

        addToList(message);
        final Message dbMessage = Message.findMessageFromDb(mContext, mApp.getUser_2().getId(), tempMessageId);

        sortList();
        mAdapter.notifyDataSetChanged();
        mInputTxt.setText("");
        gotoEnd();

        // The server gets the goods execcmd as content, type 4 and the temporary id.
        MessageUtils.saveMessage(mContext, toUserId, String.valueOf(mGoods.getExeccmd()), 4, tempMessageId, new MessageUtils.MessageCallBack() {
            @Override
            public void success(ArrayList<Message> messages) {
            }

            @Override
            public void success(String json, Message messageResult) {
                // Both copies take the server's message id, so a later fetch of the same message
                // merges by id instead of adding a duplicate.
                dbMessage.setState(13);
                dbMessage.setMessageId(messageResult.getMessageId());

                message.setState(13);
                message.setMessageId(messageResult.getMessageId());
                Message.upateMessageToDb(mContext, dbMessage);
                sortList();
                mAdapter.notifyDataSetChanged();
                // The conversation summary is updated with a fixed goods label rather than the
                // JSON data.
                saveChat("[商品]");
            }

            @Override
            public void error(String json) {
                message.setState(12);
                dbMessage.setState(12);
                Message.upateMessageToDb(mContext, dbMessage);
                sortList();
                mAdapter.notifyDataSetChanged();
                saveChat("[商品]发送失败");
            }
        });
    }

    //发送文本逻辑
    private void sendText(final String message) {
        if (StringUtils.isEmpty(message.trim()) || !mApp.isLogin())
            return;

        final long rawDate = new Date().getTime() / 1000;
        final String tempMessageId = PasswordUtils.generateRsaKey(rawDate);
        final Message msgTemp = new Message();
        msgTemp.setActionAvatar(mApp.getUser_2().getAvatar());
        msgTemp.setState(11);
        msgTemp.setData(message);
        msgTemp.setMessageId(tempMessageId);
        msgTemp.setType(0);
        msgTemp.setDate(rawDate);
        msgTemp.setActionUid(mApp.getUser_2().getId());
        msgTemp.setToUserId(toUserId);
        msgTemp.setUserId(mApp.getUser_2().getId());

        Message.saveMessageToDb(mContext, msgTemp);

        addToList(msgTemp);
        final Message dbMessage = Message.findMessageFromDb(mContext, mApp.getUser_2().getId(), tempMessageId);
        sortList();
        mAdapter.notifyDataSetChanged();
        mInputTxt.setText("");
        gotoEnd();

        // On success the summary uses the data the server returned; the error path marks both
        // copies failed but leaves the summary unchanged.
        MessageUtils.saveMessage(mContext, toUserId, message, 0, tempMessageId, new MessageUtils.MessageCallBack() {
            @Override
            public void success(ArrayList<Message> messages) {
            }

            @Override
            public void success(String json, Message messageResult) {
                dbMessage.setState(13);
                dbMessage.setMessageId(messageResult.getMessageId());

                msgTemp.setState(13);
                msgTemp.setMessageId(messageResult.getMessageId());

                Message.upateMessageToDb(mContext, dbMessage);
                sortList();
                mAdapter.notifyDataSetChanged();
                saveChat(messageResult.getData());
            }

            @Override
            public void error(String json) {
                msgTemp.setState(12);
                dbMessage.setState(12);
                Message.upateMessageToDb(mContext, dbMessage);
                sortList();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    //发送图片逻辑
    private void sendPic(final TagPic tagPic) {
        // Needs a non-empty local path to the image and a logged-in user.
        if (tagPic.getMinDir() == null || TextUtils.isEmpty(tagPic.getMinDir()) || !mApp.isLogin())
            return;

        mBarImg.setVisibility(View.GONE);

        final long rawDate = new Date().getTime() / 1000;
        final String tempMessageId = PasswordUtils.generateRsaKey(rawDate);
        final Message message = new Message();
        message.setActionAvatar(mApp.getUser_2().getAvatar());
        message.setState(11);
        // The local image path serves as data, so the picture can show before the upload finishes.
        message.setData(tagPic.getMinDir());
        message.setMessageId(tempMessageId);
        message.setType(1);
        message.setDate(rawDate);
        message.setActionUid(mApp.getUser_2().getId());
        message.setToUserId(toUserId);
        message.setW(0);
        message.setH(0);
        try {
            // inJustDecodeBounds reads only the image header, filling outWidth and outHeight
            // without decoding pixels; if decoding throws, W and H keep the 0 set above.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tagPic.getMinDir(), options);
            message.setW(options.outWidth);
            message.setH(options.outHeight);
        } catch (Exception e) {

        }

        message.setUserId(mApp.getUser_2().getId());
        Message.saveMessageToDb(mContext, message);
        addToList(message);
        final Message dbMessage = Message.findMessageFromDb(mContext, mApp.getUser_2().getId(), tempMessageId);

        sortList();
        mAdapter.notifyDataSetChanged();
        mInputTxt.setText("");
        gotoEnd();

        // Two stages: the image is uploaded first, and only an upload result with a URL is then
        // saved as a type 1 message under the same temporary id.
        ExecuteHelper.UploadChatImgHelper.upload((Activity) mContext, tagPic, new ExecuteHelper.ImageUploadCallBack() {
            @Override
            public void success(TagPic tagPic) {
                if (tagPic.getUrl() != null) {
                    MessageUtils.saveMessage(mContext, toUserId, tagPic.getUrl(), 1, tempMessageId, new MessageUtils.MessageCallBack() {
                        @Override
                        public void success(ArrayList<Message> messages) {
                        }

                        @Override
                        public void success(String json, Message messageResult) {
                            // Besides the state and id, data, W and H are replaced with the
                            // server's values in both copies.
                            dbMessage.setState(13);
                            dbMessage.setMessageId(messageResult.getMessageId());
                            dbMessage.setData(messageResult.getData());
                            dbMessage.setW(messageResult.getW());
                            dbMessage.setH(messageResult.getH());

                            message.setState(13);
                            message.setMessageId(messageResult.getMessageId());
                            message.setData(messageResult.getData());
                            message.setW(messageResult.getW());
                            message.setH(messageResult.getH());

                            Message.upateMessageToDb(mContext, dbMessage);
                            sortList();
                            mAdapter.notifyDataSetChanged();
                            saveChat("[图片]");
                        }

                        @Override
                        public void error(String json) {
                            message.setState(12);
                            dbMessage.setState(12);
                            Message.upateMessageToDb(mContext, dbMessage);
                            sortList();
                            mAdapter.notifyDataSetChanged();
                            saveChat("[图片]发送失败");
                        }
                    });

                } else {
                    // An upload result without a URL marks the message failed without calling the
                    // server.
                    message.setState(12);
                    dbMessage.setState(12);
                    Message.upateMessageToDb(mContext, dbMessage);
                    sortList();
                    mAdapter.notifyDataSetChanged();
                    saveChat("[图片]发送失败");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; request 6 compresses the camera file in the
        // background, and request 9 reads the images picked in the album.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                if (cameraFile != null && cameraFile.exists()) {
                    new CompressImageTask().execute(cameraFile);
                }
            }
            if (requestCode == 9) { //照册返回的图片
                ArrayList<TagPic> tagPics = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
                if (tagPics != null && tagPics.size() > 0) {
                    // Only the first picked image is sent, even if several were returned.
                    sendPic(tagPics.get(0));
                }
            }
        }
    }

    /**
     * Compresses a photo on a background thread and sends it from onPostExecute on the UI thread.
     * The result is an earlier compressed copy if one exists, else a freshly compressed copy, and
     * the original path if compression fails. Example: IMG_1.jpg maps to compress_IMG_1.jpg in the
     * external cache directory.
     */
    private class CompressImageTask extends AsyncTask<File, String, String> {

        TagPic tagpic;

        @Override
        protected String doInBackground(File... params) {
            // The TagPic is created once per task and keeps the original path as its local dir.
            if (tagpic == null) {
                tagpic = new TagPic();
                tagpic.setLocalDir(params[0].getAbsolutePath());
            }
            String fileName = params[0].getAbsolutePath().substring(params[0].getAbsolutePath().lastIndexOf("/") + 1);
            File tempFile = new File(getExternalCacheDir() + "/compress_" + fileName);
            if (tempFile.exists()) {
                return tempFile.getAbsolutePath();
            }
            boolean ok = ImageUtils.compressImageBySizeToFile(params[0].getAbsolutePath(), tempFile);
            if (ok) {
                return tempFile.toString();
            } else {
                return params[0].getAbsolutePath();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            tagpic.setMinDir(s);
            sendPic(tagpic);
        }
    }


    /**
     * Keeps the conversation row for this user pair up to date. A new row takes the intent's
     * avatar and nickname, type 0 and notRead 0; an existing row only gets the new date in seconds
     * and the new content.
     */
    public void saveChat(String content) {
        if (mApp.isLogin()) {
            Chat chat = Chat.findChatFromDb(mContext, mApp.getUser_2().getId(), toUserId);
            if (chat == null) {
                chat = new Chat();
                chat.setContent(content);
                chat.setDate(new Date().getTime() / 1000);
                chat.setPic(userAvatar);
                chat.setTitle(userName);
                chat.setType(0);
                chat.setNotRead(0);
                chat.setUserId(mApp.getUser_2().getId());
                chat.setToUserId(toUserId);
                Chat.saveChatToDb(mContext, chat);
                Chat.saveChatToDb(mContext, chat);
            } else {
                chat.setDate(new Date().getTime() / 1000);
                chat.setContent(content);
                Chat.upateChatToDb(mContext, chat);
            }
        }
    }

    /**
     * Each cleanup step has its own try block so a failure in one does not skip the rest:
     * receiver, then avatars, then timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        try {
            updateUserAvatar();
        } catch (Exception e) {

        }
        try {
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {

        }
    }


    //更新所有双方的头像信息
    private void updateUserAvatar() {
        if (mApp.isLogin() && mLists != null && mLists.size() > 0) {
            //取出最后一条接收的信息
            Message messageRecive= getLastMessageRecive();
            for (Message m : mLists) {
                //更新自己的头像信息
                if (m.getActionUid() == mApp.getUser_2().getId()) {
                    m.setActionAvatar(mApp.getUser_2().getAvatar());
                } else {
                    if (messageRecive != null) {
                        m.setActionAvatar(messageRecive.getActionAvatar());
                    }
                }
                //更新DB
                Message temp = Message.findMessageFromDb(mContext, m.getUserId(), m.getMessageId());
                if (temp != null) {
                    Message.upateMessageToDb(mContext,temp);
                }
            }

            //更新Chat
            if (messageRecive != null) {
                // The conversation row is looked up with the user id of the latest received
                // message, and its picture is set to that message's avatar.
                Chat chat =Chat.findChatFromDb(mContext,messageRecive.getUserId(),toUserId);
                if (chat !=null){
                    chat.setPic(messageRecive.getActionAvatar());
                    Chat.upateChatToDb(mContext,chat);
                }
            }
        }
    }

    //获取最后一条接受的信息
    private Message getLastMessageRecive(){
        Message result=null;
        if (mApp.isLogin() && mLists != null && mLists.size() > 0) {
            for (Message m : mLists) {
                if (m.getActionUid() != mApp.getUser_2().getId()){
                    if ( result==null || m.getDate()>result.getDate())
                    {
                        result=m;
                    }
                }
            }
        }
        return  result;
    }

}
