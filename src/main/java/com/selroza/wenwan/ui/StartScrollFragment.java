/*
 * Shows one image loaded from a URL given at creation. newInstance stores the URL in the arguments
 * under INDEX, onCreate reads it back, and onCreateView loads it with Glide, center-cropped with a
 * crossfade. setOnClickListener must be called before onCreateView, because the listener is
 * attached to the image only there.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseFragment;

public class StartScrollFragment extends BaseFragment {
	public static final String INDEX = "INDEX";
	private String picUrl;
	/**
	 * The host activity, captured in onCreate, serves as Glide's context.
	 */
	private Context mContext;

	public static StartScrollFragment newInstance(String picUrl) {

		Bundle args = new Bundle();
		args.putString(INDEX, picUrl);
		StartScrollFragment startScrollFragment = new StartScrollFragment();
		startScrollFragment.setArguments(args);
		return startScrollFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the URL from the arguments lets it survive the system recreating the fragment.
		picUrl = getArguments().getString(INDEX);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_scroll, container, false);
		ImageView item = (ImageView) view.findViewById(R.id.focus_item);
		Glide.with(mContext).load(picUrl)
				.apply(new RequestOptions().centerCrop())
				.transition(new DrawableTransitionOptions().crossFade())
				.into(item);
		// If no listener was set, null is passed and the image gets no click handler.
		item.setOnClickListener(mOnClickLitener);
		return view;
	}

	private View.OnClickListener mOnClickLitener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickLitener = onClickListener;
	}
}
