/*
 * Supplies a list activity's layout, views and data request to the load cycle. Each load asks
 * HttpUtils.getList for one page from a URL, parsed as the class the subclass names; the URL and
 * title may come from intent extras, falling back to getUrl() and the current title.
 */
package com.talnovik.base.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.BaseLib;
import com.talnovik.base.R;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.widget.LoaderLayout;

import org.jdeferred2.Deferred;

/**
 * 下拉刷新和隐藏加载的列表父Activity
 */
public abstract class BaseLoadListActivity extends BaseListActivity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    public String mTitle;
    public String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_load_list;
    }

    @Override
    protected LoaderLayout getLoadConainer() {
        return (LoaderLayout) findViewById(R.id.loadingLayout);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected int getEmptyViewId() {
        return R.layout.empty_default;
    }

    @Override
    protected void initViewBeforeLoad(Bundle savedInstanceState) {
        // Subclass setup runs before the back button is wired; a layout without a back view just
        // skips that step.
        initViewBeforeListLoad();

        ImageButton imageButton = (ImageButton) findViewById(R.id.back);
        if(imageButton != null){
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract void initViewBeforeListLoad();

    /**
     * 开始进入页面的加载
     */
    @Override
    protected Deferred getDataCallback(int loadType) {
        int page;
        // A refresh always restarts at the first page from the library's request format; load-more
        // asks for the page after mPage, so page 3 when mPage is 2.
        if(loadType == LOAD_TYPE_REFRESH){
            page = BaseLib.getInstance().handler.getRequestFormat().PARAMS_FIRST_PAGE;
        }else{
            page = mPage + 1;
        }

        mUrl = getUrl();

        // Read again on every load, so a URL extra always wins over getUrl(), while a missing
        // title extra keeps the current mTitle.
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(EXTRA_URL) == null ? getUrl() : getIntent().getStringExtra(EXTRA_URL);
            mTitle = getIntent().getStringExtra(EXTRA_TITLE) == null ? mTitle : getIntent().getStringExtra(EXTRA_TITLE);
        }

        // The title view is set on each load and left unchanged while no title is known.
        TextView textView = (TextView) findViewById(R.id.title);
        if(textView != null && mTitle != null){
            textView.setText(mTitle);
        }

        // The returned Deferred is what startLoad attaches its done and fail callbacks to.
        return HttpUtils.getList(mUrl, null,page, getClassName());
    }

    protected abstract Class getClassName();

    protected abstract String getUrl();
}
