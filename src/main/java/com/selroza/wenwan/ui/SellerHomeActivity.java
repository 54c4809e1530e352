/*
 * Hosts a seller's product listing. It reads the origin, user id, nickname and type from the
 * launching Intent and shows one SellerHomeProductFrgment in the product container. The fragment
 * is created once and then reused. Its tab-change callback feeds back through show into
 * showProduct, which scrolls the fragment to the given id.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.User;

public class SellerHomeActivity extends BaseActivity {
    public static final String EXTAR_FROM = "from";

    public static final String FROM_MESSAGE = "fromMessage";

    String mFrom;

    private Context mContext = this;

    @ViewInject(R.id.fragment_seller_product_container)
    private FrameLayout productWrap;
    private User member;

    private int uid;

    private String nickname;
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_home);
        ViewUtils.inject(this);
        mFrom = getIntent().getStringExtra(EXTAR_FROM);
        // A missing id extra leaves uid at 0, and that value is passed to the fragment as it is.
        uid = getIntent().getIntExtra("id", 0);
        nickname = getIntent().getStringExtra("nickname");
        type = getIntent().getStringExtra("type");
        init();
    }

    private void init() {
        showProduct(0);
    }

    /**
     * Called with 0 on start, and later with ids from the fragment's tab changes. If creating the
     * fragment threw, productFragment stays null and the scroll is skipped.
     */
    private void showProduct(int id) {
        productWrap.setVisibility(View.VISIBLE);
        iniProductFragment();
        if (productFragment != null) {
            productFragment.scrollTo(id);
        }
    }

    /**
     * The tag is ignored; only the id decides where the listing scrolls.
     */
    private void show(String tag, int id) {
        showProduct(id);
    }

    SellerHomeProductFrgment productFragment;

    private void iniProductFragment() {
        if (productFragment == null) {
            try {
                FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
                productFragment = (SellerHomeProductFrgment) SellerHomeProductFrgment.newInstance(mFrom,
                        "typeProduct", uid, nickname);
                productFragment.setOnTagChange(new SellerHomeProductFrgment.OnTabChange() {
                    @Override
                    public void onTabChange(String tag, int id) {
                        show(tag, id);
                    }
                });
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved, but the change can be lost if that state is later restored.
                manager.beginTransaction().replace(R.id.fragment_seller_product_container, productFragment)
                        .commitAllowingStateLoss();
            } catch (Exception ex) {
            }
        }
    }

}
