/*
 * Shows a seller's shop profile, fetched for the user id in the launching Intent: the shop name,
 * the description, a blurred background from the shop picture, a VIP label and a vertical column
 * of shop images. init shows the loading state and asks PointsUtils for the profile. On success
 * the profile is stored in mData and initView fills the views; on error the failure message is
 * shown. Each shop image opens GalleryActivity on the full image list, starting at that image's
 * position.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ImageDataList;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.SellerProfile;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SellerProfileActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.desc)
    private TextView desc;
    @ViewInject(R.id.bg)
    private ImageView bg;
    @ViewInject(R.id.img_wrap)
    private ViewGroup imgWrap;
    @ViewInject(R.id.viptxt)
    private TextView viptxt;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    private int uid;

    private Context mContext = this;

    private SellerProfile mData;

    /**
     * 返回
     */
    @OnClick(R.id.back)
    public void onFinish(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selller_profile);
        ViewUtils.inject(this);

        uid = getIntent().getIntExtra("id", 0);
        // A missing or zero id shows the failed state without sending any request.
        if (uid == 0) {
            mLoadableContainer.showFailed();
        } else {
            init();
        }
    }

    public void init() {
        mLoadableContainer.showLoading();
        PointsUtils.OtherHelper.getSellerProfile((Activity) mContext, uid, new PointsUtils.SellerProfileCallBack() {
            @Override
            public void success(SellerProfile mData) {
                SellerProfileActivity.this.mData = mData;
                initView();
            }

            @Override
            public void error(String message) {
                mLoadableContainer.showFailed(message);
            }
        });
    }

    public void initView() {
        // initView also shows the failed state when the callback delivered a null profile.
        if (mData != null) {
            mLoadableContainer.showContent();
            title.setText(mData.getShop_name());
            desc.setText(mData.getShop_about());
            // The background loads only when the picture URL is non-empty. The profile background
            // drawable serves as both placeholder and error fallback, and the blur transformation
            // is applied to whatever loads.
            if (!StringUtils.isEmpty(mData.getShop_litpic())) {
                try {
                    Glide.with(mContext).load(mData.getShop_litpic()).apply(new RequestOptions()
                            .error(R.drawable.ic_seller_profile_bg).placeholder(R.drawable.ic_seller_profile_bg)
                            .transform(new BlurTransformation(2, 70))).into(bg);
                } catch (Exception ex) {
                }
            }
            // An auth_seller value above 1 selects the higher VIP label; 1, 0 or negative values
            // get the certified label.
            viptxt.setText(mData.getAuth_seller() > 1 ? "VIP特级商家" : "VIP认证商家");
            final List<Photo> mPhotos = new ArrayList<>();
            // Old image views are removed first, so a second initView call does not stack
            // duplicates.
            imgWrap.removeAllViews();
            mPhotos.clear();
            if (mData.getShop_images() != null && mData.getShop_images().size() > 0) {
                for (int i = 0; i < mData.getShop_images().size(); i++) {
                    final ImageDataList mImageData = mData.getShop_images().get(i);
                    ImageView imageView = new ImageView(mContext);
                    imgWrap.addView(imageView);

                    Photo photo = new Photo();
                    photo.setUrl(mImageData.getFilepath());
                    mPhotos.add(photo);
                    // The ratio is width over height. A ratio of 0 stands for an unknown height
                    // and avoids dividing by zero.
                    float mImageRatio = mImageData.getImgheight() == 0 ? 0 : (float) mImageData.getImgwidth()
                            / mImageData.getImgheight();
                    // Every image spans the screen width minus ViewUtils.getRealLength(30).
                    int width = (int) ((com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext)
                            - com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 30)));
                    LinearLayout.LayoutParams layoutParmas;
                    // The height follows the ratio. For example, an 800x600 image has a ratio of
                    // 1.33, so a width of 1000 gets a height of 750. A ratio of 0 gives a square.
                    if (mImageRatio == 0) {
                        layoutParmas = new LinearLayout.LayoutParams(width, width);
                    } else {
                        layoutParmas = new LinearLayout.LayoutParams(width, (int) (width * (1 / mImageRatio)));
                    }
                    layoutParmas.setMargins(0, 10, 0, 10);
                    imageView.setLayoutParams(layoutParmas);

                    Glide.with(mContext).load(mImageData.getFilepath()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default_big)).into(imageView);
                    // i is copied to a final local because the listener outlives the loop. All
                    // listeners share mPhotos, which is complete before any tap, so the gallery
                    // gets every image and starts at this one.
                    final int index = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, GalleryActivity.class);
                            intent.putExtra("photoList", (Serializable) mPhotos);
                            intent.putExtra("current", index);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            mLoadableContainer.showFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
