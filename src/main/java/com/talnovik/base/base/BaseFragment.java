package com.talnovik.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    public AppCompatActivity mContext;

    public View mView;

    private boolean isFirstLoad = true;

    public BaseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static BaseFragment newInstance(Class cls) {
        BaseFragment fragment = null;
        try {
            fragment = (BaseFragment) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = (AppCompatActivity) getActivity();
        mView = inflater.inflate(getLayoutId(), container, false);
        mSavedInstanceState = savedInstanceState;
        return mView;
    }

    Bundle mSavedInstanceState;

    Unbinder unbinder;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            unbinder = ButterKnife.bind(this, mView);
            initPage(mSavedInstanceState);
            isFirstLoad = false;
        }
    }

    protected void initPage(Bundle savedInstanceState) {
        initPage();
    }

    protected void initPage() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception e) {

            }
        }
    }


    protected abstract int getLayoutId();
}
