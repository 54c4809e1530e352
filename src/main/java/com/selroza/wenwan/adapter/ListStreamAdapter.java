/*
 * Shows Stream items with the item_stream layout using BaseQuickAdapter. convert draws the cover,
 * view count and title, the owner's name and avatar when present, and a status label. A tap on a
 * row opens VideoScrollListActivity with the whole data list and this item's index, so that screen
 * can scroll through every stream.
 */
package com.selroza.wenwan.adapter;

import android.content.Intent;
import android.view.View;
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
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.ui.VideoScrollListActivity;

import java.util.ArrayList;
import java.util.List;

public class ListStreamAdapter extends BaseQuickAdapter<Stream, BaseViewHolder> {

    public ListStreamAdapter(@Nullable List<Stream> data) {
        super(R.layout.item_stream, data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // This override only calls the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Stream item) {

        // The same options, with centerCrop and a loading placeholder, are reused for both the
        // cover and the avatar.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        Glide.with(mContext).load(item.getCover()).apply(options).into((ImageView) helper.getView(R.id.pic));
        helper.setText(R.id.times, item.getViews() + "观看").setText(R.id.title, item.getTitle());

        // When there is no user, the name and avatar views are left as they are.
        if (item.getUser() != null) {
            helper.setText(R.id.name, item.getUser().getNickname());
            Glide.with(mContext).load(item.getUser().getAvatar()).apply(options).into((ImageView) helper.getView(R.id.avatar));
        }

        TextView text = (TextView) helper.getView(R.id.status);
        // Status 0, 1 and 2 each set their own label and background; any other value leaves the
        // status view unchanged.
        switch (item.getStatus()) {
            case 0:
                text.setText("已结束");
                text.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_end));
                break;
            case 1:
                text.setText("未开始");
                text.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status_nostart));
                break;
            case 2:
                text.setText("直播中");
                text.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status));
                break;
        }
        helper.getView(R.id.wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoScrollListActivity.class);
                // The list is sent as a Serializable extra, so the adapter data must be an
                // ArrayList and its items must be serializable.
                intent.putExtra("videoList", (ArrayList) getData());
                // indexOf matches by equals and returns the first match, or -1 if the item is no
                // longer in the data.
                intent.putExtra("curPosition", getData().indexOf(item));
                mContext.startActivity(intent);
            }
        });
    }
}
