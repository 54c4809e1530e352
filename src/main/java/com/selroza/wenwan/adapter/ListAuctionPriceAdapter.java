/*
 * Fills a ListView with bid rows, each showing the bidder's badge, name, avatar, post time and
 * offered price. getView reuses convertView when it is given, and otherwise inflates a fresh row
 * through iniItemView, which stores its ViewHolder as the view's tag. fillItemView then writes one
 * StonePrice into that holder. Both helpers are static and take their inflater or context as
 * arguments, so they do not depend on an adapter instance.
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
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.StonePrice;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ListAuctionPriceAdapter  extends ArrayAdapter<StonePrice>
{
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    private List<StonePrice> mLists = new ArrayList<StonePrice>();

    /**
     * The activity must be a BaseActivity because it is cast. The list is passed to the
     * ArrayAdapter superclass, which reads it for the row count.
     */
    public ListAuctionPriceAdapter(Activity activity, List<StonePrice> lists) {
        super(activity, 0, lists);
        mLists = lists;
        mContext = (BaseActivity)activity;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Inflates the row with no parent and caches every child view in the given holder. The holder
     * then becomes the row's tag, which getView fetches.
     */
    public static final View iniItemView(LayoutInflater inflater, ViewHolder holder) {
        View view = inflater.inflate(R.layout.item_list_auction_price, null);
        holder.wrap = ((ViewGroup)view.findViewById(R.id.wrap));
        holder.name = ((TextView)view.findViewById(R.id.name));
        holder.avatar = ((CircleImageView)view.findViewById(R.id.avatar));
        holder.time = ((TextView)view.findViewById(R.id.time));
        holder.icNew = ((ImageView)view.findViewById(R.id.price_ic));
        holder.price = ((TextView)view.findViewById(R.id.price));
        holder.userIcWrap = ((ViewGroup)view.findViewById(R.id.user_ic_wrap));
        view.setTag(holder);
        return view;
    }

    public static final void fillItemView(final Context context, ViewHolder holder, final StonePrice item) {
        // The badge is shown only when the row has a user; name and avatar also allow a missing user.
        Relation relationUser = item.getUser();
        if(relationUser != null){
            MemberUtils.iniUserIc(context, relationUser, holder.userIcWrap);
        }
        holder.name.setText(relationUser != null ? relationUser.getNickname() : "");
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IntentUtils.intentToMemberHome(context, item.getUser());
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IntentUtils.intentToMemberHome(context, item.getUser());
            }
        });
        holder.time.setText(DateUtils.formatDate(context, item.getPosttime()));
        RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.ic_user_avatar);

        // With no user, a null model is loaded, so Glide shows the error avatar instead.
        Glide.with(context).load(relationUser != null ? relationUser.getAvatar() : null).apply(requestOptions).into(holder.avatar);
        // A new bid only toggles the marker icon; the price colour is the same in both branches.
        if (item.isNew()) {
            holder.icNew.setVisibility(View.VISIBLE);
            holder.price.setTextColor(context.getResources().getColor(R.color.txt_main));
        } else {
            holder.icNew.setVisibility(View.GONE);
            holder.price.setTextColor(context.getResources().getColor(R.color.txt_main));
        }
        holder.price.setText("出价 " + item.getPrice() + " 元");
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        StonePrice price = (StonePrice)mLists.get(position);
        // A recycled row already carries its holder as its tag, so only a missing convertView
        // needs inflating.
        if (convertView == null) {
            convertView = iniItemView(mInflater, new ViewHolder());
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        fillItemView(mContext, holder, price);
        return convertView;
    }

    public static class ViewHolder {
        public CircleImageView avatar;
        public ImageView icNew;
        public TextView name;
        public TextView price;
        public TextView time;
        public ViewGroup wrap;
        ViewGroup userIcWrap;
    }
}
