/*
 * Lets the user pick a topic from categories shown as a row of tabs above one grid per category.
 * init starts the fetch through CateUtils.getSelectCates. On success, initView builds one radio
 * tab in tabWrap and one three-column RecyclerView in contentWrap for each category in order, so
 * child i of both groups belongs to the same category. mCurrent holds the index of the visible
 * grid, and the tab listener swaps visibility using it. A tapped topic returns RESULT_OK with its
 * name under "topicname", while the back button, a tap on the loading container and the "全选"
 * button return RESULT_OK with an empty name.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.selroza.wenwan.model.TopicCate;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

/**
 * 选择分类Activity
 */
public class TopicCateSelectNewActivity extends BaseActivity {

    /**
     * Intent extra key; when false, the "全选" button is hidden but keeps its space.
     */
    public static final String SHOW_ALL_BTN = "show_all_btn";
    private Context mContext=this;

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    @ViewInject(R.id.title_title)
    private TextView mTitleTxt;

    @ViewInject(R.id.titlebar)
    private View mTitlebar;

    @ViewInject(R.id.tab_wrap)
    private RadioGroup tabWrap;

    @ViewInject(R.id.content_wrap)
    private ViewGroup contentWrap;

    Callback mCallback;

    private ArrayList<TopicCate> mData;

    /**
     * Index into both tabWrap and contentWrap of the grid currently shown; 0 makes the first
     * category the default.
     */
    int mCurrent=0;

    //返回按钮
    @OnClick({R.id.title_left, R.id.loadableContainer})
    public void onFinish(View view) {
        setResult(RESULT_OK, new Intent().putExtra("topicname", ""));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_select_new);
        // Injection must follow setContentView and come before init, which reads the injected
        // views.
        ViewUtils.inject(this);
        init();
    }

    // 初始化
    public void init() {
        mTitleTxt.setText("分类");
        mLoadableContainer.showLoading();

        TextView rightTitleView = (TextView) findViewById(R.id.title_edit);
        rightTitleView.setText("全选");
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("topicname", ""));
                finish();
            }
        });

        //从Intent中获取是否显示“全选”
        boolean showAllBtn=getIntent().getBooleanExtra(SHOW_ALL_BTN,true);
        // The default of true keeps the button shown when the caller passes no extra.
        rightTitleView.setVisibility(showAllBtn?View.VISIBLE:View.INVISIBLE);

        // 请求数据
        CateUtils.getSelectCates((Activity) mContext, new CateUtils.CatesCallBack() {
            @Override
            public void success(ArrayList<TopicCate> data) {
                mData=data;
                initView();
            }

            @Override
            public void error(String message) {
                mLoadableContainer.showFailed(message);
            }
        });
    }

    public void initView(){
        // A null or empty result shows the generic unknown-error text instead of an empty tab row.
        if(mData!=null && mData.size()>0){
            mLoadableContainer.showContent();
            LayoutInflater inflater=LayoutInflater.from(mContext);
            for (TopicCate item: mData) {

                //初始化顶部TAB
                RadioButton tab= (RadioButton) inflater.inflate(R.layout.item_cate_select_tab, null);
                tab.setText(item.getName());
                // Width and height go through getRealLength with 75 and 40 rather than being set
                // as raw pixels.
                tab.setWidth(com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext,75));
                tab.setHeight(com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext,40));
                tabWrap.addView(tab);

                //初始化content
                RecyclerView contentItem= (RecyclerView) inflater.inflate(R.layout.item_cate_select_content, null);
                contentItem.setLayoutManager(new GridLayoutManager(mContext, 3));
                // item is the loop variable captured by this listener, so each grid returns a
                // topic from its own category; position indexes item.getTopics().
                ListTopicCateItemAdapter adapter = new ListTopicCateItemAdapter(mContext,item.getTopics(),false);
                adapter.setOnItemClickLitener(new ListTopicCateItemAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        setResult(RESULT_OK, new Intent().putExtra("topicname", item.getTopics().get(position).getTopicname()));
                        finish();
                    }
                });
                contentItem.setAdapter(adapter);
                contentWrap.addView(contentItem);

                // 初始化默认的选择
                if(mData.indexOf(item)==mCurrent){
                    tab.setChecked(true);
                    contentItem.setVisibility(View.VISIBLE);
                }else{
                    tab.setChecked(false);
                    contentItem.setVisibility(View.GONE);
                }
            }

            //Tab事件
            tabWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any exception during the swap is swallowed; mCurrent is updated only after
                    // both visibility changes succeed.
                    try {
                        RadioButton tab= (RadioButton) findViewById(tabWrap.getCheckedRadioButtonId());
                        int index=tabWrap.indexOfChild(tab);
                        //隐藏以前的Content
                        contentWrap.getChildAt(mCurrent).setVisibility(View.GONE);
                        //显示新的Content
                        contentWrap.getChildAt(index).setVisibility(View.VISIBLE);
                        mCurrent=index;
                    } catch (Exception e) {
                    }
                }
            });
        }else{
            mLoadableContainer.showFailed(getResources().getString(R.string.error_unknown));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public static interface Callback {
        void onSelect(String topicname);
    }
}
