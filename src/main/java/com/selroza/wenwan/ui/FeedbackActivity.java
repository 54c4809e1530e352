package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ChatMessage;
import com.selroza.wenwan.model.Link;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.EmojiUtils;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.TimeFormatter;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：与客服的对话，可发文字、表情和图片
 */
public class FeedbackActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 1;

    @ViewInject(R.id.loadableContainer)
    LoadableContainer loadableContainer;

    @ViewInject(R.id.listview)
    ListView listView;

    @ViewInject(R.id.et_feedback)
    EditText inputEdit;

    @ViewInject(R.id.btn_face)
    ImageView faceButton;

    @ViewInject(R.id.btn_photo)
    ImageView photoButton;

    @ViewInject(R.id.vp_face)
    GridView emojiView;

    @ViewInject(R.id.photo_bar)
    View panelView;

    @ViewInject(R.id.nomore)
    View placeholderView;

    @ViewInject(R.id.chat_date)
    TextView timeView;

    @ViewInject(R.id.chat_description)
    TextView hintView;

    @ViewInject(R.id.pb_load_more)
    View moreView;

    FeedbackAdapter adapter;
    Handler handler = new FeedbackMessageHandler(this);

    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    List<Link> photoList = new ArrayList<Link>();
    int page = 1;
    int maxPage = 1;
    int recordCount;
    boolean hasMore;
    boolean loadingMore;
    boolean isSending;
    String nickname;
    String avatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);

        loadableContainer.setOnLoadableClickListener(new FeedbackRetryClickListener(this));
        adapter = new FeedbackAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && hasMore && !loadingMore) {
                    loadingMore = true;
                    page++;
                    moreView.setVisibility(View.VISIBLE);
                    loadMessages();
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        inputEdit.setOnKeyListener(new FeedbackKeyListener(this));
        inputEdit.setOnTouchListener(new FeedbackTouchListener(this));
        List<String> emojiNames = new ArrayList<String>();
        for (String emoji : EmojiUtils.emojis) {
            emojiNames.add(emoji.split(",")[1]);
        }
        emojiView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, emojiNames));
        emojiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputEdit.append((String) parent.getItemAtPosition(position));
            }
        });

        loadableContainer.showLoading();
        if (UiUtils.isNetworkAvailable(this)) {
            loadMessages();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_face, R.id.btn_photo, R.id.photo, R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_face:
                UiUtils.hideView(panelView);
                photoButton.setImageResource(R.drawable.ic_photo);
                if (emojiView.getVisibility() == View.VISIBLE) {
                    emojiView.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.ic_face);
                } else {
                    emojiView.setVisibility(View.VISIBLE);
                    faceButton.setImageResource(R.drawable.ic_keyboard);
                }
                break;
            case R.id.btn_photo:
                emojiView.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.ic_face);
                if (panelView.getVisibility() == View.VISIBLE) {
                    UiUtils.hideView(panelView);
                    photoButton.setImageResource(R.drawable.ic_photo);
                } else {
                    UiUtils.showView(panelView);
                    photoButton.setImageResource(R.drawable.ic_keyboard);
                }
                break;
            case R.id.photo:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("selectedPics", new ArrayList<TagPic>());
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, REQUEST_PHOTO);
                break;
            case R.id.btn_send:
                String content = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(content) && !isSending) {
                    sendMessage(content);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<TagPic> pics = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
            if (pics != null && pics.size() > 0) {
                uploadImage(pics.get(0).getLocalDir());
            }
        }
    }

    final void loadMessages() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.app.example:9696/app/feedback.php?action=list", params,
                new FeedbackListCallback(this));
    }

    private ChatMessage addOwnMessage(String content, String imgUrl) {
        ChatMessage message = new ChatMessage();
        message.setSendUid(app.getUser_2().getId());
        message.setContent(content);
        message.setImgUrl(imgUrl);
        message.setPostTime(String.valueOf(System.currentTimeMillis()));
        message.setStatus(1);
        messages.add(message);
        loadingMore = false;
        handler.sendEmptyMessage(3);
        return message;
    }

    final void sendMessage(String content) {
        isSending = true;
        inputEdit.setText("");
        addOwnMessage(content, "");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.app.example:9696/app/feedback.php?action=send", params,
                new FeedbackSendCallback(this));
    }

    private void uploadImage(String path) {
        ChatMessage message = addOwnMessage("", path);
        RequestParams params = new RequestParams();
        params.addBodyParameter("imgFile", new File(path), "image/jpeg");
        params.addBodyParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://upload.app.example:9696/app/upfile_api.php?filetype=image", params,
                new FeedbackUploadCallback(this, message));
    }

    final void sendImageMessage(String url) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("imgurl", url);
        params.addQueryStringParameter("token", app.getAuth().getToken());
        HttpHelper.getHttpUtils().send(RequestTags.requestTag,
                "https://data.app.example:9696/app/feedback.php?action=send", params,
                new FeedbackResendCallback(this));
    }

    class PhotoHolder {
        final FeedbackActivity activity = FeedbackActivity.this;
        CircleImageView avatarView;
        TextView timeView;
        TextView contentView;
        ImageView photoView;
        TextView statusView;
    }

    class FeedbackAdapter extends BaseAdapter {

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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).getSendUid() == app.getUser_2().getId() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean sent = getItemViewType(position) == 1;
            PhotoHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FeedbackActivity.this).inflate(
                        sent ? R.layout.row_feedback_sent_message : R.layout.row_feedback_received_message, null);
                holder = new PhotoHolder();
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.timeView = (TextView) convertView.findViewById(R.id.chat_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.photoView = (ImageView) convertView.findViewById(R.id.chat_image);
                holder.statusView = (TextView) convertView.findViewById(R.id.tag);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            final ChatMessage message = messages.get(position);
            String face = sent ? app.getUser_2().getAvatar() : avatar;
            ImageLoaderUtils.displayAvatar(face, holder.avatarView);
            holder.timeView.setText(TimeFormatter.formatTimeMillis(message.getPostTime()));
            if (!TextUtils.isEmpty(message.getImgUrl())) {
                UiUtils.hideView(holder.contentView);
                UiUtils.showView(holder.photoView);
                String url = message.getImgUrl();
                ImageLoaderUtils.displayImage(url.startsWith("http") || url.startsWith("HTTP") ? url : "file://" + url,
                        holder.photoView);
                holder.photoView.setOnClickListener(sent ? new FeedbackPhotoPreviewClickListener(holder, message)
                        : new FeedbackPhotoClickListener(holder, message));
            } else {
                UiUtils.hideView(holder.photoView);
                UiUtils.showView(holder.contentView);
                holder.contentView.setText(EmojiUtils.buildEmojiText(FeedbackActivity.this, message.getContent(),
                        (int) holder.contentView.getTextSize()));
            }
            if (holder.statusView != null) {
                if (message.getStatus() == 2) {
                    holder.statusView.setText(TextUtils.isEmpty(message.getTip()) ? "发送失败" : message.getTip());
                    UiUtils.showView(holder.statusView);
                } else if (message.getType() == 2) {
                    holder.statusView.setText(message.getMsgId() + "%");
                    UiUtils.showView(holder.statusView);
                } else {
                    UiUtils.hideView(holder.statusView);
                }
            }
            return convertView;
        }
    }
}
