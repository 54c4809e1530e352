/*
 * Shows stream comments with the item_stream_comment layout. Each row binds the commenter's
 * nickname, an avatar with a default image, and the content parsed by ContentUtils into the text
 * view.
 */
package com.selroza.wenwan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.ui.utils.ContentUtils;

import java.util.List;

public class ListStreamCommentAdapter extends BaseQuickAdapter<AuctionDialog, BaseViewHolder> {
    public ListStreamCommentAdapter(@Nullable List<AuctionDialog> data) {
        super(R.layout.item_stream_comment, data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // This override only calls the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AuctionDialog item) {
        // getUserData is used without a check, so every item must carry user data.
        helper.setText(R.id.name_user, item.getUserData().getNickname());
        // The default avatar is shown both while loading and when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_user_avatar).error(R.drawable.ic_user_avatar).centerCrop();
        Glide.with(mContext).load(item.getUserData().getAvatar()).apply(options).into((ImageView) helper.getView(R.id.avatar_user));
        TextView text = (TextView) helper.getView(R.id.txt_user);
        // The parser gets the target view and its current text size in pixels, so its output is
        // built to fit this view.
        text.setText(ContentUtils.parseContent(mContext, text, item.getContent(), false, text.getTextSize()));
    }
}
