/*
 * Shows a stream seller's avatar and name, a button to the seller's home page, and two tabs
 * listing the stream's auctions and fixed-price products. newInstance stores the Stream under
 * DATA, and initPage reads it back, fills the header, and pairs the tab titles with the two list
 * fragments in a view pager. Title order and fragment order must match, because FragmentAdapter
 * receives both lists and the tab layout is set up from the pager.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.talnovik.base.adapter.FragmentAdapter;
import com.talnovik.base.base.BaseFragment;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.BottomSheetViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StreamPopFragment extends BaseFragment {

  public static StreamPopFragment newInstance(Stream stream) {
    StreamPopFragment fragment = null;
    try {
      // The fragment is created by reflection through its no-argument constructor.
      fragment = StreamPopFragment.class.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
    args.putSerializable(DATA, stream);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_stream_pop;
  }

  @Override
  protected void initPage() {
    // The Stream must carry a user, since the avatar, nickname and uid below all come from
    // getUser().
    final Stream item = (Stream) getArguments().getSerializable(DATA);
    Glide.with(mContext).load(item.getUser().getAvatar()).into(mAvatar);
    mName.setText(item.getUser().getNickname());
    mBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        IntentUtils.intentToSellerHome(mContext, item.getUser().getUid(), item.getUser().getAvatar(), null, null);
      }
    });
    // The titles mean "auction" and "fixed price", matching the two fragments added below in the
    // same order.
    String[] titles = new String[]{"竞拍", "一口价"};
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      TabLayout.Tab tab = mTabLayout.newTab();
      tab.setText(titles[i]);
      mTabLayout.addTab(tab);
      list.add(titles[i]);
    }
    mTabLayout.setTabMode(TabLayout.MODE_FIXED);

    fragments.add(StreamAuctionListFragment.newInstance(item.getAuctionLists()));
    fragments.add(StreamProductListFragment.newInstance(item.getProductLists()));

    // The offscreen limit equals the tab count, so both list fragments stay alive when switching
    // tabs.
    viewPager.setOffscreenPageLimit(list.size());
    viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, list));
    // setupWithViewPager repopulates the tabs from the pager's adapter, replacing the tabs added
    // in the loop above.
    mTabLayout.setupWithViewPager(viewPager);
  }

  /**
   * The pager's pages in tab order; initPage appends to this list.
   */
  ArrayList<Fragment> fragments = new ArrayList<>();

  /**
   * These fields are assigned by StreamPopFragment_ViewBinding and set back to null by its unbind.
   */
  @BindView(R.id.shop_avatar) CircleImageView mAvatar;
  @BindView(R.id.shop_name) TextView mName;
  @BindView(R.id.shop_btn) View mBtn;
  @BindView(R.id.tablayout) TabLayout mTabLayout;
  @BindView(R.id.fragment_tab_list) BottomSheetViewPager viewPager;

  public static final String DATA = "data";
}
