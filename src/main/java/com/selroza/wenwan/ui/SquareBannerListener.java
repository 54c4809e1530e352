/*
 * Handles clicks on the square's banner carousel and loads its images through the shared
 * ImageLoader instance. A click is routed by the banner's exec type, compared ignoring case. "cid"
 * opens a content detail, "uid" opens a user page with no avatar, and "html" opens a web page at
 * the exec command; other types do nothing.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.banner.ImageCycleView;

class SquareBannerListener implements ImageCycleView.OnBannerClickListener {
    final SquareFragment fragment;//SquareFragment.this

    SquareBannerListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    public void onImageClick(int position, View imageView) {
        // Positions outside the current banner list are ignored; for example, position 3 with only
        // 3 banners does nothing.
        if(fragment.banners != null && fragment.banners.size() > position) {
            if("cid".equalsIgnoreCase(((HomeData.Banner) fragment.banners.get(position)).getExecType())) {
                // For "cid" and "uid" the exec command must be a decimal integer, or parseInt
                // throws NumberFormatException.
                IntentUtils.startContentDetailActivity(fragment.context, Integer.parseInt(((HomeData.Banner) fragment.banners.get(position)).getExecCmd()));
            } else if("uid".equalsIgnoreCase(((HomeData.Banner) fragment.banners.get(position)).getExecType())) {
                IntentUtils.startUserActivity(fragment.context, Integer.parseInt(((HomeData.Banner) fragment.banners.get(position)).getExecCmd()), "");
            } else if("html".equalsIgnoreCase(((HomeData.Banner) fragment.banners.get(position)).getExecType())) {
                IntentUtils.startWebActivity(fragment.context, ((HomeData.Banner) fragment.banners.get(position)).getExecCmd());
            }
        }

    }

    public void displayImage(String imageURL, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageURL, imageView);
    }
}
