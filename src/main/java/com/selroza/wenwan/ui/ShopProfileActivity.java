/*
 * Shows a seller's shop page from a User passed in the "user" intent extra. It fills in the
 * avatar, nickname, member icons, a seller badge, which service block is visible, and the fan,
 * focus and post counts. For users whose auth_craft value is above 0, it also asks asynchronously
 * for a seller profile; a non-null answer fills in and reveals a profile panel that opens the
 * artist profile. When the extra is missing, only the title and back button are set up.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.SellerProfile;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;

public class ShopProfileActivity extends BaseActivity {
    private Context mContext=this;
    /**
     * Read once in onCreate; null when the caller passed no "user" extra, and initView then skips
     * all the profile content.
     */
    private User mData;
    /**
     * Closes on title_left, which also gets another click listener in initView that finishes.
     */
    @OnClick(R.id.title_left) public void onFinish(View view){finish();}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_profile);
        ViewUtils.inject(this);
        mData=(User) getIntent().getSerializableExtra("user");
        init();
    }

    public void init(){
        initView();
    }

    public void initView(){
        ((TextView)findViewById(R.id.title_title)).setText("店铺信息");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every user-specific view is filled only inside this check, so with no user the layout
        // keeps its defaults.
        if(mData!=null){
            Glide.with(mContext)
                    .load(mData.getAvatar())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_user_avatar).centerCrop())
                    .into(((ImageView) findViewById(R.id.user_avatar)));
            ((TextView)findViewById(R.id.name)).setText(mData.getNickname());
            MemberUtils.iniUserIc(mContext, Relation.valueOf(mData),((ViewGroup) findViewById(R.id.user_ic_wrap)));
            // Self-run status wins over any auth_seller value. Otherwise auth_seller 2 or more
            // shows the fixed premium label, and 1 or less shows the user's own auth_title; for
            // example, self_seller 0 with auth_seller 2 gives the premium label and the guarantee
            // block.
            if(mData.getSelf_seller()>0){
                ((TextView)findViewById(R.id.v_txt)).setText("官方自营");
                findViewById(R.id.service_guarantee).setVisibility(View.GONE);
                findViewById(R.id.service_self).setVisibility(View.VISIBLE);
            }else{
                ((TextView)findViewById(R.id.v_txt)).setText(mData.getAuth_seller()>1?"特级商家":mData.getAuth_title());
                findViewById(R.id.service_guarantee).setVisibility(View.VISIBLE);
                findViewById(R.id.service_self).setVisibility(View.GONE);
            }
            ((TextView)findViewById(R.id.fans)).setText(""+mData.getStatusFans());
            ((TextView)findViewById(R.id.focus)).setText(""+mData.getStatusFocus());
            ((TextView)findViewById(R.id.posts)).setText(""+mData.getStatusSend());

            // The profile panel is only requested for users whose auth_craft value is above 0; for
            // everyone else it stays as the layout defines it.
            if(mData.getAuth_craft()>0){
                PointsUtils.OtherHelper.getSellerProfile((Activity) mContext, mData.getId(), new PointsUtils.SellerProfileCallBack() {
                    @Override
                    public void success(final SellerProfile data) {
                        // A null profile and an error both leave the panel untouched, so the rest
                        // of the page still shows.
                        if(data!=null){
                            ViewGroup profile=(ViewGroup) findViewById(R.id.profile);
                            ImageView pic=(ImageView) findViewById(R.id.profile_pic);
                            TextView profile_title=(TextView) findViewById(R.id.profile_title);
                            TextView profile_desc=(TextView) findViewById(R.id.profile_desc);
                            profile.setVisibility(View.VISIBLE);
                            profile_title.setText(data.getShop_name());
                            profile_desc.setText(data.getShop_about());
                            Glide.with(mContext)
                                    .load(data.getShop_litpic())
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_loading_default).centerCrop())
                                    .into(pic);
                            profile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the user id from mData, not an id from the
                                    // SellerProfile, to open the artist profile.
                                    IntentUtils.intentToArtistProfile(mContext,mData.getId());
                                }
                            });
                        }
                    }

                    @Override
                    public void error(String message) {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
