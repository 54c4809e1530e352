package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：个人资料和计数
 */
public class MineFragment extends Fragment {

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@ViewInject(R.id.loadableContainer)
	private LoadableContainer loadableContainer;
	@ViewInject(R.id.mine_avatar)
	private CircleImageView avatarView;
	@ViewInject(R.id.mine_nickname)
	private TextView nicknameView;
	@ViewInject(R.id.mine_signature)
	private TextView signatureView;
	@ViewInject(R.id.mine_count_send)
	private TextView sendCountView;
	@ViewInject(R.id.mine_count_focus)
	private TextView focusCountView;
	@ViewInject(R.id.mine_count_fans)
	private TextView fansCountView;
	@ViewInject(R.id.mine_count_likes)
	private TextView likesCountView;

	private BaseApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		ViewUtils.inject(this, rootView);
		app = (BaseApplication) getActivity().getApplication();
		loadData();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData();
		}
	}

	private void loadData() {
		if (!app.isLogin()) {
			loadableContainer.showLogin();
			return;
		}
		loadableContainer.showLoading();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", app.getLoginInfo().getToken());
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
				"http://data.app.example:9696/app/member.php?action=getinfo", params,
				new FetchMineDataRequestCallback(this));
	}

	final void fillData(String json) {
		if (TextUtils.isEmpty(json)) {
			loadableContainer.showError();
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (!"success".equalsIgnoreCase(object.getString("status"))) {
				loadableContainer.showError();
				return;
			}
			JSONObject data = object.getJSONObject("data");
			if (!TextUtils.isEmpty(data.optString("avatar"))) {
				ImageLoaderUtils.displayImage(data.optString("avatar"), avatarView);
			}
			nicknameView.setText(data.optString("nickname"));
			signatureView.setText(data.optString("signature"));
			sendCountView.setText(String.valueOf(data.optInt("statusSend")));
			focusCountView.setText(String.valueOf(data.optInt("statusFocus")));
			fansCountView.setText(String.valueOf(data.optInt("statusFans")));
			likesCountView.setText(String.valueOf(data.optInt("statusLikes")));
			loadableContainer.showContent();
		} catch (JSONException e) {
			loadableContainer.showError();
		}
	}
}
