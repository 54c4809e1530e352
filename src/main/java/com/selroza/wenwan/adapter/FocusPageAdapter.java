/*
 * Builds picture-only ViewPager pages from related notification entries, reusing the banner item
 * layout and showing only its image area. Each page is the inflated view itself: instantiateItem
 * adds it to the container, isViewFromObject matches it by identity and destroyItem removes it.
 * Tapping a page navigates through IntentUtils.goByRelate with that page's entry.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;

public class FocusPageAdapter extends PagerAdapter {

    ArrayList<NotifyMsg.Relate> mlist = new ArrayList<>();
    Context mContext;

    public FocusPageAdapter(ArrayList<NotifyMsg.Relate> list, Context context) {
        mlist = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 实例化有关方法
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The video area of the banner layout is not touched here; only the image wrapper is made
        // visible.
        final ViewGroup v = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_list_banner, null);
        final NotifyMsg.Relate item = mlist.get(position);

        final ViewGroup imgWrap = (ViewGroup) v.findViewById(R.id.imgWrap);
        final ImageView picView = (ImageView) v.findViewById(R.id.img);

        imgWrap.setVisibility(View.VISIBLE);
        // Center crop fills the page image, and a placeholder shows until the picture arrives.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_loading_default_big);
        Glide.with(mContext).load(item.getPicurl()).apply(options).into(picView);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //页面跳转
                NotifyMsg.Relate relate = mlist.get(position);
                IntentUtils.goByRelate(mContext, relate);
            }
        });

        container.addView(v);//必须
        return v;
    }

    /**
     * 销毁一些东西
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ViewGroup vg = (ViewGroup) object;

        container.removeView(vg);
    }


}
