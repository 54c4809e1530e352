/*
 * Builds ViewPager pages that each show four artist profiles: one large tile sized from half the
 * screen width and three smaller tiles of equal height. Every tile loads the profile picture
 * through Glide with a loading placeholder, fills its name and description text, and opens the
 * member's home page when tapped. instantiateItem returns the inflated page itself as the page
 * key, which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;

public class IndexArtistsPageAdapter extends PagerAdapter {
  /**
   * The outer list holds one entry per page; the inner list holds that page's profiles in tile
   * order.
   */
  ArrayList<ArrayList<ArtistProfile>> mlist = new ArrayList<>();
  Context mContext;
  public IndexArtistsPageAdapter (ArrayList<ArrayList<ArtistProfile>> list, Context context){
    mlist = list;
    mContext = context;
  }
  public int getCount() {
    return mlist.size();
  }

  public boolean isViewFromObject(View arg0, Object arg1) {
    // The key object handed back from instantiateItem is the page view itself.
    return arg0 == arg1;
  }

  public Object instantiateItem(ViewGroup container, int position) {
    // Inflated without a parent, then attached to the container manually below.
    ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_list_index_artist, null);
    final ArrayList<ArtistProfile> artists = mlist.get(position);
    
    try {
      ViewGroup wrap1= (ViewGroup) layout.findViewById(R.id.layout1);
      // mContext must be an Activity for this cast; the large tile is as tall as half the screen
      // width.
      wrap1.getLayoutParams().height = ViewUtils.getScreenWidth((Activity) mContext)/2;
      final ArtistProfile item1 = artists.get(0);
      RequestOptions requestOptions = new RequestOptions()
              .placeholder(R.drawable.ic_loading_default)
              .centerCrop();
      Glide.with(mContext).load(item1.getLitpic()).apply(requestOptions).into( (ImageView) layout.findViewById(R.id.img1));
      ( (TextView) layout.findViewById(R.id.name1)).setText(item1.getName());
      ( (TextView) layout.findViewById(R.id.desc1)).setText(item1.getGoodAt());
      ((TextView) layout.findViewById(R.id.v1)).setText(item1.getvDesc());
      wrap1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.intentToMemberHome(mContext, Relation.valueOf(item1));
        }
      });
  
      final ArtistProfile item2 = artists.get(1);
      ViewGroup wrap2= (ViewGroup) layout.findViewById(R.id.layout2);
      // Small tiles split the screen width, minus a margin that getRealLength converts from 8,
      // into thirds. Example: if the width is 1080 and the margin comes to 24, each small tile is
      // (1080 - 24) / 3 = 352 tall.
      wrap2.getLayoutParams().height = (ViewUtils.getScreenWidth((Activity) mContext)-ViewUtils.getRealLength((Activity) mContext, 8))/3;
      Glide.with(mContext).load(item2.getLitpic()).apply(requestOptions).into( (ImageView) layout.findViewById(R.id.img2));
      ((TextView) layout.findViewById(R.id.name2)).setText(item2.getName());
      ( (TextView) layout.findViewById(R.id.v2)).setText(item2.getvDesc());
      wrap2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.intentToMemberHome(mContext, Relation.valueOf(item2));
        }
      });
  
      final ArtistProfile item3 = artists.get(2);
      ViewGroup wrap3= (ViewGroup) layout.findViewById(R.id.layout3);
      wrap3.getLayoutParams().height = (ViewUtils.getScreenWidth((Activity) mContext)-ViewUtils.getRealLength((Activity) mContext, 8))/3;
      Glide.with(mContext).load(item3.getLitpic()).apply(requestOptions).into( (ImageView) layout.findViewById(R.id.img3));
      ( (TextView) layout.findViewById(R.id.name3)).setText(item3.getName());
      ((TextView) layout.findViewById(R.id.v3)).setText(item3.getvDesc());
      wrap3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.intentToMemberHome(mContext, Relation.valueOf(item3));
        }
      });
  
      final ArtistProfile item4 = artists.get(3);
      ViewGroup wrap4= (ViewGroup) layout.findViewById(R.id.layout4);
      wrap4.getLayoutParams().height = (ViewUtils.getScreenWidth((Activity) mContext)-ViewUtils.getRealLength((Activity) mContext, 8))/3;
      Glide.with(mContext).load(item4.getLitpic()).apply(requestOptions).into( (ImageView) layout.findViewById(R.id.img4));
      ( (TextView) layout.findViewById(R.id.name4)).setText(item4.getName());
      ( (TextView) layout.findViewById(R.id.v4)).setText(item4.getvDesc());
      wrap4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          IntentUtils.intentToMemberHome(mContext, Relation.valueOf(item4));
        }
      });
  
    }catch ( Exception e ){
    
    }
    
    // In PagerAdapter, adding the page to the container is the adapter's job; destroyItem undoes
    // it.
    container.addView(layout);
    return layout;
  }

  public void destroyItem(ViewGroup container, int position,
                          Object object) {
    container.removeView((ViewGroup) object);
  }

}
