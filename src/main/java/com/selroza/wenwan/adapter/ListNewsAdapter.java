/*
 * Binds each Article to a row of item_list_news, with the row's views cached in a ViewHolder
 * stored as the row's tag. Each bind sets the date from posttime, the reply count, the title, and
 * a thumbnail, and makes the whole row open the article.
 */
package com.selroza.wenwan.adapter;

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
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListNewsAdapter extends ArrayAdapter<Article> {

    private List<Article> mLists = new ArrayList<>();
    private Context mContext;


    public ListNewsAdapter(Context context, List<Article> lists) {
        super(context, 0, lists);
        mLists = lists;
        mContext = context;
    }

    @Override
    public View getView(int i, View vw, ViewGroup vwg) {
        final Article item = getItem(i);

        ViewHolder mViewHolder = null;
        if (vw == null) {
            vw = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, null);
            mViewHolder = new ViewHolder();
            mViewHolder.wrap = vw.findViewById(R.id.wrap);
            mViewHolder.date = (TextView) vw.findViewById(R.id.date);
            mViewHolder.title = (TextView) vw.findViewById(R.id.title);
            mViewHolder.count = (TextView) vw.findViewById(R.id.comment);
            mViewHolder.pic = (ImageView) vw.findViewById(R.id.pic);

            vw.setTag(mViewHolder);
        }
        // Read back from the tag for both fresh and recycled rows.
        mViewHolder = (ViewHolder) vw.getTag();
        // Set on every bind so the listener captures the article this row now shows, not one from
        // an earlier use of the recycled view.
        mViewHolder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentByArticle(mContext,item);
            }
        });
        mViewHolder.date.setText(DateUtils.formatDate(mContext,item.getPosttime()));
        // The count goes through String.valueOf because setText with an int would be read as a
        // string resource id.
        mViewHolder.count.setText(String.valueOf(item.getReptimes()));
        mViewHolder.title.setText(item.getTitle());
        if(StringUtils.isEmpty(item.getLitpic())){
            // An empty picture URL shows the default image. Glide is told to clear the view first,
            // so a load started earlier for this recycled row cannot land on it.
            Glide.with(mContext).clear(mViewHolder.pic);
            mViewHolder.pic.setImageResource(R.drawable.ic_loading_default);
        }else {
            mViewHolder.pic.setVisibility(View.VISIBLE);
            // The placeholder shows while the URL loads; calling into on this view replaces any
            // earlier Glide request bound to it.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
            Glide.with(mContext)
                    .load(item.getLitpic())
                    .apply(options)
                    .into(mViewHolder.pic);
        }

        return vw;
    }

    class ViewHolder{
        View wrap;
        TextView date;
        TextView title;
        ImageView icon;
        ImageView pic;
        TextView count;
    }
}
