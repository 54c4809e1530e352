/*
 * Assigns the five header and tab views of a StreamPopFragment from the inflated source view, and
 * clears them again. Each lookup requires the id to be present and, where a class is given, of
 * that type; the string names the field in the resulting error. unbind nulls all five fields and
 * throws IllegalStateException if called twice.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selroza.wenwan.R;
import com.selroza.wenwan.widget.BottomSheetViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public class StreamPopFragment_ViewBinding implements Unbinder {
  private StreamPopFragment target;

  public StreamPopFragment_ViewBinding(StreamPopFragment target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.shop_avatar, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'mName'", TextView.class);
    target.mBtn = Utils.findRequiredView(source, R.id.shop_btn, "field 'mBtn'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    // The view pager must be a BottomSheetViewPager, which is the type initPage configures.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_tab_list, "field 'viewPager'", BottomSheetViewPager.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable for clearing after this.target is nulled to mark
    // the bindings as cleared.
    StreamPopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's view fields are null, so code that uses them must run only while
    // the bindings are in place.
    target.mAvatar = null;
    target.mName = null;
    target.mBtn = null;
    target.mTabLayout = null;
    target.viewPager = null;
  }
}
