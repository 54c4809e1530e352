/*
 * Lists NotifyMsg.Relate topic entries, with each row showing one of three card styles from a
 * single layout. When isMode3 was set at construction, getView shows the third wrapper with a
 * scaled image and a title. Otherwise it picks by item type: types 0 and 1 show a full-width
 * image, and type 3 shows a title plus a horizontal list of articles through
 * ListHeaderCateTopicItem2Adapter. Each card that getView fills sends its click to
 * IntentUtils.goByRelate with its item. The constructors cast the Activity to BaseActivity.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexTopicAdapter extends ArrayAdapter<NotifyMsg.Relate> {
    /**
     * The same list reference is passed to the ArrayAdapter superclass, so both see the same
     * entries.
     */
    public List<NotifyMsg.Relate> mItems = new ArrayList<NotifyMsg.Relate>();

    private LayoutInflater mInflater;
    private BaseActivity mContext;
    /**
     * Set only by the three-argument constructor, with no setter, so one adapter always draws one
     * of the two layouts.
     */
    private boolean isMode3 = false;

    public ListIndexTopicAdapter(List<NotifyMsg.Relate> items,
                                 Activity context) {
        super(context, 0, items);
        this.mItems = items;
        this.mContext = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public ListIndexTopicAdapter(List<NotifyMsg.Relate> items,
                                 Activity context, boolean isMode3) {
        super(context, 0, items);
        this.mItems = items;
        this.mContext = (BaseActivity) context;
        this.mInflater = LayoutInflater.from(mContext);
        this.isMode3 = isMode3;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        final NotifyMsg.Relate item = mItems.get(position);

        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_list_index_topic_new, null);
            holder.layout = (ViewGroup) convertView.findViewById(R.id.layout1);
            holder.wrap1 = (ViewGroup) convertView.findViewById(R.id.type1);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img1);

            holder.wrap2 = (ViewGroup) convertView.findViewById(R.id.type2);
            holder.name2 = (TextView) convertView.findViewById(R.id.title2);
            holder.list2 = (RecyclerView) convertView.findViewById(R.id.list2);

            holder.wrap3 = (ViewGroup) convertView.findViewById(R.id.type3);
            holder.layout3 = (ViewGroup) convertView.findViewById(R.id.layout3);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.img3);
            holder.name3 = (TextView) convertView.findViewById(R.id.title3);


            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        if (isMode3) {
            holder.wrap1.setVisibility(View.GONE);
            holder.wrap2.setVisibility(View.GONE);
            holder.wrap3.setVisibility(View.VISIBLE);

            // The width is the screen width minus a scaled 20, and the height keeps the image
            // aspect ratio; for example, width 1000, imgwidth 750 and imgheight 375 give 1000 /
            // 750 * 375 = 500. The float cast keeps the division from truncating.
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.getRealLength(mContext, 20);
            float height = (float) width / item.getImgwidth() * item.getImgheight();
            holder.layout3.getLayoutParams().height = (int) height;

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                    .placeholder(R.drawable.ic_loading_default)
                    .transforms(
                            new CenterCrop(),
                            new RoundedCorners(6)
                    );
            Glide.with(mContext)
                    .load(item.getImg())
                    .apply(options)
                    .into(holder.imageView3);
            holder.wrap3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtils.goByRelate(mContext, item);
                }
            });

            // An empty title falls back to fixed text.
            holder.name3.setText(StringUtils.isEmpty(item.getTitle()) ? "拍卖专场" : item.getTitle());

        } else {
            // Both non-mode-3 wrappers are shown first, and the type branch then hides one of
            // them; for any type other than 0, 1 or 3, both stay visible and neither is refilled.
            holder.wrap1.setVisibility(View.VISIBLE);
            holder.wrap2.setVisibility(View.VISIBLE);
            holder.wrap3.setVisibility(View.GONE);

            if (item.getType() == 0 || item.getType() == 1) {
                holder.wrap1.setVisibility(View.VISIBLE);
                holder.wrap2.setVisibility(View.GONE);

                // The height follows the same aspect-ratio rule as in mode 3 and is applied to the
                // layout container that holds the image.
                float height = 0;
                if (item.getType() == 0 || item.getType() == 1) {
                    int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.getRealLength(mContext, 20);
                    height = (float) width / item.getImgwidth() * item.getImgheight();
                }

                holder.layout.getLayoutParams().height = (int) height;

                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                        .placeholder(R.drawable.ic_loading_default)
                        .transforms(
                                new CenterCrop(),
                                new RoundedCorners(6)
                        );
                Glide.with(mContext)
                        .load(item.getImg())
                        .apply(options)
                        .into(holder.imageView);

                holder.wrap1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtils.goByRelate(mContext, item);
                    }
                });
            } else if (item.getType() == 3) {
                holder.wrap2.setVisibility(View.VISIBLE);
                holder.wrap1.setVisibility(View.GONE);

                holder.name2.setText(StringUtils.isEmpty(item.getTitle()) ? "优选美作"
                        : item.getTitle());

                // The article list is shown only for a non-null, non-empty list; each bind
                // attaches a new horizontal LinearLayoutManager and a new adapter, with nested
                // scrolling off so the list does not interfere with the outer list's scrolling.
                if (item.getArticles() != null && item.getArticles().size() > 0) {
                    holder.list2.setVisibility(View.VISIBLE);
                    try {
                        RecyclerView detailList = holder.list2;
                        detailList.setHasFixedSize(true);
                        detailList.setNestedScrollingEnabled(false);
                        final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        detailList.setLayoutManager(manager);
                        ListHeaderCateTopicItem2Adapter adapter = new ListHeaderCateTopicItem2Adapter(mContext, item.getArticles());
                        detailList.setAdapter(adapter);
                    } catch (Exception e) {
                    }
                } else {
                    holder.list2.setVisibility(View.GONE);
                }


                holder.wrap2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtils.goByRelate(mContext, item);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * A non-static inner class; its fields are filled once when a row is inflated and read on
     * every later bind.
     */
    class ViewHolder {
        ViewGroup layout;
        ViewGroup layout3;
        ViewGroup wrap1;
        ViewGroup wrap2;
        ViewGroup wrap3;
        ImageView imageView;
        ImageView imageView3;
        TextView name2;
        TextView name3;
        RecyclerView list2;
    }

}
