/*
 * Binds a ListView of artist profiles, one tile per row, reusing row views through a holder cached
 * in the tag. Each tile is as tall as half the screen width, loads its picture through Glide with
 * a placeholder, and opens that artist's member home page when tapped.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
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
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListArtistAdapter extends ArrayAdapter<ArtistProfile> {
  /**
   * Public, and the same list object given to ArrayAdapter, so changes made to it also change the
   * count ArrayAdapter reports.
   */
  public List<ArtistProfile> mItems = new ArrayList<ArtistProfile>();
  private BaseActivity mContext;
  private LayoutInflater mInflater;
  
  public ListArtistAdapter( List<ArtistProfile> items, Activity context) {
    super(context, 0, items);
    mItems = items;
    // The context must be a BaseActivity, or this cast throws ClassCastException.
    mContext = (BaseActivity) context;
    mInflater = LayoutInflater.from(mContext);
  }
  
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    final ArtistProfile item = mItems.get( position );
    if (convertView == null) {
      holder = new ViewHolder ();
      convertView = mInflater.inflate(R.layout.item_list_artist, null);
      holder.layout  = (ViewGroup)convertView.findViewById(R.id.layout1);
      holder.name  = (TextView)convertView.findViewById(R.id.name1);
      holder.imageView  = (ImageView)convertView.findViewById(R.id.img1);
      holder.vDesc  = (TextView)convertView.findViewById(R.id.v1);
      holder.desc  = (TextView)convertView.findViewById(R.id.desc1);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
  
    // Set on every bind, recycled rows included; example: a 1080 px wide screen gives tiles 540 px
    // tall.
    holder.layout.getLayoutParams().height = ViewUtils.getScreenWidth(mContext)/2;
    // 加载图片
    RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_loading_default)
            .centerCrop();
    Glide.with(mContext).load(item.getLitpic()).apply(options).into(holder.imageView);
    holder.name.setText(item.getName());
    holder.desc.setText(item.getGoodAt());
    holder.vDesc.setText(item.getvDesc());
    
    // Replaced on every bind, so the captured item always matches the row's current profile.
    holder.layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IntentUtils.intentToMemberHome(mContext, Relation.valueOf(item));
      }
    });
   
    return convertView;
  }
  
  class ViewHolder {
    ViewGroup layout;
    ImageView imageView;
    TextView name;
    TextView vDesc;
    TextView desc;
  }
}
