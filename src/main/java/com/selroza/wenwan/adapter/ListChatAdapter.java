package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Chat;
import com.selroza.wenwan.model.Message;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ListChatAdapter extends ArrayAdapter<Chat> {

    private List<Chat> mChats = new ArrayList<Chat>();
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    public ListChatAdapter(Activity context, List<Chat> chats) {
        super(context, 0, chats);
        mChats = chats;
        mContext = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
    }
    public OnDelete mOnDelete;
    public void setOnDelete(OnDelete onDelete){
        mOnDelete=onDelete;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Chat chat = mChats.get(position);
        if (convertView == null) {
            convertView = iniItemView(mInflater, new ViewHolder());
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ListChatAdapter mAdapter=this;
        fillItemView(mContext, holder, chat, mAdapter);
        holder.wrap.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AlertDialog alertDialog = new AlertDialog(mContext);
                alertDialog.builder();
                alertDialog.setMsg("确定删除该会话吗?");
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                alertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        Chat.deleteChatFromDb(mContext,chat);
                        new Message.DeleteChatMessageTask().execute(chat,mContext);
                        try{
                            mChats.remove(mChats.indexOf(chat));
                        }catch (Exception e){

                        }
                        mAdapter.notifyDataSetChanged();
                        if (mOnDelete!=null){
                            mOnDelete.onDelete(chat);
                        }
                    }
                });
                alertDialog.show();
                return false;
            }
        });
        return convertView;
    }

    class ViewHolder {
        ViewGroup wrap;
        ImageView pic;
        TextView title;
        TextView desc;
        TextView date;
        TextView noRead;
    }
    public interface OnDelete{
        void onDelete(Chat chat);
    }
    public static final View iniItemView(LayoutInflater inflater, ViewHolder holder) {
        View convertView = inflater.inflate(R.layout.item_chat, null);

        holder.wrap = (ViewGroup) convertView.findViewById(R.id.chat_wrap);
        holder.pic = (ImageView) convertView.findViewById(R.id.chat_image);
        holder.title = (TextView) convertView.findViewById(R.id.chat_title);
        holder.desc = (TextView) convertView.findViewById(R.id.chat_description);
        holder.date = (TextView) convertView.findViewById(R.id.chat_date);
        holder.noRead = (TextView) convertView.findViewById(R.id.chat_noRead);
        convertView.setTag(holder);
        return convertView;
    }

    public static final void fillItemView(final Context mContext, final ViewHolder holder, final Chat chat, final ListChatAdapter mAdapter) {
        holder.wrap.setVisibility(View.VISIBLE);
       // type 0: private chat, type -1: system notification entry
       if (chat.getType()== 0){
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(DateUtils.formatDate(mContext, DateUtils.getDate(chat.getDate())));//通过工具类格式化时间

            RequestOptions mRequestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_user_avatar);
            Glide.with(mContext).load(chat.getPic()).apply(mRequestOptions).into(holder.pic);

            holder.title.setText(chat.getTitle());
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(chat.getContent());
            if (chat.getNotRead() > 0) {
                holder.noRead.setVisibility(View.VISIBLE);
                holder.noRead.setText(String.valueOf(chat.getNotRead()));
            } else {
                holder.noRead.setVisibility(View.GONE);
            }
            holder.wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat.setNotRead(0);
                    Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                    if (dbChat!=null){
                        dbChat.setNotRead(0);
                        Chat.saveChatToDb(mContext,chat);
                    }
                    mAdapter.notifyDataSetChanged();
                    IntentUtils.intentToMessagePage(mContext, chat.getToUserId(), chat.getTitle(), chat.getPic());
                }
            });
        } else if (chat.getType()==-1){
            holder.date.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            switch (chat.getToUserId()) {
                case -5:
                    holder.pic.setImageResource(R.drawable.ic_msg_notice);
                    holder.title.setText(mContext.getString(R.string.system_notice));
                    holder.wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chat.setNotRead(0);
                            Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                            if (dbChat!=null){
                                dbChat.setNotRead(0);
                                Chat.saveChatToDb(mContext,chat);
                            }
                            SharedPreferencesUtils.MsgNotify.setMsg(mContext,"noticeMsg",0);
                            IntentUtils.intentToMsgNotice(mContext);
                        }
                    });
                    break;
                case -4:
                    holder.pic.setImageResource(R.drawable.ic_msg_follow);
                    holder.title.setText(mContext.getString(R.string.message_follow));
                    holder.wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chat.setNotRead(0);
                            Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                            if (dbChat!=null){
                                dbChat.setNotRead(0);
                                Chat.saveChatToDb(mContext,chat);
                            }
                            SharedPreferencesUtils.MsgNotify.setMsg(mContext,"followMsg",0);
                            IntentUtils.intentToMsgFollow(mContext);
                        }
                    });
                    break;
                case -3:
                    holder.pic.setImageResource(R.drawable.ic_msg_parise);
                    holder.title.setText(mContext.getString(R.string.zan_me));
                    holder.wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chat.setNotRead(0);
                            Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                            if (dbChat!=null){
                                dbChat.setNotRead(0);
                                Chat.saveChatToDb(mContext,chat);
                            }
                            SharedPreferencesUtils.MsgNotify.setMsg(mContext,"praiseMsg",0);
                            IntentUtils.intentToMsgLike(mContext);
                        }
                    });

                    break;
                case -2:
                    holder.pic.setImageResource(R.drawable.ic_message_comment);
                    holder.title.setText(mContext.getString(R.string.reply));
                    holder.wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chat.setNotRead(0);
                            Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                            if (dbChat!=null){
                                dbChat.setNotRead(0);
                                Chat.saveChatToDb(mContext,chat);
                            }
                            SharedPreferencesUtils.MsgNotify.setMsg(mContext,"commentMsg",0);
                            IntentUtils.intentToMsgComment(mContext);
                        }
                    });

                    break;
                case -1:
                    holder.pic.setImageResource(R.drawable.ic_msg_at);
                    holder.title.setText(mContext.getString(R.string.at_me));
                    holder.wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chat.setNotRead(0);
                            Chat dbChat= Chat.findChatFromDb(mContext,chat.getUserId(),chat.getToUserId());
                            if (dbChat!=null){
                                dbChat.setNotRead(0);
                                Chat.saveChatToDb(mContext,chat);
                            }
                            SharedPreferencesUtils.MsgNotify.setMsg(mContext,"atMsg",0);
                            mAdapter.notifyDataSetChanged();
                            IntentUtils.intentToMsgAtMe(mContext);
                        }
                    });

                    break;
                default:
                    holder.wrap.setVisibility(View.GONE);
                    break;
            }
            if (chat.getNotRead() !=null&&chat.getNotRead() > 0) {
                holder.noRead.setVisibility(View.VISIBLE);
                holder.noRead.setText(String.valueOf(chat.getNotRead()));
            } else {
                holder.noRead.setVisibility(View.GONE);
            }
        } else {
            holder.wrap.setVisibility(View.GONE);
        }

    }

}
