/*
 * Shows a vertically scrolled list of videos, handed in through intent extras, inside a
 * VideoScrollListFragment hosted by a BaseLoadActivity. initViewBeforeLoad sets up a transparent
 * status bar and reads the list and starting position. getDataCallback supplies an
 * already-resolved empty result rather than fetching anything. initViewAfterLoad hosts the
 * fragment and plays the current item when the fragment's view is ready. Load more and refresh are
 * both turned off, and no refresh layout is given.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.base.BaseLoadActivity;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.Helper;
import com.talnovik.base.widget.LoaderLayout;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Stream;

import java.util.ArrayList;

import org.jdeferred2.Deferred;
import org.jdeferred2.impl.DeferredObject;

/**
 * 视频列表页
 */
public class VideoScrollListActivity extends BaseLoadActivity {


    /**
     * 列表用的
     */
    public static final String VIDEO_LIST = "videoList";

    /**
     * 当前视频
     */
    public static final String CUR_POSITION = "curPosition";

    /**
     * 当前短视频列表
     */
    ArrayList<Stream> mVideoList = new ArrayList<>();

    /**
     * 用户首次进入的 position
     */
    int mVideoPosition;

    /**
     * 默认请求 短视频列表
     */
    boolean isShortVideo = true;

    @Override
    protected LoaderLayout getLoadConainer() {
        // Returns the loading container from the layout set by getLayoutId.
        return findViewById(R.id.loadingLayout);
    }

    @Override
    protected Deferred getDataCallback(int page) {
        // The deferred is resolved before it is returned, with an empty list and type 11, so no
        // request is made. The videos come from the intent instead.
        Deferred deferred = new DeferredObject<>();
        RequestSuccess requestSuccess = new RequestSuccess(null);
        requestSuccess.setLists(new ArrayList<>());
        requestSuccess.setType(11);
        // The check guards the resolve call, which is allowed only while the deferred is still
        // pending.
        if (deferred.isPending()) {
            deferred.resolve(requestSuccess);
        }
        return deferred;
    }



    @Override
    protected void initViewBeforeLoad(Bundle savedInstanceState) {
//这个页面不要 初始化状体也顶部
        iniBar = false;
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init();


        //拿到数据机型展示
        mVideoList = (ArrayList<Stream>) getIntent().getSerializableExtra(VIDEO_LIST);
        mVideoPosition = getIntent().getIntExtra(CUR_POSITION, 0);
    }


    @Override
    protected void initViewAfterLoad(int type, RequestSuccess requestSuccess) {
        //请求到数据后 初始化视频播放的fragment
        VideoScrollListFragment fragment = (VideoScrollListFragment) VideoScrollListFragment.newInstance(mVideoList, mVideoPosition);
        try {
            FragmentActivity activity = (FragmentActivity) mContext;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_list_scroll_container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {

        }
        //初始化有自动播放首个
        if (fragment.isViewInit) {
            Helper.log("onPageSelected mCurPosition:" + fragment.mCurPosition);
            fragment.playVideo(fragment.mCurPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }



    @Override
    protected boolean enableLoadMore() {
        // Returns false for both load-more and refresh, and getRefreshLayout returns null, since
        // the whole list arrives at once.
        return false;
    }

    @Override
    protected boolean enableLoadRefresh() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_scroll;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return null;
    }

}
