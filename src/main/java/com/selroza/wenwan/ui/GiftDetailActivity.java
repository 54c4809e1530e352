/*
 * Shows one gift's detail page and lets the user go on to redeem it. onCreate reads the gift id
 * from the intent and calls init. init shows the loading state and requests the gift through
 * PointsUtils.GiftHelper.getDetail. On success the gift is stored in mGift and initView fills the
 * banner, texts, badge and redeem button. On error the failed state is shown, and a click on it
 * runs init again. initView stores a Boolean tag on the redeem button, and onSubmit reads that tag
 * to decide whether a click opens the confirmation screen.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.model.ImageDataList;
import com.selroza.wenwan.model.Square;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.banner.ImageCycleView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftDetailActivity extends BaseActivity {

    private Context mContext = this;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.title_title)
    private TextView titleTit;
    @ViewInject(R.id.banner)
    private ImageCycleView banner;

    @ViewInject(R.id.no)
    private TextView no;
    @ViewInject(R.id.points)
    private TextView points;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.desc)
    private TextView desc;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.save)
    private Button save;

    /**
     * Banner items handed to the ImageCycleView. initView builds one item for each entry of the
     * gift's image list, using that entry's file path as the picture URL.
     */
    private ArrayList<Square.Banner> banners = new ArrayList<Square.Banner>();

    private int id;
    private Gift mGift;

    /**
     * The cycle view calls displayImage for each slide, and Glide loads that URL into the slide's
     * ImageView.
     */
    private ImageCycleView.ImageCycleViewListener mBannerViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            if (banners != null) {
                int total = banners.size();

            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            Glide.with(mContext).load(imageURL).into(imageView);
        }
    };

    @OnClick(R.id.left)
    public void onFinish(View view) {
        finish();
    }

    @OnClick(R.id.save)
    public void onSubmit(View view) {
        // The tag stays null until initView has run, so a tap before the data arrives does
        // nothing. It is true only when the gift is not over, stock is above zero and the user has
        // enough points.
        if (save.getTag() != null && (boolean) save.getTag()) {
            IntentUtils.intentGiftConfirm(mContext, mGift);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_product_detail);
        ViewUtils.inject(this);

        // Falls back to id 0 when the caller passed no "id" extra.
        id = getIntent().getIntExtra("id", 0);

        init();
    }

    public void init() {
        titleTit.setText("好礼详情");
        mLoadableContainer.showLoading();
        // Retrying from the failed state calls init again, which shows the loading state and
        // repeats the request.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        PointsUtils.GiftHelper.getDetail((Activity) mContext, id, new PointsUtils.CallBack() {
            @Override
            public void success(Gift gift) {
                // Only this Gift overload reacts. The JSON and String overloads of the callback
                // are left empty here.
                mGift = gift;
                initView();
            }

            @Override
            public void success(JSONObject jsonObject) {

            }

            @Override
            public void success(String msg) {

            }

            @Override
            public void error(String msg) {
                mLoadableContainer.showFailed(msg);
            }
        });
    }

    public void initView() {
        // Content is shown first. If no gift came back, the failed view with the generic error
        // string replaces it.
        mLoadableContainer.showContent();
        if (mGift == null) {
            mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
        } else {
            if (mGift.getImgdatalist() != null && mGift.getImgdatalist().size() > 0) {
                for (ImageDataList s : mGift.getImgdatalist()) {
                    Square.Banner banner = new Square.Banner();
                    banner.setPicurl(s.getFilepath());
                    banners.add(banner);
                }
            }

            iniBannerView();

            // overtime is parsed as a long before formatting, so it must hold a numeric string.
            time.setText("结束时间: " + DateUtils.getFormateDate(Long.valueOf(mGift.getOvertime())));
            title.setText(mGift.getTitle());
            points.setText(mGift.getIntegral() + "积分");
            desc.setText(mGift.getContent());

            // isover == 1 marks the gift as ended. The badge then turns grey and reads as expired;
            // otherwise it shows the limited quantity from getLimit_num.
            if (mGift.getIsover() == 1) {
                no.setText("已过期");
                no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no_grey));
            } else {
                no.setText("限量\n" + mGift.getLimit_num() + "个");
                no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no));
            }

            // Any one failing condition disables redeeming. For example, a user holding 80 points
            // and a gift costing 100 gives tag false, the grey background and the "积分不足" text.
            if (mGift.getIsover() == 1 || mGift.getGoods_num() <= 0 || mApp.getUser_2().getIntegral() < mGift.getIntegral()) {
                save.setTag(false);
                save.setBackground(getResources().getDrawable(R.drawable.background_btn_grey));
            } else {
                save.setTag(true);
                save.setBackground(getResources().getDrawable(R.drawable.common_btn));
            }
            // The label checks run in the order ended, sold out, not enough points, so only the
            // first matching reason is shown. When none match, the button keeps its text from the
            // layout.
            if (mGift.getIsover() == 1) {
                save.setText("已下架");
            } else if (mGift.getGoods_num() <= 0) {
                save.setText("已抢完");
            } else if (mApp.getUser_2().getIntegral() < mGift.getIntegral()) {
                save.setText("积分不足");
            }

        }
    }

    private void iniBannerView() {
        // Worked example: a 1080 px wide screen gives a banner 648 px tall. The RelativeLayout
        // params assume the banner sits inside a RelativeLayout.
        int screenWidth = UiUtils.getScreenWidth(mContext);

        // 设置图片高度为宽度的3/5;
        int height = (int) ((float) screenWidth * 0.6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
        banner.setLayoutParams(params);

        // Images are set only when at least one exists. With an empty list, the cycle view gets no
        // images.
        if (banners != null && banners.size() > 0) {
            banner.setImageResources(banners, mBannerViewListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
