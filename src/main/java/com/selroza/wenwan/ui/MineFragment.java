package com.selroza.wenwan.ui;

import android.content.Intent;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.ImageLoaderUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：个人资料、计数和各项入口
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
		return rootView;
	}

	/**
	 * A hidden fragment does not load on resume. It loads when shown, through onHiddenChanged, so
	 * each show or resume while visible sends one request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 从编辑资料等页面返回时刷新
		if (!isHidden()) {
			loadData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData();
		}
	}

	/**
	 * When logged out, the login state is shown and no request is sent. The request handle is not
	 * kept, so an earlier request is never cancelled by a later one.
	 */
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

	/**
	 * Null or empty input, a missing "status" or "data", or a status other than "success" (any
	 * case) all show the error state. Other fields use opt*, so a missing nickname shows "" and a
	 * missing count shows "0".
	 */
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
			// The image is only replaced when the avatar is non-empty, so an earlier image stays
			// otherwise.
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

	@OnClick({R.id.mine_avatar, R.id.mine_entry_posts, R.id.mine_entry_focus, R.id.mine_entry_fans,
			R.id.mine_entry_likes, R.id.mine_entry_likeds, R.id.mine_entry_comment, R.id.mine_entry_collect,
			R.id.mine_entry_draft, R.id.mine_entry_blacklist, R.id.mine_entry_secret, R.id.mine_entry_setting})
	public void onClick(View v) {
		// Every entry reads the user from the application at tap time, not from the data this
		// fragment loaded.
		User user = app.getUser_2();
		switch (v.getId()) {
		case R.id.mine_avatar:
			open(MineEditInfoActivity.class, user);
			break;
		case R.id.mine_entry_posts:
			open(MinePostsActivity.class, user);
			break;
		case R.id.mine_entry_focus:
			IntentUtils.intentToFocus(getActivity(), user.getId(), user.getNickname());
			break;
		case R.id.mine_entry_fans:
			IntentUtils.intentToFans(getActivity(), user.getId(), user.getNickname());
			break;
		case R.id.mine_entry_likes:
			open(MineLikesActivity.class, user);
			break;
		case R.id.mine_entry_likeds:
			open(LikedsActivity.class, user);
			break;
		case R.id.mine_entry_comment:
			open(MineCommentActivity.class, user);
			break;
		case R.id.mine_entry_collect:
			open(MineCollectActivity.class, user);
			break;
		case R.id.mine_entry_draft:
			open(MineDraftActivity.class, user);
			break;
		case R.id.mine_entry_blacklist:
			open(MineBlacklistActivity.class, user);
			break;
		case R.id.mine_entry_secret:
			open(OnlyMeActivity.class, user);
			break;
		case R.id.mine_entry_setting:
			open(SettingActivity.class, user);
			break;
		}
	}

	/** 打开“我的”下的页面，带上当前用户的 id 和昵称 */
	private void open(Class<?> screen, User user) {
		// The nickname is sent under the key "username", not "nickname".
		Intent intent = new Intent(getActivity(), screen);
		intent.putExtra("id", user.getId());
		intent.putExtra("username", user.getNickname());
		startActivity(intent);
	}
}
