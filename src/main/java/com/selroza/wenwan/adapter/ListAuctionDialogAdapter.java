/*
 * Binds AuctionDialog messages into chat-style rows. Each row view holds two layouts, and isOwn
 * picks which one is shown and filled while the other is hidden. The avatar, nickname, formatted
 * send time and parsed content go into the chosen set of views. The bubble background is a
 * drawable found by a name built from the message type and the side it is on.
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
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListAuctionDialogAdapter extends ArrayAdapter<AuctionDialog> {
    /**
     * Same list instance that is given to ArrayAdapter; getView reads through getItem rather than
     * this field.
     */
    private List<AuctionDialog> mLists = new ArrayList<>();
    private Context mContext;

    public ListAuctionDialogAdapter(Context context, List<AuctionDialog> mLists) {
        super(context, 0, mLists);
        this.mLists = mLists;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AuctionDialog data = getItem(position);
        if (convertView == null) {
            // Both halves of the row are found once at inflation and cached in the tag, and later
            // binds reuse them.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auction_dialog, null);
            ViewHolder view = new ViewHolder();
            view.layout = (ViewGroup) convertView.findViewById(R.id.layout_user);
            view.avatar = convertView.findViewById(R.id.avatar_user);
            view.name = (TextView) convertView.findViewById(R.id.name_user);
            view.date = (TextView) convertView.findViewById(R.id.date_user);
            view.txt = convertView.findViewById(R.id.txt_user);

            view.layout2 = (ViewGroup) convertView.findViewById(R.id.layout_own);
            view.avatar2 = convertView.findViewById(R.id.avatar_own);
            view.name2 = (TextView) convertView.findViewById(R.id.name_own);
            view.date2 = (TextView) convertView.findViewById(R.id.date_own);
            view.txt2 = convertView.findViewById(R.id.txt_own);
            convertView.setTag(view);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ViewHolder holder2 = (ViewHolder) convertView.getTag();

        String bgName = "";
        CircleImageView avatar;
        TextView name;
        TextView date;
        FixTouchConsumeTextView txt;
        // Messages that are not the current user's use the first layout with no suffix; own
        // messages use the second layout and add the suffix "2", so each side has its own
        // drawable.
        if (!data.isOwn(mContext)) {
            holder2.layout.setVisibility(View.VISIBLE);
            holder2.layout2.setVisibility(View.GONE);
            avatar = holder2.avatar;
            name = holder2.name;
            date = holder2.date;
            txt = holder2.txt;
            bgName = "";
        } else {
            holder2.layout.setVisibility(View.GONE);
            holder2.layout2.setVisibility(View.VISIBLE);
            avatar = holder2.avatar2;
            name = holder2.name2;
            date = holder2.date2;
            txt = holder2.txt2;
            bgName = "2";
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_user_avatar)
                .placeholder(R.drawable.ic_user_avatar);
        Glide.with(mContext)
                .load(data.getUserData().getAvatar())
                .apply(options)
                .into(avatar);

        name.setText(data.getUserData().getNickname());
        date.setText(DateUtils.formatDate(mContext,data.getSendtime()));
        txt.setText(ContentUtils.parseContent(mContext, holder2.txt, data.getContent(), false, holder2.txt.getTextSize()));

        // The name is a colour prefix plus the side suffix. For example, type 1 on an own message
        // gives "d_red2", and type 0 from another user gives "d_white".
        switch (data.getType()){
            case 0:
                bgName = "d_white"+ bgName;
                break;
            case 1:
                bgName = "d_red"+ bgName;
                break;
            case 2:
                bgName = "d_yellow"+ bgName;
                break;
        }

        // getIdentifier resolves the built name at run time against the drawable resources of the
        // app package.
        int resId = mContext.getResources().getIdentifier(bgName,"drawable","com.selroza.wenwan");
        txt.setBackground(mContext.getResources().getDrawable(resId));

        return convertView;
    }

    class ViewHolder{
        ViewGroup layout;
        CircleImageView avatar;
        TextView name;
        TextView date;
        FixTouchConsumeTextView txt;

        ViewGroup layout2;
        CircleImageView avatar2;
        TextView name2;
        TextView date2;
        FixTouchConsumeTextView txt2;
    }
}
