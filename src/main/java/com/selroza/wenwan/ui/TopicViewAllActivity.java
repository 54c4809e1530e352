/*
 * Shows every topic category as a row of radio tabs, each paired with a four-column grid of that
 * category's topics. `init` shows a loading state and asks `CateUtils` for the categories in the
 * background. On success `initView` builds the tabs and grids; on error the failure message is
 * shown. Tabs go into `tabWrap` and grids into `contentWrap` in the same order, so a tab's child
 * index is also the index of its grid. `mCurrent` holds the index of the one grid that is visible.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListTopicCateItemAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

/**
 * 话题页面
 *
 */
public class TopicViewAllActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous callbacks can reach the activity and cast it to `Activity`
     * for the utility calls.
     */
    private Context mContext = this;

    private ArrayList<TopicCate> mData;
    @ViewInject(R.id.titlebar)
    private View mTitlebar;
    @ViewInject(R.id.title_title)
    private TextView mTitleTxt;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.content_wrap)
    private ViewGroup contentWrap;
    @ViewInject(R.id.tab_wrap)
    private RadioGroup tabWrap;
    /**
     * Index into both `tabWrap` and `contentWrap` of the visible grid. It starts at 0, so the
     * first category is shown first.
     */
    int mCurrent = 0;

    /**
     * Tapping either the back area or the title closes the screen.
     */
    @OnClick({R.id.title_left, R.id.title_title})
    public void onFinish(View v) {
        this.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_select_new);
        // Injection must follow `setContentView`, because the annotated fields are looked up in
        // the content view it sets.
        ViewUtils.inject(this);
        init();
    }

    public void init() {
        mTitleTxt.setText("全部");
        // The loading state stays until one of the two callbacks below replaces it with content or
        // a failure.
        mLoadableContainer.showLoading();
        TextView main_title_tv = (TextView) findViewById(R.id.title_edit);
        main_title_tv.setVisibility(View.INVISIBLE);
        // `success` must store the list before calling `initView`, since `initView` reads `mData`.
        // `error` only swaps the loading state for the message.
        CateUtils.getSelectCates((Activity) mContext, new CateUtils.CatesCallBack() {
            @Override
            public void success(ArrayList<TopicCate> list) {
                mData = list;
                initView();
            }

            @Override
            public void error(String msg) {
                mLoadableContainer.showFailed(msg);
            }
        });
    }

    public void initView() {
        // A null or empty list is treated as a failure and shows the generic unknown-error string
        // instead of any tabs.
        if (mData != null && mData.size() > 0) {
            mLoadableContainer.showContent();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Each category appends one tab and one grid. This keeps child i of `tabWrap` and
            // child i of `contentWrap` tied to `mData.get(i)`.
            for (final TopicCate item : mData) {
                RadioButton tabBtn = (RadioButton) inflater.inflate(R.layout.item_cate_select_tab, null);
                tabBtn.setText(item.getName());
                // Width and height are given as 75 and 40 and passed through `getRealLength` for
                // this activity before being applied.
                int w = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 75);
                tabBtn.setWidth(w);
                int h = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 40);
                tabBtn.setHeight(h);
                tabWrap.addView(tabBtn);
                RecyclerView content = (RecyclerView) inflater.inflate(R.layout.item_cate_select_content, null);
                content.setLayoutManager(new GridLayoutManager(mContext, 4));
                ListTopicCateItemAdapter adapter = new ListTopicCateItemAdapter(mContext, item.getTopics(), false);
                adapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // `position` indexes `item.getTopics()`, the same list handed to the
                        // adapter, so it picks the tapped topic. Its id and name open that topic's
                        // article list.
                        IntentUtils.intentToTopicArticleList(mContext, ((Topic) item.getTopics().get(position)).getId(), ((Topic) item.getTopics().get(position)).getTopicname());
                    }
                });
                content.setAdapter(adapter);
                contentWrap.addView(content);
                // With `mCurrent` at 0, only the first category's tab is checked and its grid
                // visible; every other grid is `GONE`.
                if (mData.indexOf(item) == mCurrent) {
                    tabBtn.setChecked(true);
                    content.setVisibility(View.VISIBLE);
                } else {
                    tabBtn.setChecked(false);
                    content.setVisibility(View.GONE);
                }
            }

            // The listener is attached only after the loop, so the `setChecked` calls made while
            // building do not trigger it.
            tabWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // The checked button's position in the group is the index of its grid. For
                        // example, tapping the third tab gives index 2: grid `mCurrent` (0) is
                        // hidden, grid 2 is shown, and `mCurrent` becomes 2.
                        RadioButton radioButton = (RadioButton) findViewById(tabWrap.getCheckedRadioButtonId());
                        int index = tabWrap.indexOfChild(radioButton);
                        // Any exception in this block is swallowed. In that case `mCurrent` keeps
                        // its old value, because it is assigned last.
                        contentWrap.getChildAt(mCurrent).setVisibility(View.GONE);
                        View v = contentWrap.getChildAt(index);
                        v.setVisibility(View.VISIBLE);
                        mCurrent = index;
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
