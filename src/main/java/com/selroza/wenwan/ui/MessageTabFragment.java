package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListChatAdapter;
import com.selroza.wenwan.model.Chat;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：系统通知、关注、赞、评论、@我的五个入口，以及私信会话列表
 */
public class MessageTabFragment extends Fragment {

	public static MessageTabFragment newInstance() {
		return new MessageTabFragment();
	}

	// 入口会话的 toUserId 与未读数的键，见 ListChatAdapter
	private static final int[] ENTRY_IDS = {-5, -4, -3, -2, -1};
	private static final String[] ENTRY_KEYS = {"noticeMsg", "followMsg", "praiseMsg", "commentMsg", "atMsg"};

	private ListView listView;
	private final List<Chat> chats = new ArrayList<Chat>();
	private ListChatAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_tab, container, false);
		listView = (ListView) rootView.findViewById(R.id.message_tab_list);
		adapter = new ListChatAdapter(getActivity(), chats);
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so unread counts and chats changed elsewhere show
		// up on return.
		loadChats();
	}

	private void loadChats() {
		// The adapter holds this same list, so it is cleared and refilled in place rather than
		// replaced.
		chats.clear();
		BaseApplication app = (BaseApplication) getActivity().getApplication();
		// When logged out, the entry rows get user id 0 and no chats are loaded.
		int userId = app.isLogin() ? app.getUser_2().getId() : 0;
		// The five entry rows always come first, in ENTRY_IDS order. ENTRY_KEYS must stay
		// index-aligned with ENTRY_IDS.
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			Chat entry = new Chat();
			// Entry rows are marked with type -1. Only stored chats of type 0 are appended after
			// them.
			entry.setType(-1);
			entry.setUserId(userId);
			entry.setToUserId(ENTRY_IDS[i]);
			entry.setNotRead(SharedPreferencesUtils.MsgNotify.getMsg(getActivity(), ENTRY_KEYS[i]));
			chats.add(entry);
		}
		if (app.isLogin()) {
			try {
				List<Chat> list = DbUtils.create(getActivity()).findAll(
						Selector.from(Chat.class).where("userId", "=", userId).orderBy("date", true));
				if (list != null) {
					for (Chat chat : list) {
						if (chat.getType() == 0) {
							chats.add(chat);
						}
					}
				}
			} catch (DbException e) {
				// On a database error only the entry rows are shown.
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
