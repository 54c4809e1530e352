/*
 * Fills view groups with user badge icons: a row of rate icons for a seller level, and a badge
 * strip built from a user's relation data. Both methods clear the target group first and then add
 * freshly inflated views, so calling them again on the same group replaces the old badges.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Relation;

public class MemberUtils
{
    // Picks the badge icon and how many of them to show for a seller rate level.
    public static final void iniSellerRateView(final Context context, final int rate, final ViewGroup viewGroup) {
        // Defaults are gold with five icons; they stay in force for any rate of 15 or more.
        int count = 5;
        int iconRes = R.drawable.ic_auction_gold;
        // Rates step through three tiers: 2 to 5 give bronze with 2 to 5 icons, 6 to 10 give
        // silver with 1 to 5, and 11 to 14 give gold with 1 to 4. For example, rate 8 gives three
        // silver icons.
        if (rate >= 2) {
            if (rate < 3) {
                iconRes = R.drawable.ic_auction_bronze;
                count = 2;
            }
            else if (rate < 4) {
                iconRes = R.drawable.ic_auction_bronze;
                count = 3;
            }
            else if (rate < 5) {
                iconRes = R.drawable.ic_auction_bronze;
                count = 4;
            }
            else if (rate < 6) {
                iconRes = R.drawable.ic_auction_bronze;
            }
            else if (rate < 7) {
                iconRes = R.drawable.ic_auction_silver;
                count = 1;
            }
            else if (rate < 8) {
                iconRes = R.drawable.ic_auction_silver;
                count = 2;
            }
            else if (rate < 9) {
                iconRes = R.drawable.ic_auction_silver;
                count = 3;
            }
            else if (rate < 10) {
                iconRes = R.drawable.ic_auction_silver;
                count = 4;
            }
            else if (rate < 11) {
                iconRes = R.drawable.ic_auction_silver;
            }
            else if (rate < 12) {
                count = 1;
            }
            else if (rate < 13) {
                count = 2;
            }
            else if (rate < 14) {
                count = 3;
            }
            else if (rate < 15) {
                count = 4;
            }
            else if (rate < 15) {
                iconRes = R.drawable.ic_auction_bronze;
                count = 1;
            }
        }
        else {
            // Any rate below 2, including zero or negative, shows a single bronze icon.
            iconRes = R.drawable.ic_auction_bronze;
            count = 1;
        }
        // Clearing first keeps repeated calls on the same group from piling up icons.
        viewGroup.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (int j = 0; j < count; ++j) {
            // Inflated without a parent, so the item layout's root layout attributes are not
            // applied; addView gives it the group's default layout params.
            final ImageView imageView = (ImageView)inflater.inflate(R.layout.item_user_rate_ic, null);
            viewGroup.addView(imageView);
            imageView.setImageResource(iconRes);
        }
    }
    
    /**
     * Builds the badge strip from a Relation and puts it in the group as a single child. The
     * context must be an Activity, since the svip branches cast it to one for
     * ViewUtils.getRealLength.
     */
    public static final void iniUserIc(final Context context, final Relation relation, final ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        // A new container is inflated on every call, and its badge views are located by tag rather
        // than by id.
        final ViewGroup container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.view_user_ic, null);
        if (relation != null) {
            final ImageView svipIcon = (ImageView)container.findViewWithTag("user_ic_svip");
            final ViewGroup vipGroup = (ViewGroup)container.findViewWithTag("user_ic_vip");
            final TextView vipText = (TextView)container.findViewWithTag("user_ic_vip_txt");
            final ImageView sellerIcon = (ImageView)container.findViewWithTag("user_ic_seller");
            final ImageView seller2Icon = (ImageView)container.findViewWithTag("user_ic_seller2");
            final ImageView selfSellerIcon = (ImageView)container.findViewWithTag("user_ic_self_seller");
            final ImageView artistIcon = (ImageView)container.findViewWithTag("user_ic_artist");
            // Only svip levels 1 to 3 get an icon. Levels 2 and 3 use a width from getRealLength
            // of 40, and level 1 uses 25. Any higher level falls to the default branch and is
            // hidden again.
            if (relation.getSvip_level() > 0) {
                svipIcon.setVisibility(View.VISIBLE);
                switch (relation.getSvip_level()) {
                    default: {
                        svipIcon.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        svipIcon.getLayoutParams().width = ViewUtils.getRealLength((Activity)context, 40);
                        svipIcon.setBackgroundResource(R.drawable.vip_3);
                        break;
                    }
                    case 2: {
                        svipIcon.getLayoutParams().width = ViewUtils.getRealLength((Activity)context, 40);
                        svipIcon.setBackgroundResource(R.drawable.vip_2);
                        break;
                    }
                    case 1: {
                        svipIcon.getLayoutParams().width = ViewUtils.getRealLength((Activity)context, 25);
                        svipIcon.setBackgroundResource(R.drawable.vip_1);
                        break;
                    }
                }
            }
            else {
                svipIcon.setVisibility(View.GONE);
            }
            // The vip badge is shown whenever a relation is present, with the level number as text
            // and a background chosen by range: 0 uses lv0, 1 to 3 lv1, 4 to 6 lv4, 7 to 9 lv7, 10
            // to 12 lv10, and from 13 up lv13.
            vipGroup.setVisibility(View.VISIBLE);
            vipText.setText(String.valueOf(relation.getVip_level()));
            if (relation.getVip_level() == 0) {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv0);
            }
            else if (relation.getVip_level() < 4) {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv1);
            }
            else if (relation.getVip_level() < 7) {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv4);
            }
            else if (relation.getVip_level() < 10) {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv7);
            }
            else if (relation.getVip_level() < 13) {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv10);
            }
            else {
                vipGroup.setBackgroundResource(R.drawable.background_raidus_lv13);
            }
            // All four role icons are hidden first, then at most one is shown, by priority: self
            // seller, auth_seller above 1, auth_seller above 0, then expert. A user with
            // auth_seller 2 and auth_expert 1 shows only the seller2 icon.
            sellerIcon.setVisibility(View.GONE);
            seller2Icon.setVisibility(View.GONE);
            selfSellerIcon.setVisibility(View.GONE);
            artistIcon.setVisibility(View.GONE);
            if (relation.getSelf_seller() > 0) {
                selfSellerIcon.setVisibility(View.VISIBLE);
            }
            else if (relation.getAuth_seller() > 1) {
                seller2Icon.setVisibility(View.VISIBLE);
            }
            else if (relation.getAuth_seller() > 0) {
                sellerIcon.setVisibility(View.VISIBLE);
            }
            else if (relation.getAuth_expert() > 0) {
                artistIcon.setVisibility(View.VISIBLE);
            }
        }
        // Added even when relation is null, in which case the container appears just as inflated.
        viewGroup.addView(container);
    }
}
