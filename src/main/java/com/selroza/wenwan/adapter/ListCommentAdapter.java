/*
 * Binds each Comment to a recycled item_comment row, showing its body, author name, avatar and
 * posting time, and highlighting the comment whose id equals curId. Tapping the row first notifies
 * the optional OnItemClickLitener, then opens a reply dialog addressed to that comment's author. A
 * reply that succeeds is passed to the ReplyUtils.CallBack given to the third constructor. The
 * other two constructors leave that callback null, so replies made through them reach no caller.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Comment;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.ReplyUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListCommentAdapter extends ArrayAdapter<Comment> {

    private List<Comment> mLists = new ArrayList<Comment>();
    private Context mContext;
    /**
     * Set only by the three-argument constructor taking a callback; when it is null, a successful
     * reply is not reported anywhere.
     */
    private ReplyUtils.CallBack mCallBack;
    private ListCommentAdapter.OnItemClickLitener mOnItemClickLitener;
    /**
     * Id of the comment to highlight. The constructors without an id leave it at 0, so there a
     * comment whose id is 0 would get the highlight colour.
     */
    private int curId;

    public ListCommentAdapter(Context context,
                              List<Comment> DataList) {
        super(context, 0, DataList);
        this.mLists = DataList;
        this.mContext = context;
    }

    public ListCommentAdapter(Context context,
                              List<Comment> DataList,int id) {
        super(context, 0, DataList);
        this.mLists = DataList;
        this.mContext = context;
        this.curId = id;
    }

    public ListCommentAdapter(Context context,
                              List<Comment> DataList, ReplyUtils.CallBack callBack) {
        super(context, 0, DataList);
        this.mLists = DataList;
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        final Comment item = getItem(position);

        // A row is inflated and its child views looked up only when no recycled view is offered.
        // The holder is stored as the tag, so a recycled row skips the findViewById calls and
        // reads its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.wrap = convertView.findViewById(R.id.wrap);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.avatar = convertView.findViewById(R.id.avatar);
            viewHolder.userIcWrap = convertView.findViewById(R.id.user_ic_wrap);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        // The user icons are built only when the comment carries user data.
        Relation relation = item.getUserData();
        if (relation != null) {
            MemberUtils.iniUserIc(mContext, relation, viewHolder.userIcWrap);
        }
        // The parsed body is built against this text view and its current text size. The movement
        // method set next lets taps inside the parsed text be handled by the view.
        viewHolder.content.setText(ContentUtils.parseContent(mContext, viewHolder.content, item.getComment_body(), false,
                viewHolder.content.getTextSize()));

        viewHolder.content.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
        viewHolder.name.setText(item.getNickname());
        // Both the name and the avatar open the author's home page, using the item captured for
        // this position.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, item.getUserData());
            }
        });
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, item.getUserData());
            }
        });

        viewHolder.time.setText(DateUtils.formatDate(mContext, item.getPosttime()));

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_user_avatar);

        // Glide shows the default avatar drawable until the image loads, and centre-crops it into
        // the round view.
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(options)
                .into(viewHolder.avatar);

        // Copied into a final local so the anonymous click listeners can pass the row view to the
        // item-click listener.
        final View finalConvertView = convertView;
        viewHolder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(finalConvertView, position);
                }
            }
        });


        // The click listener set here is the one the row keeps, since it is the last set. The
        // reply is keyed by the comment's cid and id. The prefilled text names the author: a
        // nickname A gives "回复 @A:". "我来说两句" is passed as the other text argument.
        viewHolder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(finalConvertView, position);
                }

                ReplyUtils.iniReplyDialogBox(mContext, false, item.getCid(), item.getId(), "回复 @" + item.getNickname() + ":", "我来说两句", false, new ReplyUtils.CallBack() {

                    @Override
                    public void success(String res) {
                        // The reply result is forwarded only when a callback was supplied.
                        // Cancelling the dialog does nothing.
                        if (mCallBack != null) {
                            mCallBack.success(res);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The background is set in both branches, so a recycled row never keeps the highlight from
        // the comment it showed before.
        if (item.getId() == curId) {
            viewHolder.wrap.setBackgroundColor(mContext.getResources().getColor(R.color.background_item_light));
        } else {
            viewHolder.wrap.setBackgroundColor(mContext.getResources().getColor(R.color.background_item_main));
        }

        return convertView;
    }


    /**
     * Passing null stops row taps from being reported, but the reply dialog still opens.
     */
    public void setOnItemClickLitener(ListCommentAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    class ViewHolder {
        View wrap;
        TextView name;
        CircleImageView avatar;
        FixTouchConsumeTextView content;
        TextView time;
        ViewGroup userIcWrap;
    }
}
