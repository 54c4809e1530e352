/*
 * Shows a list of articles on top of BaseListFragment. Each JSON item is turned into an Article
 * and added unless an article with its id is already listed, and ListSimpleArticleAdapter renders
 * the list with a condition flag. newInstance stores the API address and the flag in the
 * arguments, and iniView reads the flag back while inflating the layout. iniView also registers a
 * receiver for the publish broadcast that calls init to reload, and onDestroy unregisters it.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListSimpleArticleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.List;

import org.json.JSONObject;

public class ArcticleSimpleListFragment extends BaseListFragment {

    // Adds the article only if no article with the same id is in the list yet
    @Override
    public void addToList(Object obj) {
        JSONObject jsonObj = (JSONObject) obj;
        Article a = ListArticleAdapter.getArticleFromJsonObject(jsonObj);
        boolean flag = false;
        // A linear scan of the current list, so each added item costs one pass over all loaded
        // articles.
        for (Object o : this.mLists) {
            Article oa = (Article) o;
            if (a.getId() == oa.getId()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            this.mLists.add(a);
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListSimpleArticleAdapter((List) mLists, mContext, this.mShowCondition);
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);

        // The arguments come from newInstance; Bundle.getBoolean returns false when the key is
        // absent.
        this.mShowCondition = getArguments().getBoolean(ArcticleSimpleListFragment.EXTRA_CONDITION);


        // Registration errors are ignored, so the list still works, only without reloads on
        // publish.
        try {
            registerBoradCast(mContext);

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters on the same Context used to register; any exception, such as the receiver
        // not being registered, is ignored.
        try {
            if (mPublishReceiver != null) {
                mContext.unregisterReceiver(mPublishReceiver);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void afterIniPage() {

    }

    public static final String EXTRA_CONDITION = "extraCondition";
    private boolean mShowCondition = false;


    public static ArcticleSimpleListFragment newInstance(String apiUrl, boolean mShowCondition) {

        // Builds the fragment through the base factory with the default empty-state icon, text and
        // layout, then adds the condition flag to the Bundle that factory set as its arguments.
        ArcticleSimpleListFragment blankFragment = (ArcticleSimpleListFragment) newInstance(apiUrl, R.drawable.ic_none_default
                , R.string.empty_default, false, R.layout.view_empty, false, ArcticleSimpleListFragment.class);


        Bundle arg = blankFragment.getArguments();
        arg.putBoolean(EXTRA_CONDITION, mShowCondition);
        return blankFragment;
    }


    private PublishReceiver mPublishReceiver;


    // Reloads the list when something was published
    protected class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any exception from the reload is ignored while the broadcast is handled.
            try {
                init();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Registers at most once per fragment: a later call returns early while a receiver is held.
     * The filter matches only the publish broadcast action.
     */
    private void registerBoradCast(Activity activity) {
        if (mPublishReceiver != null) {
            return;
        }
        mPublishReceiver = new PublishReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.selroza.wenwan.publish.broadcast");
        activity.registerReceiver(mPublishReceiver, myIntentFilter);
    }
}
