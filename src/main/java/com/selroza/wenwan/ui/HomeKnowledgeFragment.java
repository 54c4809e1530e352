package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 首页-知识：文玩知识文章列表
 */
public class HomeKnowledgeFragment extends Fragment {

	@ViewInject(R.id.loadableContainer)
	LoadableContainer loadableContainer;
	@ViewInject(R.id.listview)
	PullToRefreshListView pullRefreshListView;
	ListView listView;

	Activity hostActivity;
	Activity activity;
	private BaseApplication app;
	boolean isRefreshing;

	List<Post> dataList;
	int page = 1;
	int maxPage = 1;
	KnowledgeAdapter listAdapter;

	Handler handler = new KnowledgeHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_knowledge, container, false);
		ViewUtils.inject(this, rootView);
		hostActivity = getActivity();
		activity = hostActivity;
		app = (BaseApplication) hostActivity.getApplication();

		loadableContainer.setOnLoadableClickListener(new KnowledgeRetryListener(this));
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setOnRefreshListener(new KnowledgeRefreshListener(this));
		pullRefreshListView.setOnFooterRetryListener(new KnowledgeLoadMoreListener(this));
		listView = pullRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDividerHeight(16);
		listView.setVerticalScrollBarEnabled(false);
		listAdapter = new KnowledgeAdapter();
		listView.setAdapter(listAdapter);

		loadableContainer.showLoading();
		loadData();
		return rootView;
	}

	final void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		if (app.isLogin()) {
			params.addQueryStringParameter("token", app.getLoginInfo().getToken());
		}
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
				"https://data.app.example:9696/app/shouye.php?action=knowledge", params,
				new KnowledgeResponseCallback(this));
	}

	public class KnowledgeAdapter extends BaseAdapter {

		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_GRID = 1;
		final HomeKnowledgeFragment fragment = HomeKnowledgeFragment.this;
		private LayoutInflater inflater = LayoutInflater.from(hostActivity);

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return dataList.get(position).getImgList() != null
					&& dataList.get(position).getImgList().size() > 1 ? TYPE_GRID : TYPE_NORMAL;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			Post post = dataList.get(position);
			HomeFollowFragment.ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(type == TYPE_NORMAL ? R.layout.item_view1 : R.layout.item_view2, null);
				holder = HomeFollowFragment.ItemHolder.of(convertView, type == TYPE_NORMAL);
			} else {
				holder = (HomeFollowFragment.ItemHolder) convertView.getTag();
			}

			holder.wrapWant.setVisibility(View.GONE);
			holder.show(hostActivity, post, type == TYPE_NORMAL);
			if (type == TYPE_NORMAL) {
				holder.avatar.setOnClickListener(new KnowledgeShareClick(this, post));
				holder.layFollow.setOnClickListener(new KnowledgeLikeClick(this, post));
				holder.zanBtnLayer.setOnClickListener(new KnowledgeFocusClick(this, post));
				holder.commentLayout.setOnClickListener(new KnowledgeCommentClick(this, post));
				holder.shareBtnLayer.setOnClickListener(new KnowledgeFavoriteClick(this, post));
				holder.replyBtnLayer.setOnClickListener(new KnowledgeReplyClick(this, post));
				holder.moreBtnLayer.setOnClickListener(new KnowledgeDeleteClick(this, post));
				convertView.setOnClickListener(new KnowledgeDetailClick(this, post));
			} else {
				holder.avatar.setOnClickListener(new KnowledgeShareClickListener(this, post));
				holder.layFollow.setOnClickListener(new KnowledgePraiseClick(this, post));
				holder.zanBtnLayer.setOnClickListener(new KnowledgeFollowClick(this, post));
				holder.commentLayout.setOnClickListener(new KnowledgeCommentDetailClick(this, post));
				holder.shareBtnLayer.setOnClickListener(new KnowledgeUnfavoriteClick(this, post));
				holder.replyBtnLayer.setOnClickListener(new KnowledgeTopicClick(this, post));
				holder.moreBtnLayer.setOnClickListener(new KnowledgeDeleteClickListener(this, post));
				convertView.setOnClickListener(new KnowledgeDetailClickListener(this, post));
			}
			return convertView;
		}
	}
}
