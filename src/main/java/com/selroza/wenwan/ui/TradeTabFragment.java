/*
 * Hosts the trade list behind a bar of four tabs: all, time, price and category select. Each tab
 * updates the shared fields remommend, date, price and cate. It then calls iniFragment, which
 * restyles the bar and swaps a freshly built TradeListFragment into the container. date and price
 * use 0 for off, 1 for descending and 2 for ascending. Each tap zeroes the other field, so at most
 * one sort is active. The category select keeps the current sort and changes only the keyword.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseFragment;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;

public class TradeTabFragment extends BaseFragment {
    private Activity mContext;
    private View mView;

    private TradeListFragment fragment;
    /**
     * Starting state: remommend 1 with no sort and no category, so the first list shown is the
     * "all" view.
     */
    int remommend = 1;
    int date = 0;
    int price = 0;
    String cate = null;

    public static TradeTabFragment newInstance() {
        return new TradeTabFragment();
    }

    public TradeTabFragment() {
    }

    /**
     * Re-runs init on the current list. fragment stays null until iniFragment has run, and the
     * resulting exception is swallowed.
     */
    public void hotNeedFreash() {
        try {
            fragment.init();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trade_tab, container, false);
        ViewUtils.inject(this, mView);
        mContext = getActivity();
        iniClicks();
        // Builds the first list straight away, using the default field values.
        iniFragment(this.remommend, this.date, this.price, this.cate);
        return mView;
    }

    //列表头部
    private void iniClicks() {
        ViewGroup tabAll = (ViewGroup) mView.findViewById(R.id.tab_all_f);
        ViewGroup tabTime = (ViewGroup) mView.findViewById(R.id.tab_time_f);
        ViewGroup tabPrice = (ViewGroup) mView.findViewById(R.id.tab_price_f);
        ViewGroup tabSelect = (ViewGroup) mView.findViewById(R.id.tab_select_f);


        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TradeTabFragment.this.remommend = 1;
                TradeTabFragment.this.date = 0;
                TradeTabFragment.this.price = 0;
                iniTitleBar(TradeTabFragment.this.remommend, TradeTabFragment.this.date, TradeTabFragment.this.price, TradeTabFragment.this.cate);
                iniFragment(TradeTabFragment.this.remommend, TradeTabFragment.this.date, TradeTabFragment.this.price, TradeTabFragment.this.cate);
            }
        });
        tabTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TradeTabFragment.this.remommend = 0;
                // Toggles the time direction. 0 or 2 becomes 1 (posttime_desc), and 1 becomes 2
                // (posttime_asc). So the first tap sorts newest first and the second tap reverses
                // it.
                TradeTabFragment.this.date = TradeTabFragment.this.date == 1 ? 2 : 1;
                TradeTabFragment.this.price = 0;
                iniFragment(TradeTabFragment.this.remommend, TradeTabFragment.this.date, TradeTabFragment.this.price, TradeTabFragment.this.cate);
            }
        });

        tabPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TradeTabFragment.this.remommend = 0;
                // Same toggle as the time tab: 0 or 2 becomes 1 (price_desc), and 1 becomes 2
                // (price_asc). date is reset to 0 so only one sort applies.
                TradeTabFragment.this.price = TradeTabFragment.this.price == 1 ? 2 : 1;
                TradeTabFragment.this.date = 0;
                iniFragment(TradeTabFragment.this.remommend, TradeTabFragment.this.date, TradeTabFragment.this.price, TradeTabFragment.this.cate);
            }
        });

        tabSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category picker. The callback changes only cate and rebuilds the list
                // with the sort already chosen.
                IntentUtils.intentToSelctTopicWithCallBack(mContext, new TopicCateSelectNewActivity.Callback() {
                    @Override
                    public void onSelect(String cate) {
                        TradeTabFragment.this.cate = cate;
                        iniFragment(TradeTabFragment.this.remommend, TradeTabFragment.this.date, TradeTabFragment.this.price, TradeTabFragment.this.cate);
                    }
                });
            }
        });
    }

    private void iniTitleBar(int remommend, int date, int price, String cate) {
        TextView barAll = (TextView) mView.findViewById(R.id.bar_txt_all);
        TextView barDate = (TextView) mView.findViewById(R.id.bar_txt_date);
        TextView barPrice = (TextView) mView.findViewById(R.id.bar_txt_price);
        TextView barSelect = (TextView) mView.findViewById(R.id.bar_txt_cate);
        ImageView barDateImg = (ImageView) mView.findViewById(R.id.bar_img_date);
        ImageView barPriceImg = (ImageView) mView.findViewById(R.id.bar_img_price);
        int txtLight = mContext.getResources().getColor(R.color.tab_txt_cur);
        int txtNormal = mContext.getResources().getColor(R.color.tab_txt_normal);
        // The branches are checked in priority order. remommend wins, then date, then price. If
        // all three are 0, the bar's colours and arrows are left as they were.
        if (remommend > 0) {
            barAll.setTextColor(txtLight);

            barDate.setTextColor(txtNormal);
            barPrice.setTextColor(txtNormal);

            barDateImg.setImageLevel(0);
            barPriceImg.setImageLevel(0);

        } else if (date > 0) {
            barAll.setTextColor(txtNormal);

            barDate.setTextColor(txtLight);
            barPrice.setTextColor(txtNormal);

            // The image level equals the sort state, 1 or 2, so the arrow drawable can show the
            // direction. The inactive arrow is reset to level 0.
            barDateImg.setImageLevel(date);
            barPriceImg.setImageLevel(0);

        } else if (price > 0) {
            barAll.setTextColor(txtNormal);
            barDate.setTextColor(txtNormal);
            barPrice.setTextColor(txtLight);
            barDateImg.setImageLevel(0);
            barPriceImg.setImageLevel(price);
        }

        // A chosen category replaces the fixed filter label and is highlighted; with no category,
        // the default label and normal colour return.
        if (!StringUtils.isEmpty(cate)) {
            barSelect.setText(cate);
            barSelect.setTextColor(txtLight);
        } else {
            barSelect.setText("筛选");
            barSelect.setTextColor(txtNormal);
        }
    }

    private void iniFragment(int remommend, int date, int price, String cate) {
        iniTitleBar(this.remommend, date, price, cate);
        try {
            // The host activity must be a FragmentActivity. If it is not, the exception is
            // swallowed and the list is not replaced.
            FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            String url = "http://data.shop-api.example/app/conlist.php?action=conlist&contype=3";
            // date is checked before price, so the URL gets at most one sort parameter. In the
            // "all" state both are 0 and no sort is added.
            if (date > 0) {
                url += "&sort=" + (date == 1 ? "posttime_desc" : "posttime_asc");
            } else if (price > 0) {
                url += "&sort=" + (price == 1 ? "price_desc" : "price_asc");
            }
            if (!StringUtils.isEmpty(cate)) {
                url += "&keywords=" + cate;
            }

            // Each call builds a new list fragment and stores it in fragment, which hotNeedFreash
            // later refreshes.
            fragment = (TradeListFragment) TradeListFragment.newInstance((String) (url + "&ver=android_4.3&token=%s&page=%s"), R.drawable.ic_none_default, R.string.empty_trade, false, 0, false, TradeListFragment.class);

            // commitAllowingStateLoss lets the swap go through even when state has already been
            // saved, for example when the picker callback arrives late.
            fragmentManager.beginTransaction().replace(R.id.fragment_trade_tab_container, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
