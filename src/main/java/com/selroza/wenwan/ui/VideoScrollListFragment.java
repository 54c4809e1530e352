/*
 * Shows a vertical, page-at-a-time feed of videos. The videos come from a list passed in through
 * the fragment arguments, and the feed starts at a given position. newInstance stores the list and
 * the start index. On a refresh load, getDataCallback hands that list back as a result, and
 * initViewAfterLoad fills mList and scrolls to the start index. The ViewPagerLayoutManager
 * listener drives playback: it plays the start item once layout is ready, and on each page change
 * it releases all players and plays the newly selected item. mCurPosition is shared by the
 * listener, playVideo, resumeVideo and onResume, so a resumed fragment restarts the item last
 * shown.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.talnovik.base.base.BaseLoadListFragment;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.Helper;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListVideoScrollAdapter;
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.widget.VideoPlayer;

import java.util.ArrayList;

import org.jdeferred2.Deferred;
import org.jdeferred2.impl.DeferredObject;

public class VideoScrollListFragment extends BaseLoadListFragment {
    /**
     * Index of the item whose video is playing; it is seeded from the arguments before the first
     * load and updated on every page change or resume.
     */
    int mCurPosition;

    /**
     * The list is stored as a Serializable argument, so each Stream in it must be serializable;
     * curPosition is read back in initViewBeforeListLoad, in getLayoutManager and in
     * initViewAfterLoad.
     */
    public static BaseLoadListFragment newInstance(ArrayList<Stream> videoList, int curPosition) {
        BaseLoadListFragment fragment = BaseLoadListFragment.newInstance(null, VideoScrollListFragment.class);
        fragment.getArguments().putSerializable("videoList", videoList);
        fragment.getArguments().putInt("curPosition", curPosition);
        return fragment;
    }

    @Override
    protected Class getClassName() {
        return Stream.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list_scroll;
    }

    @Override
    protected String getUrl() {
        return "";
    }

    @Override
    protected void initViewBeforeListLoad() {
        mPage = 1;
        // Set before any page event, so onPageSelected treats the start item as already playing
        // and does not restart it.
        mCurPosition=getArguments().getInt("curPosition");
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ListVideoScrollAdapter((ArrayList) mList);
    }

    @Override
    protected Deferred getDataCallback(int loadType) {
        // No request is made: the result is built locally from the argument list, and where the
        // deferred is resolved, that happens before it is returned.
        ArrayList<Stream> videoList = (ArrayList<Stream>) getArguments().getSerializable("videoList");
        Deferred deferred = new DeferredObject<>();
        // refresh (0) serves the passed-in list; any later load reports no more data
        if (loadType == 0) {
            if (videoList != null && videoList.size() > 0) {
                RequestSuccess resultSuccess = new RequestSuccess(null);
                // Type 11 makes initViewAfterLoad append the items and, on a refresh, scroll to
                // the start position.
                resultSuccess.setType(11);
                resultSuccess.setLists(videoList);
                if (deferred.isPending()) {
                    deferred.resolve(resultSuccess);
                }
            }
        } else {
            RequestSuccess resultSuccess = new RequestSuccess(null);
            // Type 12 with an empty list adds nothing, so paging past the passed-in list never
            // grows mList.
            resultSuccess.setType(12);
            resultSuccess.setLists(new ArrayList<Stream>());
            if (deferred.isPending()) {
                deferred.resolve(resultSuccess);
            }
        }
        return deferred;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Captured once for onInitComplete; later page changes use the position the listener
        // reports instead.
        int mVideoPosition = getArguments().getInt("curPosition");

        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playVideo(mVideoPosition);
                // Requests a load of type 1, which getDataCallback answers with an empty type-12
                // result.
                startLoad(1);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {

                // Selecting the page already playing, such as the start item after onInitComplete,
                // skips the release so its video keeps running.
                if (mCurPosition != position) {
                    // Stops every GSY player before the new page starts, so only one video plays.
                    releaseVideo();
                    playVideo(position);
                    mCurPosition = position;
                }


                // Asks for more once the selection is within three items of the end: with 10
                // items, position 7 gives 10 <= 10 and triggers a load, while position 6 gives 10
                // <= 9 and does not.
                if (mAdapter.getData().size() <= position + 3) {
                    startLoad(1);
                }
            }
        });

        return layoutManager;
    }

    public void playVideo(int curPosition) {
        mCurPosition = curPosition;
        try {
            // Takes the first attached child as the page in view; if it or its player view is
            // missing, the exception is caught and logged with the 1: prefix and nothing plays.
            View itemView = mRecyclerView.getChildAt(0);
            ((ListVideoScrollAdapter) mAdapter).play((VideoPlayer) itemView.findViewById(R.id.video_player), curPosition);
            ((ListVideoScrollAdapter) mAdapter).iniLoadFromNet(curPosition);
        } catch (Exception e) {
            Helper.log("1:" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ListVideoScrollAdapter) mAdapter).clearTimer();

    }

    public void resumeVideo(int curPosition) {
        mCurPosition = curPosition;
        try {
            // Unlike playVideo, this checks for a missing child and only resumes the existing
            // player, without reloading from the network.
            View itemView = mRecyclerView.getChildAt(0);
            if (itemView != null)
                ((ListVideoScrollAdapter) mAdapter).resume((VideoPlayer) itemView.findViewById(R.id.video_player));
        } catch (Exception e) {
            Helper.log("2:" + e.getMessage());
        }
    }

    private void releaseVideo() {
        GSYVideoManager.releaseAllVideos();
    }


    @Override
    protected void initViewAfterLoad(int loadType, RequestSuccess resultSuccess) {

        int mVideoPosition = getArguments().getInt("curPosition");
        Helper.log("loadType == LOAD_TYPE_REFRESH:" + (loadType == 0));
        if (loadType == 0) {
            // A refresh resets paging and empties the list before the new items arrive; type 1
            // only advances the page counter.
            mPage = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
        } else if (loadType == 1) {
            mPage += 1;
        }

        switch (resultSuccess.getType()) {
            case 11:
                mList.addAll(resultSuccess.getLists());
                if (loadType == 0) {
                    // The scroll comes after addAll so the start position already exists in the
                    // data.
                    mLayoutManager = mRecyclerView.getLayoutManager();
                    mLayoutManager.scrollToPosition(mVideoPosition);
                }
                break;
            case 12:
                Helper.log("TYPE_NOMORE");
                mList.addAll(resultSuccess.getLists());
                break;
            case 13:
                // Type 13 shows the empty state without touching the list.
                showEmpty();
                break;
            default:
                break;
        }
        initViewAfterListLoad(loadType, resultSuccess);
    }

    @Override
    protected void initViewAfterListLoad(int loadType, RequestSuccess resultSuccess) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases every GSY player, not only this list's, when the fragment is destroyed.
            GSYVideoManager.releaseAllVideos();
        } catch (Exception e) {
            Helper.log(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the item last selected when the fragment returns to the foreground.
        resumeVideo(mCurPosition);
    }

}
