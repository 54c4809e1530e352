/*
 * Lists the official customer-service contacts stored on the logged-in user and opens a chat with
 * the one tapped. onCreate reads an optional Goods from the launching intent, then init builds one
 * inflated row per contact into the list container. Tapping a row's avatar area opens the message
 * page, carrying the goods along when some were passed in. Without a login, a tip dialog is shown,
 * and the screen closes when the dialog hides.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class WaiterListActivity extends BaseActivity {

    private Context mContext = WaiterListActivity.this;
    /**
     * Optional; when the intent carried no goods it is null, and the click handler then uses the
     * message-page call without goods.
     */
    private Goods mGoods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiter_list);
        ViewUtils.inject(this);
        mGoods = (Goods) getIntent().getSerializableExtra("goods");
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.title_title)).setText("联系官方客服");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mApp.isLogin()) {
            final ArrayList<Relation> relations = mApp.getUser_2().getWaiterList();

            LayoutInflater inflater = getLayoutInflater();
            ViewGroup layout = findViewById(R.id.list);
            // Clears the container first so rows are never added on top of earlier ones.
            layout.removeAllViews();

            // A missing or empty contact list leaves the container empty with no placeholder.
            if (relations != null && relations.size() > 0) {
                // The loop variable is final, so each row's click listener keeps its own contact.
                for (final Relation relation : relations) {
                    ViewGroup item = (ViewGroup) inflater.inflate(R.layout.item_list_waiter, null);
                    // Row views are found by tag rather than id, and the avatar is taken as the
                    // first child of the tagged wrap, so the row layout must keep that structure.
                    ViewGroup avatarWrap = (ViewGroup) item.findViewWithTag("wrap");
                    CircleImageView itemAvatar = (CircleImageView) avatarWrap.getChildAt(0);
                    TextView itemName = (TextView) item.findViewWithTag("name");
                    TextView itemDesc = (TextView) item.findViewWithTag("desc");
                    layout.addView(item);

                    Glide.with(mContext).load(relation.getAvatar()).apply(new RequestOptions().centerCrop()).into(itemAvatar);
                    itemName.setText(relation.getNickname());
                    itemDesc.setText(relation.getRemind());

                    // Only the avatar wrap is clickable, not the name or description.
                    avatarWrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mGoods != null) {
                                IntentUtils.intentToMessagePage(mContext, mGoods, relation.getUid(), relation.getNickname(), relation.getAvatar());
                            } else {
                                IntentUtils.intentToMessagePage(mContext, relation.getUid(), relation.getNickname(), relation.getAvatar());
                            }
                        }
                    });
                }
            }
        } else {
            // The cast holds because mContext is this activity.
            TipDialog buyTipDialog = new TipDialog((Activity) mContext);
            // Hiding the dialog finishes the activity, so a logged-out user does not stay on an
            // empty list.
            buyTipDialog.show(R.drawable.ic_alert_white, "你未登录", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });


        }
    }


}
