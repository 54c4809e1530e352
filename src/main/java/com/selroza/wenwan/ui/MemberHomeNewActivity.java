/*
 * Member home page: hosts two MemberHomeNewFrgment instances in two stacked containers, with one
 * visible at a time. Extras from the intent set the source, member id, nickname, type and
 * auto-jump flag. Each fragment is created on first display and reports tab changes through
 * OnTabChange to show. show then swaps which container is visible and scrolls the target fragment.
 * Both branches of init open the arc container at position 0.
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

public class MemberHomeNewActivity extends BaseActivity {

    /**
     * Same key as the "from" literal read in onCreate.
     */
    public static final String EXTAR_FROM = "from";
    public static final String JUMP ="jump";
    public static final String FROM_MESSAGE = "fromMessage";

    @ViewInject(R.id.fragment_arc_container)
    private FrameLayout arcWrap;

    @ViewInject(R.id.fragment_product_container)
    private FrameLayout productWrap;

    MemberHomeNewFrgment arcFragment;
    MemberHomeNewFrgment productFragment;


    private int uid;
    private String nickname;
    private User member;

    String mFrom;
    boolean jumpToSelle = true;    //是否自动跳转到卖家中心

    String type;

    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_home_new);
        ViewUtils.inject(this);


        mFrom = getIntent().getStringExtra("from");
        // Defaults to 0 when no "id" extra is present.
        uid = getIntent().getIntExtra("id", 0);
        nickname = getIntent().getStringExtra("nickname");

        type = getIntent().getStringExtra("type");
        // Both the missing-extra default and the field's initial value are true.
        jumpToSelle = getIntent().getBooleanExtra(JUMP,true);

        init();

    }

    private void init() {
        // Both branches call showArc(0), so the type extra does not change the first screen.
        if (type != null && type.equals("typeProduct")) {
            showArc(0);
        } else {
            showArc(0);
        }
    }

    /**
     * The parameter is the position passed to scrollTo, and it shadows the type field. For
     * example, showArc(2) shows the arc container, hides the product one, creates the fragment if
     * needed and scrolls it to 2.
     */
    private void showArc(int type) {
        arcWrap.setVisibility(View.VISIBLE);
        productWrap.setVisibility(View.GONE);

        iniArcFragment();

        // Null when creating the fragment threw, since that exception is swallowed.
        if (arcFragment != null)
            arcFragment.scrollTo(type);
    }

    private void showProduct(int type) {
        arcWrap.setVisibility(View.GONE);
        productWrap.setVisibility(View.VISIBLE);

        iniProductFragment();

        if (productFragment != null)
            productFragment.scrollTo(type);
    }


    private void show(String which, int tag) {
        // Every value other than exactly "typeArc" goes to the product view.
        if (which.equals("typeArc")) {
            showArc(tag);
        } else {
            showProduct(tag);
        }
    }

    private void iniArcFragment() {
        if (arcFragment == null) {
            try {
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                // The arc fragment uses the six-argument newInstance, with null first and
                // jumpToSelle last. The product fragment uses the five-argument form without the
                // flag.
                arcFragment = (MemberHomeNewFrgment) MemberHomeNewFrgment.newInstance(null, mFrom, "typeArc", uid, nickname, jumpToSelle);

                arcFragment.setOnTagChange(new MemberHomeNewFrgment.OnTabChange() {
                    @Override
                    public void onTabChange(String type, int position) {
                        show(type, position);
                    }
                });
                // commitAllowingStateLoss commits even after state is saved, at the cost of the
                // transaction possibly being lost on restore.
                fm.beginTransaction().replace(R.id.fragment_arc_container, arcFragment)
                        .commitAllowingStateLoss();
            } catch (Exception ex) {
            }
        }
    }

    private void iniProductFragment() {

        if (productFragment == null) {
            try {
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                productFragment = (MemberHomeNewFrgment) MemberHomeNewFrgment.newInstance(mFrom, "typeProduct", uid, nickname);
                productFragment.setOnTagChange(new MemberHomeNewFrgment.OnTabChange() {
                    @Override
                    public void onTabChange(String type, int position) {
                        show(type, position);
                    }
                });
                fm.beginTransaction().replace(R.id.fragment_product_container, productFragment)
                        .commitAllowingStateLoss();
            } catch (Exception ex) {
            }
        }
    }

}
