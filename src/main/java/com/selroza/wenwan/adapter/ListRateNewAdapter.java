/*
 * Builds list rows for review (Rate) entries in a ListView-style ArrayAdapter. getView reuses a
 * recycled row or inflates a new one through iniRateItemView, which looks up the row's child views
 * once and stores them in a ViewHolder set as the view's tag. fillRateItemView then binds the
 * buyer's avatar and nickname, the review text, score, date and up to six images. Both helpers are
 * static and public, so they need no adapter instance. iniRateItemView must run on a view before
 * fillRateItemView, because the fill step reads the holder from that tag.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.util.ArrayList;
import java.util.List;

public class ListRateNewAdapter extends ArrayAdapter<Rate> {

    /**
     * The same list is handed to the ArrayAdapter superclass, so getView reads the rows that the
     * superclass counts.
     */
    private List<Rate> mRates = new ArrayList<Rate>();
    private LayoutInflater mInflater;
    /**
     * The Activity is cast to BaseActivity, so passing any other Activity throws
     * ClassCastException in the constructor.
     */
    private BaseActivity mContext;
    public ListRateNewAdapter(Activity context,
                              List<Rate> rates) {
        // Resource id 0 is passed because getView inflates its own layout and never lets
        // ArrayAdapter inflate one.
        super(context, 0, rates);
        this.mRates = rates;
        this.mContext = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Rate rate = (Rate) this.mRates.get(position);

        View view = null;
        if (convertView == null) {
            // The holder is filled and attached as the tag inside iniRateItemView, so the getTag
            // call below finds a holder in both branches.
            ViewHolder holder = new ViewHolder();
            view = iniRateItemView(this.mInflater, holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        fillRateItemView(mContext, holder, rate);

        return view;
    }

    /**
     * 初始化评价条目视图
     */
    public final static View iniRateItemView(LayoutInflater inflater,
                                          ViewHolder holder) {
        // Inflated with a null parent, so the view is not attached anywhere until the list places
        // the returned row.
        View view = inflater.inflate(R.layout.item_list_rate_new, null);

        holder.wrap = (ViewGroup) view.findViewById(R.id.item_rate_wrap);
        holder.pic = (CircleImageView) view.findViewById(R.id.item_rate_avatar);
        holder.name = (TextView) view.findViewById(R.id.item_rate_name);
        holder.content = (FixTouchConsumeTextView) view.findViewById(R.id.item_rate_content);
        holder.from = (TextView) view.findViewById(R.id.item_rate_from);
        holder.rateBar = (RatingBar) view.findViewById(R.id.item_rate_ratingBar);
        holder.date = (TextView) view.findViewById(R.id.item_rate_date);
        holder.sItemGridView = (ExpandGridView) view.findViewById(R.id.item_gridview);
        holder.gap = view.findViewById(R.id.item_rate_gap);

        // Storing the holder as the tag lets a recycled row be refilled without repeating the
        // findViewById lookups.
        view.setTag(holder);
        return view;
    }

    /**
     * 填充view
     */
    public final static void fillRateItemView(final Context mContext, ViewHolder holder, final Rate rate) {

        final Relation user = rate.getBuyer();
        if (user != null) {

            //头像
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_user_avatar);
            String pic_url = user.getAvatar();
            // The placeholder shows while the image loads, and centerCrop fills the circular
            // avatar view.
            Glide.with(mContext).load(pic_url).apply(options).into(holder.pic);
            holder.name.setText(user.getNickname());

            // Each listener captures this bind's user, so rebinding a recycled row replaces the
            // previous entry's listeners.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToMemberHome(mContext, user);
                }
            });
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToMemberHome(mContext, user);
                }
            });
        }

        // Empty text hides the view with GONE, so the row collapses rather than keeping a blank
        // gap.
        if (!StringUtils.isEmpty(rate.getQuality_content())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(ContentUtils.parseContent(mContext, holder.content, rate.getQuality_content() == null ? "" : rate.getQuality_content(), false, holder.content.getTextSize()));
            holder.content.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
        } else {
            holder.content.setVisibility(View.GONE);
        }

        holder.rateBar.setRating(rate.getQuality_score());
        // add_time is turned into its decimal string before DateUtils formats it.
        holder.date.setText(DateUtils.formatDate(mContext, String.valueOf(rate.getAdd_time())));

        if(rate.getImglist()!=null&&rate.getImglist().size()>0){
            UiUtils.showView(holder.sItemGridView);
            // Caps the thumbnails at six: nine images show six, four images show four.
            int size = 6;
            if(rate.getImglist().size()<6){
                size = rate.getImglist().size();
            }
            // 展示图片
            final List<String> pics = new ArrayList<>();
            for(int i=0;i<size;i++){

                // Each path has "/s_" replaced by "/", so "a/s_x.jpg" becomes "a/x.jpg"; the
                // gallery receives these same strings.
                pics.add(rate.getImglist().get(i).getFilepath().replace("/s_", "/"));
            }
            // A recycled row's grid keeps its ImageAdapter, which is given the new list and
            // refreshed instead of being recreated on each bind.
            if (holder.sItemGridView.getAdapter() != null) {
                ImageAdapter adapter = (ImageAdapter) holder.sItemGridView.getAdapter();
                adapter.setPics(pics);
                adapter.notifyDataSetChanged();
            } else {
                ImageAdapter adapter = new ImageAdapter(mContext, pics);
                holder.sItemGridView.setAdapter(adapter);
            }
            // The listener captures this bind's pics, so the gallery opens at the tapped index
            // within that list.
            holder.sItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntentUtils.intentToGallery(mContext, pics, position);
                }
            });
        }else{
            UiUtils.hideView(holder.sItemGridView);
        }
    }


    /**
     * Child views of one row, looked up in iniRateItemView and kept as the row's tag.
     */
    public static class ViewHolder {
        public ViewGroup wrap;
        public CircleImageView pic;
        public TextView name;
        /**
         * 内容
         */
        public FixTouchConsumeTextView content;
        public TextView from;
        /**
         * 评分
         */
        public RatingBar rateBar;

        public TextView date;
        //配图
        public ExpandGridView sItemGridView;
        public View gap;
    }
}
