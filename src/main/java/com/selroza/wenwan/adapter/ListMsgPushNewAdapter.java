/*
 * Binds each NotifyMsg in the list to a row of item_list_msg_push, reusing inflated rows through a
 * ViewHolder kept in the row's tag. Each getView call sets the date, then either an announcement
 * title (uid 0) or a sender block with avatar and name. It then sets the parsed message body, an
 * optional picture sized to the screen width, an optional linked-item card, and an action bar. A
 * long press opens a dialog whose delete callback removes the message from the list the adapter
 * was built with and redraws the list.
 */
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
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListMsgPushNewAdapter extends ArrayAdapter<NotifyMsg> {

    /**
     * Set in the constructor to the same list object handed to super, so removing from it also
     * removes the row from the ArrayAdapter's data.
     */
    private List<NotifyMsg> mLists = new ArrayList<>();
    /**
     * Cast to Activity for the dialog and the screen measurements, so the adapter must be built
     * with an Activity context.
     */
    private Context mContext;


    public ListMsgPushNewAdapter(Context context, List<NotifyMsg> lists) {
        super(context, 0, lists);
        mLists = lists;
        mContext = context;
    }

    @Override
    public View getView(int i, View vw, ViewGroup vwg) {
        final NotifyMsg item = getItem(i);
        ViewHolder mViewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row already carries
        // its ViewHolder in its tag, which is read back below in both cases.
        if (vw == null) {
            vw = LayoutInflater.from(mContext).inflate(R.layout.item_list_msg_push, null);
            mViewHolder = new ViewHolder();
            mViewHolder.wrap = vw.findViewById(R.id.wrap);
            mViewHolder.date = (TextView) vw.findViewById(R.id.date);
            mViewHolder.title = (TextView) vw.findViewById(R.id.title);
            mViewHolder.userWrap = (View)vw.findViewById(R.id.user_wrap);
            mViewHolder.userName = (TextView) vw.findViewById(R.id.user_name);
            mViewHolder.userAvatar = (CircleImageView) vw.findViewById(R.id.user_avatar);
            mViewHolder.content = (FixTouchConsumeTextView) vw.findViewById(R.id.content);
            mViewHolder.img = (ImageView) vw.findViewById(R.id.img);
            mViewHolder.arcWrap = vw.findViewById(R.id.arc_wrap);
            mViewHolder.arcTitle = (TextView) vw.findViewById(R.id.arc_title);
            mViewHolder.arcDesc = (FixTouchConsumeTextView) vw.findViewById(R.id.arc_desc);
            mViewHolder.arcImg = (ImageView) vw.findViewById(R.id.arc_img);

            mViewHolder.bar = vw.findViewById(R.id.bar);
            vw.setTag(mViewHolder);
        }
        mViewHolder = (ViewHolder) vw.getTag();
        mViewHolder.date.setText(DateUtils.formatDate(mContext,item.getSendtime()));
        // A new listener is set on every bind, replacing the old one, so the captured item is the
        // message this row shows now.
        mViewHolder.wrap.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DialogUtils.showMsgMoreDialog((Activity)mContext, item, new ExecuteHelper.MessageExecuteCallBack() {
                    @Override
                    public void deleteMsg(NotifyMsg item) {
                        // Because mLists is the adapter's backing list, removing here drops the
                        // row's data, and notifyDataSetChanged makes the list redraw without it.
                        if(mLists != null && item != null){
                            mLists.remove(item);
                            ListMsgPushNewAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // With uid 0, the subject goes in the title, which is hidden when the subject is empty,
        // and the sender block is hidden. Any other uid hides the title and shows the subject as
        // the sender name beside the avatar.
        if(item.getUid() == 0){
            //官方公告
            mViewHolder.userWrap.setVisibility(View.GONE);
            if(StringUtils.isEmpty(item.getSubject())){
                mViewHolder.title.setVisibility(View.GONE);
            }else{
                mViewHolder.title.setVisibility(View.VISIBLE);
                mViewHolder.title.setText(item.getSubject());
            }
        }else{
            mViewHolder.title.setVisibility(View.GONE);
            mViewHolder.userWrap.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .apply(options)
                    .into(mViewHolder.userAvatar);
            mViewHolder.userName.setText(item.getSubject());

            mViewHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar opens the sender's home page by uid; the listener is replaced on
                    // each bind with the current item.
                    IntentUtils.intentToMemberHome(mContext,item.getUid(),null);
                }
            });
        }
        mViewHolder.content.setText(ContentUtils.parseContent(mContext,mViewHolder.content,item.getMsgbody(),true,mViewHolder.content.getTextSize()));
        mViewHolder.content.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
        if(StringUtils.isEmpty(item.getLitpic())){
            mViewHolder.img.setVisibility(View.GONE);
        }else {
            mViewHolder.img.setVisibility(View.VISIBLE);
            // The height-to-width ratio defaults to 0.4 and is replaced only by a positive
            // getLitpicRatio, so zero or a negative value keeps the default.
            float ratio = 0.4f;
            if(item.getLitpicRatio() > 0){
                ratio = item.getLitpicRatio();
            }
            // Width is the screen width minus getRealLength(60), and height is that width times
            // the ratio. For example, a 1080 screen with getRealLength returning 180 gives width
            // 900, and with ratio 0.4 the height is 360.
            mViewHolder.img.getLayoutParams().width =
                    (int) (ViewUtils.getScreenWidth((Activity) mContext)- ViewUtils.getRealLength((Activity) mContext,60));
            mViewHolder.img.getLayoutParams().height =
                    (int) ((ViewUtils.getScreenWidth((Activity) mContext) - ViewUtils.getRealLength((Activity) mContext,60))*ratio);

            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(mContext)
                    .load(item.getLitpic())
                    .apply(options)
                    .into(mViewHolder.img);
        }
        // Any exception thrown while binding the linked card hides the card rather than escaping
        // getView and failing the whole row.
        try{
            // The card shows only when a relate object exists and its image is non-empty; a relate
            // with a title but no image stays hidden.
            if(item.getRelate() != null && !StringUtils.isEmpty(item.getRelate().getImg())){
                mViewHolder.arcWrap.setVisibility(View.VISIBLE);
                mViewHolder.arcTitle.setText(item.getRelate().getTitle());
                mViewHolder.arcDesc.setText(ContentUtils.parseContent(mContext,mViewHolder.arcDesc,item.getRelate().getContent(),true,mViewHolder.arcDesc.getTextSize()));
                mViewHolder.arcDesc.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());

                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
                Glide.with(mContext)
                        .load(item.getRelate().getImg())
                        .apply(options)
                        .into(mViewHolder.arcImg);
                mViewHolder.arcWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.goByRelate(mContext,item.getRelate());
                    }
                });
            }else{
                mViewHolder.arcWrap.setVisibility(View.GONE);
            }
        }catch (Exception e){
            mViewHolder.arcWrap.setVisibility(View.GONE);
        }
        // Bar visibility depends only on exectype, while its click navigates by getRelate.
        if(StringUtils.isEmpty(item.getExectype())){
            mViewHolder.bar.setVisibility(View.GONE);
        }else{
            mViewHolder.bar.setVisibility(View.VISIBLE);
        }
        mViewHolder.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goByRelate(mContext,item.getRelate());
            }
        });

        return vw;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder{
        View wrap;
        TextView date;
        TextView title,titleAction;
        View userWrap;
        TextView userName;
        FixTouchConsumeTextView content;
        CircleImageView userAvatar;
        ImageView img;

        View arcWrap;
        TextView arcTitle;
        FixTouchConsumeTextView arcDesc;
        ImageView arcImg;
        View bar;
    }
}
