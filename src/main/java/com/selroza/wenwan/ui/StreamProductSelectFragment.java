/*
 * Lets the user pick products or auctions for one stream and saves that choice to the stream.
 * newInstance stores the stream id, the preselected ids and a mode (one of the three TYPE
 * constants) in the arguments. The mode picks the query in getUrl, the adapter's two flags in
 * getAdapter and the field name sent on submit. iniBar refreshes the count label and rebinds the
 * submit button with the current checked list. It runs once before the list loads and again on
 * each check change from the adapter. Submit sends the ids as a comma-separated string through
 * StreamUtils.setStreamValue.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talnovik.base.base.BaseLoadListFragment;
import com.talnovik.base.http.RequestFail;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.TipUtils;
import com.talnovik.base.widget.LoaderLayout;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListStreamProductSelect;
import com.selroza.wenwan.model.StreamProduct;
import com.selroza.wenwan.ui.utils.StreamUtils;

import java.util.ArrayList;

import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;

public class StreamProductSelectFragment extends BaseLoadListFragment {

    /**
     * Both fields are filled by StreamProductSelectFragment_ViewBinding from the fragment's
     * layout.
     */
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.submit)
    Button submit;

    public static final String LIST = "list";
    public static final String MODE = "mode";
    public static final String ID = "id";

    /**
     * Mode values stored under MODE; both auction modes share one query in getUrl, while
     * TYPE_PRODUCT uses the other.
     */
    public static final int TYPE_AUCTION_RECOMMEND = 0;
    public static final int TYPE_AUCTION = 1;
    public static final int TYPE_PRODUCT = 2;


    public static StreamProductSelectFragment newInstance(int streamId , ArrayList<Integer> list , int type) {
        StreamProductSelectFragment fragment = null;
        try {
            fragment = (StreamProductSelectFragment)newInstance(StreamProductSelectFragment.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // An existing arguments bundle is kept, and the three values are added to it.
        Bundle bundle = fragment.getArguments()!=null?fragment.getArguments():new Bundle();
        fragment.setArguments(bundle);
        fragment.getArguments().putIntegerArrayList(LIST, list);
        fragment.getArguments().putInt(MODE, type);
        fragment.getArguments().putInt(ID, streamId);

        return fragment;
    }



    @Override
    protected void initViewBeforeListLoad() {
        // The first bar state comes from the preselected ids passed to newInstance.
        ArrayList<Integer> checkList = getArguments().getIntegerArrayList(LIST);
        int type = getArguments().getInt(MODE);
        int streamId = getArguments().getInt(ID);
        iniBar( type , streamId , checkList);
    }

    @Override
    protected LoaderLayout getLoadConainer() {
        return mView.findViewById(R.id.loadingLayout);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return mView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mView.findViewById(R.id.recyclerView);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        ArrayList<Integer> checkList = getArguments().getIntegerArrayList(LIST);
        int type = getArguments().getInt(MODE);
        int streamId = getArguments().getInt(ID);

        // The third argument is true only for TYPE_AUCTION_RECOMMEND; the fourth is true for both
        // auction modes.
        ListStreamProductSelect mAdapter = new ListStreamProductSelect((ArrayList)mList , checkList , type == TYPE_AUCTION_RECOMMEND , type != TYPE_PRODUCT );
        mAdapter.setOnCheckListener(new ListStreamProductSelect.OnCheckListener() {
            @Override
            public void onCheckChange() {
                // Skips the bar update once the hosting context is gone or finishing.
                if( mContext!= null && !mContext.isFinishing()){
                    // Passes the adapter's current checked list, so the new submit listener
                    // captures the latest selection.
                    iniBar( type , streamId , mAdapter.getCheckList());
                }
            }
        });
        return mAdapter;
    }

    void iniBar(int type , int streamId , ArrayList<Integer> checkedList){
        count.setText( "已选" + checkedList.size() + "个");
        // INVISIBLE rather than GONE keeps the label's space in the layout when nothing is
        // checked.
        count.setVisibility( checkedList.size()>0?View.VISIBLE:View.INVISIBLE);
        // Each call replaces the previous listener, so a submit always sends the list from the
        // most recent call.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request is in flight to stop repeat submits; either callback
                // re-enables it, but only while the context is alive.
                submit.setEnabled(false);
                // TYPE_AUCTION maps to auctionIds and TYPE_PRODUCT to goodsIds; any other mode
                // value falls through to commendAuctionIds.
                String key = type==TYPE_AUCTION?"auctionIds":(type==TYPE_PRODUCT?"goodsIds":"commendAuctionIds");

                StreamUtils.setStreamValue( streamId , key , parseId(checkedList) ).done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        if( mContext != null && !mContext.isFinishing()){
                            TipUtils.success(mContext , "修改成功");
                            submit.setEnabled(true);
                        }
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Object result) {
                        if( mContext != null && !mContext.isFinishing()){
                            // The fail result is cast to RequestFail, and its title is shown as
                            // the alert text.
                            TipUtils.alert(mContext , ((RequestFail)result).getTitle());
                            submit.setEnabled(true);
                        }
                    }
                });

            }
        });
    }

    String parseId(ArrayList<Integer> list){
        // Example: [3, 17, 42] becomes JSON "[3,17,42]" and then "3,17,42"; an empty list skips
        // JSON and gives "".
        String str = list.size()>0?JSON.toJSONString(list):"";
        str = str.replace("[" , "");
        str = str.replace("]" , "");
        return str;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager( mContext ) ;
    }

    @Override
    protected void initViewAfterListLoad(int page , RequestSuccess rs ) {

    }

    @Override
    protected boolean enableLoadMore() {
        // Paging is on and pull-to-refresh is off for the selectable list.
        return true;
    }

    @Override
    protected boolean enableLoadRefresh() {
        return false;
    }

    @Override
    protected int getEmptyViewId() {
        return R.layout.empty_default;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stream_product_select;
    }

    @Override
    protected Class getClassName() {
        // Class handed to the base loader as the item type for the fetched list.
        return StreamProduct.class;
    }

    @Override
    protected String getUrl() {

        int type = getArguments().getInt(MODE);
        // The two queries differ only in contype; both take uid from the current user held by
        // BaseApplication.
        if( type == TYPE_AUCTION_RECOMMEND || type == TYPE_AUCTION )
            return "http://data.shop.example/app/conlist.php?action=conlist&contype=6&uid=" + BaseApplication.getInstance().getUser_2().getId()
                    + "&sort=isnew" ;
        else 
            return "http://data.shop.example/app/conlist.php?action=conlist&contype=3&uid=" + BaseApplication.getInstance().getUser_2().getId()
                    + "&sort=isnew" ;

    }
}
