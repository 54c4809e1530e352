/*
 * Shows a user's profile from a User passed as the serializable "user" extra. It displays a
 * screen-wide avatar, nickname, verification line, signature, sex icon and location. The annotated
 * fields and the btn_left handler are bound by ViewUtils.inject in onCreate, before initContent
 * fills them. When the extra is missing, every view keeps its layout defaults.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;

public class UserAvatarActivity extends BaseActivity {
    private Context mContext = this;
    private User member;

    @ViewInject(R.id.avatar)
    private ImageView avatar;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.v_wrap)
    private View vWrap;
    @ViewInject(R.id.v_txt)
    private TextView vText;


    @ViewInject(R.id.user_sex)
    private ImageView sItemSex;

    @ViewInject(R.id.desc_ex)
    private TextView sItemSign;

    @ViewInject(R.id.user_location)
    private TextView sItemLocation;

    /**
     * Bound to the back button by ViewUtils.inject; it closes the screen.
     */
    @OnClick(R.id.btn_left)
    public void onFinish(View v) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar);
        ViewUtils.inject(this);
        member = (User) getIntent().getSerializableExtra("user");
        initContent();
    }

    public void initContent() {
        if (member != null) {
            name.setText(member.getNickname());
            ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
           // Sets the avatar's height to the screen width in pixels, so the image area is as tall
           // as the screen is wide.
           layoutParams.height = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
            // If the avatar fails to load, the default user avatar drawable is shown instead.
            Glide.with(mContext).load(member.getAvatar()).apply(new RequestOptions().error(R.drawable.ic_user_avatar)).into(avatar);

            // The verification line appears when any of the three auth values is positive. A
            // seller value of 1 and a seller value above 1 get different labels. The deposit
            // amount is shown only when it is above 0. Otherwise the user's auth title is shown.
            if (member.getAuth_craft() > 0 || member.getAuth_expert() > 0 || member.getAuth_seller() > 0) {
                vWrap.setVisibility(View.VISIBLE);
                if (member.getAuth_seller() == 1) {
                    if(member.getCash_deposit()>0){
                        vText.setText("认证商家(已缴纳保证金: " + member.getCash_deposit() + "元)");
                    }else{
                        vText.setText("认证商家(已缴纳保证金)");
                    }
                } else if (member.getAuth_seller() > 1) {
                    if(member.getCash_deposit()>0){
                        vText.setText("特级商家(已缴纳保证金: " + member.getCash_deposit() + "元)");
                    }else{
                        vText.setText("特级商家(已缴纳保证金)");
                    }
                } else {
                    vText.setText(member.getAuth_title());
                }
            }else{
                vWrap.setVisibility(View.GONE);
            }

            // An empty or null signature falls back to a fixed placeholder text.
            if (member.getSignature() != null && !TextUtils.isEmpty(member.getSignature())) {
                sItemSign.setText(member.getSignature());
            } else {
                sItemSign.setText("这家伙很懒，什么都没有留下");
            }

            // Only the exact, case-sensitive values "male" and "female" show an icon. A blank or
            // any other value hides it.
            if (member.getSex() == null || member.getSex().trim().equals("")) {
                UiUtils.hideView(sItemSex);
            } else if ("male".equals(member.getSex())) {
                sItemSex.setVisibility(View.VISIBLE);
                sItemSex.setImageResource(R.drawable.ic_male);
            } else if ("female".equals(member.getSex())) {
                sItemSex.setVisibility(View.VISIBLE);
                sItemSex.setImageResource(R.drawable.ic_female);
            } else {
                UiUtils.hideView(sItemSex);
            }
            sItemLocation.setText(member.getLocation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
