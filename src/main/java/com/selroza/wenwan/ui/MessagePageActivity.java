package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ChatRecord;
import com.selroza.wenwan.model.Message;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.MessageUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私信对话：本地保存的记录分页显示，打开时从服务器取回记录
 */
public class MessagePageActivity extends BaseActivity {

    Activity context;

    @ViewInject(R.id.title_title)
    private TextView titleView;

    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.et_chat)
    private EditText chatEdit;

    View loadingView;
    MessageListAdapter adapter;
    LoadingDialog loadingDialog;
    DbUtils dbUtils;
    Handler handler = new MessageHandler(this);

    /**
     * This list is kept oldest first. loadFromDb reverses each page, and mergeMessages sorts by
     * time.
     */
    List<ChatRecord> messages = new ArrayList<ChatRecord>();
    /**
     * pageIndex is 0-based. Page 0 holds the newest pageSize records.
     */
    int pageIndex = 0;
    int pageSize = 20;
    boolean hasMoreHistory;
    boolean isLoadingMore;

    private int chatId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_page);
        ViewUtils.inject(this);
        context = this;

        chatId = getIntent().getIntExtra("uid", 0);
        titleView.setText(getIntent().getStringExtra("nickname"));
        loadingDialog = new LoadingDialog(this);
        dbUtils = DbUtils.create(this);

        messages.addAll(loadFromDb(pageIndex));
        // A full page suggests older records exist. For example, 20 stored records give true even
        // though no page 1 exists, while 19 give false.
        hasMoreHistory = messages.size() >= pageSize;
        loadingView = LayoutInflater.from(this).inflate(R.layout.vw_message_loading, listView, false);
        if (hasMoreHistory) {
            // The header is added before setAdapter, which older ListView versions require.
            // Passing false for isSelectable keeps it from being clickable.
            listView.addHeaderView(loadingView, null, false);
        }
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The handler is messaged only when scrolling stops with the first row, the header
                // if present, in view.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Posting defers the scroll until after the list has laid out its rows.
        listView.post(new ScrollToBottomTask(this));

        // Local records are already on screen. The server history comes in through
        // HistoryLoadCallback.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("touid", String.valueOf(chatId));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "http://api.service.example:9696/app/message.php?action=chathistory", params,
                new HistoryLoadCallback(this));
    }

    @OnClick(R.id.btn_back)
    public void onBack(View v) {
        finish();
    }

    @OnClick(R.id.btn_send)
    public void onSend(View v) {
        final String content = chatEdit.getText().toString();
        // Empty input is ignored. The field is cleared before sending, so the text lives on only
        // in the content variable.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        chatEdit.setText("");
        MessageUtils.saveMessage(this, chatId, content, 0, String.valueOf(System.currentTimeMillis()),
                new MessageUtils.MessageCallBack() {
                    @Override
                    public void success(ArrayList<Message> list) {
                    }

                    @Override
                    public void success(String json, Message message) {
                        ChatRecord record = new ChatRecord();
                        // The server's message id must parse as an int, or this throws inside the
                        // callback.
                        record.setId(Integer.parseInt(message.getMessageId()));
                        record.setChatId(chatId);
                        record.setContent(content);
                        record.setType(0);
                        record.setDate(message.getDate());
                        record.setStatus(1);
                        record.setUserId(app.getUser_2().getId());
                        record.setUserAvatar(app.getUser_2().getAvatar());
                        List<ChatRecord> sent = new ArrayList<ChatRecord>();
                        sent.add(record);
                        // Merging skips a record that already equals one on screen, such as one
                        // delivered by the history callback.
                        mergeMessages(sent);
                        try {
                            // A database failure is only logged. The message still appears in the
                            // list for this session.
                            dbUtils.saveOrUpdate(record);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        listView.post(new ScrollToBottomTask(MessagePageActivity.this));
                    }

                    @Override
                    public void error(String msg) {
                        UiUtils.showShortToast(context, msg);
                    }
                });
    }

    /**
     * 本地第 page 页记录（每页 pageSize 条，从最新往前），按时间先后返回
     */
    final List<ChatRecord> loadFromDb(int page) {
        // The query sorts newest first (descending date) and skips page * pageSize rows. For
        // example, page 2 with 20 per page skips 40 and returns records 41–60 counted from the
        // newest.
        List<ChatRecord> records = null;
        try {
            records = dbUtils.findAll(Selector.from(ChatRecord.class).where("chatId", "=", chatId)
                    .orderBy("date", true).limit(pageSize).offset(page * pageSize));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A database error or a null result gives an empty list, never null.
        if (records == null) {
            return new ArrayList<ChatRecord>();
        }
        // Reversing turns the newest-first page into oldest-first, to match the order of messages.
        Collections.reverse(records);
        return records;
    }

    /**
     * 加入尚未显示的记录，再按时间排序
     */
    @SuppressWarnings("unchecked")
    final void mergeMessages(List<ChatRecord> records) {
        // The scan is linear, so each merge costs records × messages comparisons. Equal records
        // repeated within the argument are also added only once.
        for (ChatRecord record : records) {
            boolean known = false;
            for (ChatRecord message : messages) {
                if (message.equals(record)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                messages.add(record);
            }
        }
        Collections.sort(messages, new MessageTimeComparator(this));
    }

    final void prependMessages(List<ChatRecord> records) {
        // No duplicate check or sort happens here. Callers must pass records older than those
        // shown, already oldest first.
        messages.addAll(0, records);
    }

    class MessageListAdapter extends BaseAdapter {

        final MessagePageActivity activity = MessagePageActivity.this;

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_record, null);
            }
            ChatRecord record = messages.get(position);
            TextView text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            ImageView image = (ImageView) convertView.findViewById(R.id.chat_image);
            ((TextView) convertView.findViewById(R.id.chat_date))
                    .setText(TimeFormatter.formatTimeMillis(String.valueOf(record.getDate())));
            View content;
            // Type 2 records show their content as an image. Every other type shows it as text.
            if (record.getType() == 2) {
                UiUtils.hideView(text);
                UiUtils.showView(image);
                ImageLoaderUtils.displayImage(record.getContent(), image,
                        new ImageLoadCallback(this, UiUtils.getScreenWidth(context) / 2));
                content = image;
            } else {
                UiUtils.hideView(image);
                UiUtils.showView(text);
                text.setText(record.getContent());
                content = text;
            }
            // The tag carries the record to the shared click and long-click listeners.
            content.setTag(record);
            content.setOnClickListener(new ContentClickListener(this));
            content.setOnLongClickListener(new ContentLongClickListener(this));
            return convertView;
        }
    }
}
