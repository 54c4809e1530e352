/*
 * Shows the user's money account, meaning an account number and a real name, which
 * AccountUtils.getMoneyAccount loads asynchronously while LoadableContainer moves between its
 * loading, failed and content states. If no account comes back, an empty view appears, and tapping
 * it opens the add-card screen with no account. Once an account is shown, the title edit button
 * becomes visible and opens the same screen with that account. When a result arrives with request
 * code 501, RESULT_OK and a "MoneyAccount" extra, it replaces the shown account without fetching
 * again.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.MoneyAccount;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;

public class MineCreditCardActivity extends BaseActivity {

    /**
     * This initializer runs when the object is constructed, so the field already holds this
     * activity before onCreate. It is used both as a Context and, in init, cast to Activity.
     */
    private Context mContext = this;

    @OnClick(R.id.title_back)
    public void onFinish(View view) {
        finish();
    }

    @OnClick(R.id.empty_view)
    public void onEmptyClick(View view) {
        // A null account tells the add screen there is nothing to edit, unlike onEditClick.
        IntentUtils.intentToAddCreditCard(mContext,null);
    }

    @OnClick(R.id.title_edit)
    public void onEditClick(View view) {
        // The edit button is made visible only by fillAccountView, so this passes whatever account
        // the fetch or onActivityResult stored last.
        IntentUtils.intentToAddCreditCard(mContext,mMoneyAccount);
    }

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.title_edit)
    private TextView mTitleEdit;

    @ViewInject(R.id.content_view)
    private ViewGroup mContentView;

    @ViewInject(R.id.empty_view)
    private ViewGroup mEmptyView;

    @ViewInject(R.id.account)
    private TextView mAccount;

    @ViewInject(R.id.name)
    private TextView mName;

    /**
     * Set by a successful fetch or by a returned result; the edit button and fillAccountView both
     * read it.
     */
    private MoneyAccount mMoneyAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_credit_card);
        // Injection must follow setContentView so the annotated ids resolve, and it must precede
        // init, which dereferences the injected views.
        ViewUtils.inject(this);
        init();
    }

    public void init() {
        mTitleTitle.setText(getString(R.string.mine_credit_card));
        // The edit button stays hidden until an account is displayed.
        mTitleEdit.setVisibility(View.GONE);

        mLoadableContainer.showLoading();
        // A retry tap runs init again, which resets the title, shows loading, re-registers this
        // listener and fetches once more.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        AccountUtils.getMoneyAccount((Activity)mContext, new AccountUtils.MoneyAccountCallBack() {

            @Override
            public void success(MoneyAccount account) {
                mLoadableContainer.showContent();
                mMoneyAccount = account;
                fillAccountView();
            }

            @Override
            public void error(String msg) {
                mLoadableContainer.showFailed(msg);
            }

            @Override
            public void empty() {
                // On the empty path the content view is hidden and the edit button keeps the GONE
                // state set above.
                mLoadableContainer.showContent();
                mContentView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps from the empty view to the content view, writes the fields only when an account is
     * present, and then reveals the edit button in either case.
     */
    private void fillAccountView() {
        mContentView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        if (mMoneyAccount != null) {
            mAccount.setText(mMoneyAccount.getAccount_num());
            mName.setText(mMoneyAccount.getTrue_name());
        }

        mTitleEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, a cancelled result or a missing extra leaves the current display
        // unchanged.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            if (data != null) {
                MoneyAccount account = (MoneyAccount) data.getSerializableExtra("MoneyAccount");
                if (account != null) {
                    mMoneyAccount = account;
                    fillAccountView();
                }
            }
        }
    }
}
