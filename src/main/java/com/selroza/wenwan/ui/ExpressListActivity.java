/*
 * Shows a four-column grid of express carriers fetched through ExecuteHelper and returns the one
 * the user picks to the calling screen. Picking a grid item, or typing a name in the add dialog
 * opened from the title bar, both end in onSelect. onSelect puts the Express in the result Intent
 * under express with RESULT_OK and closes the activity. init can run more than once through the
 * retry click on the loadable container; the adapter and layout manager are created only on the
 * first run, while every run issues a new fetch.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ExpressListAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Express;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class ExpressListActivity extends BaseActivity {
    public static final int EXTRA_GET_EXPRESS = 209;

    @OnClick(R.id.title_edit)
    public void onEditClick(View v){
        // A custom dialog whose body is emptied and replaced by a single EditText for the carrier
        // name.
        final AlertDialog dialog = new AlertDialog(mContext);
        dialog.builder();
        dialog.body.removeAllViews();
        final EditText et = (EditText)getLayoutInflater().inflate(R.layout.view_simple_edittext,null);
        et.setHint("输入添加的快递名称");
        dialog.body.addView(et);
        // The height is set only after addView, because the inflated view has no layout params
        // until it is added; 34 is converted by ViewUtils.getRealLength for this activity.
        et.getLayoutParams().height = ViewUtils.getRealLength((Activity) mContext,34);
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shipping = et.getText().toString();
                // Empty input shows a tip and leaves the dialog open; otherwise the dialog closes
                // and a new Express carrying only the shipping name is returned.
                if(shipping == null || TextUtils.isEmpty(shipping)){
                    new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white, "请输入正确快递", true);
                }else{
                    dialog.cancel();
                    Express express = new Express();
                    express.setShipping_name(shipping);
                    onSelect(express);
                }
            }
        });
        dialog.show();


    }
    @OnClick(R.id.title_left)
    public void onFinish(View v){
        finish();
    }

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mContainer;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.title_edit)
    private TextView mTitleEdit;
    private ExpressListAdapter mAdapter;
    @ViewInject(R.id.list)
    private RecyclerView mListView;
    private GridLayoutManager mLayoutManager;

    private Context mContext;
    private ArrayList<Express> mList = new ArrayList<Express>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_select);
        com.lidroid.xutils.ViewUtils.inject(this);
        mContext = this;
        init();
    }

    public void init(){
        mTitleTitle.setText(getString(R.string.express_select));
        mTitleEdit.setText("添加快递");
        // The container stays in the loading state until a non-empty fetch result or an error
        // arrives; a click on it calls init again.
        mContainer.showLoading();
        mContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        // This guard makes repeated init calls reuse the same adapter, which holds mList by
        // reference and so sees later additions.
        if(mAdapter == null){
            mLayoutManager = new GridLayoutManager(mContext, 4);
            mListView.setLayoutManager(mLayoutManager);
            mAdapter = new ExpressListAdapter(mContext,mList,R.layout.item_list_express);
            mAdapter.setOnItemClickLitener(new ExpressListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    onSelect(mList.get(position));
                }
            });
            mListView.setAdapter(mAdapter);
        }
        ExecuteHelper.ExpressHelper.get((Activity)mContext, new ExecuteHelper.ExpressExecuteCallBack() {
            @Override
            public void success(ArrayList<Express> list) {
                // A null or empty list changes nothing, so the loading view remains. Otherwise the
                // items are appended to whatever mList already holds, then the content is shown
                // and the grid refreshed.
                if(list != null && list.size() > 0){
                    for (Express e : list){
                        mList.add(e);
                    }
                    mContainer.showContent();
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void error(String msg) {
                mContainer.showFailed(msg);
            }
        });
    }
    //点击选择
    private void onSelect(Express e){
        // The caller reads the choice from the express extra of the returned Intent.
        Intent intent = new Intent();
        intent.putExtra("express",e);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
