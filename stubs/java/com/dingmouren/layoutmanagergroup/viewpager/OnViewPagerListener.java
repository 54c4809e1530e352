// Stand-in for LayoutManagerGroup (com.dingmouren.layoutmanagergroup.viewpager), which no registry serves:
// told when the first page is laid out, when a page leaves and when one settles.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
