/*
 * Binds each Rate to a row of item_list_rate through two public static helpers. iniRateItemView
 * inflates the row and fills a ViewHolder; fillRateItemView writes a rating's buyer, text, score,
 * and date into a holder. getView calls the first only for a fresh row and the second on every
 * bind. The helpers read no adapter fields, only the inflater, context, and holder passed in.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Rate;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListRateAdapter extends ArrayAdapter<Rate>{

    private List<Rate> mRates = new ArrayList<Rate>();
    private LayoutInflater mInflater;
    /**
     * The constructor casts the given Activity to BaseActivity, so any other Activity fails with
     * ClassCastException at construction.
     */
    private BaseActivity mContext;

    public ListRateAdapter(Activity context, List<Rate> rates){
        super(context,0,rates);
        mRates = rates;
        mContext = (BaseActivity)context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Rate rate = mRates.get(i);
        ViewHolder holder;
        // A holder is created only for a fresh row; iniRateItemView stores it as the row's tag,
        // and it is read back on the next line for recycled rows too.
        if(view == null){
            holder = new ViewHolder();
            view = iniRateItemView(mInflater,holder);
        }
        holder = (ViewHolder)view.getTag();
        fillRateItemView(mContext,holder,rate);
        return view;
    }

    /**
     * Must run on a holder before fillRateItemView, since it sets the fields that fill writes
     * into. The wrap, from, and gap views are looked up here, but fill never sets them.
     */
    public static final View iniRateItemView(LayoutInflater inflater, ViewHolder holder){
        View view = inflater.inflate(R.layout.item_list_rate,null);
        holder.wrap = (ViewGroup)view.findViewById(R.id.item_rate_wrap);
        holder.pic = (CircleImageView)view.findViewById(R.id.item_rate_avatar);
        holder.name = (TextView)view.findViewById(R.id.item_rate_name);
        holder.content = (FixTouchConsumeTextView)view.findViewById(R.id.item_rate_content);
        holder.from = (TextView)view.findViewById(R.id.item_rate_from);
        holder.rateBar = (RatingBar)view.findViewById(R.id.item_rate_ratingBar);
        holder.date = (TextView)view.findViewById(R.id.item_rate_date);
        holder.gap = view.findViewById(R.id.item_rate_gap);
        view.setTag(holder);
        return view;
    }

    public static final void fillRateItemView(final Context context, ViewHolder holder, Rate rate){
        // With a null buyer, the avatar, the name, and their click listeners are left as they
        // were.
        final Relation user = rate.getBuyer();
        if(user != null){
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
            Glide.with(context)
                    .load(user.getAvatar())
                    .apply(options)
                    .into(holder.pic);
            holder.name.setText(user.getNickname());
            // The name and avatar both open the buyer's home page, passing the Relation object
            // itself rather than an id.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.intentToMemberHome(context,user);
                }
            });
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.intentToMemberHome(context,user);
                }
            });
        }
        // A null quality_content is replaced by an empty string before parsing.
        holder.content.setText(ContentUtils.parseContent(context,holder.content,rate.getQuality_content() == null ? "" : rate.getQuality_content(),false,holder.content.getTextSize()));
        holder.content.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
        holder.rateBar.setRating(rate.getQuality_score());
        // add_time is converted with String.valueOf before it is formatted.
        holder.date.setText(DateUtils.formatDate(context,String.valueOf(rate.getAdd_time())));
    }

    /**
     * Public and static, so it can be created outside an adapter instance and passed to the static
     * helpers.
     */
    public static class ViewHolder{
        public ViewGroup wrap;
        public CircleImageView pic;
        public TextView name;
        public FixTouchConsumeTextView content;
        public TextView from;
        public RatingBar rateBar;
        public TextView date;
        public View gap;
    }
}
