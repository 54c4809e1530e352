/*
 * Caches the hosting activity's application, cast to BaseApplication, in mApp during onCreate, so
 * subclasses can use mApp only from onCreate onward.
 */
package com.selroza.wenwan.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.http.HttpHandler;
import com.selroza.wenwan.BaseApplication;

public class BaseFragment extends Fragment {
    public BaseApplication mApp;
    protected HttpHandler httpHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (BaseApplication) getActivity().getApplication();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
