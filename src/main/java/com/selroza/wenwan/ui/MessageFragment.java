package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.PrefsCache.MsgNotifyCache;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：@我的、评论、赞、系统通知的未读数，以及联系人入口
 */
public class MessageFragment extends Fragment {

	public static MessageFragment getInstance() {
		return new MessageFragment();
	}

	private static final String[] MSG_TYPES = {MsgNotifyCache.AT_MSG, MsgNotifyCache.COMMENT_MSG,
			MsgNotifyCache.PRAISE_MSG, MsgNotifyCache.SYSTEM_MSG};

	@ViewInject(R.id.loadableContainer)
	LoadableContainer container;
	@ViewInject(R.id.message_list)
	private ListView listView;

	Activity activity;
	BaseApplication mApp;
	private MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message, parent, false);
		ViewUtils.inject(this, rootView);
		activity = getActivity();
		mApp = (BaseApplication) activity.getApplication();
		container.setOnLoadableClickListener(new OnRetryClickListener(this));
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 从服务器获取各类消息的未读数
	 */
	void refresh() {
		if (!mApp.isLogin()) {
			container.showContent();
			adapter.notifyDataSetChanged();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", mApp.getLoginInfo().getToken());
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
				"https://data.app.example:9696/app/message.php?action=noreadcount", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (TextUtils.isEmpty(responseInfo.result)) {
							container.showError();
							return;
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if ("success".equalsIgnoreCase(json.getString("status"))) {
								JSONObject data = json.getJSONObject("data");
								for (String type : MSG_TYPES) {
									MsgNotifyCache.setUnreadCount(activity, type, data.optInt(type, 0));
								}
								container.showContent();
								adapter.notifyDataSetChanged();
							} else {
								container.showError();
							}
						} catch (JSONException e) {
							container.showError();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						container.showError();
					}
				});
	}

	public class MessageAdapter extends BaseAdapter {

		final MessageFragment fragment = MessageFragment.this;
		private final int[] titles = {R.string.msg_at_me, R.string.msg_comment, R.string.msg_praise,
				R.string.msg_system, R.string.msg_contact};

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_entry, null);
			}
			((TextView) convertView.findViewById(R.id.message_entry_title)).setText(titles[position]);
			TextView badge = (TextView) convertView.findViewById(R.id.message_entry_badge);
			int count = position < MSG_TYPES.length ? MsgNotifyCache.getUnreadCount(activity, MSG_TYPES[position]) : 0;
			if (count > 0) {
				badge.setText(String.valueOf(count));
				UiUtils.showView(badge);
			} else {
				UiUtils.hideView(badge);
			}
			switch (position) {
			case 0:
				convertView.setOnClickListener(new AtClickListener(this, badge));
				break;
			case 1:
				convertView.setOnClickListener(new CommentClickListener(this, badge));
				break;
			case 2:
				convertView.setOnClickListener(new PraiseClickListener(this, badge));
				break;
			case 3:
				convertView.setOnClickListener(new SystemNoticeClickListener(this, badge));
				break;
			default:
				convertView.setOnClickListener(new ContactClickListener(this));
				break;
			}
			return convertView;
		}
	}
}
