package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.List;

/**
 * 话题列表：名称与热度，点击进入话题
 */
public class ListTopicAdapter extends ArrayAdapter<Topic> {

	private Activity mContext;

	public ListTopicAdapter(Activity context, List<Topic> items) {
		super(context, 0, items);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so everything below is set again on every call.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_list_topic, parent, false);
		}
		final Topic topic = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(topic.getTopicname());
		((TextView) convertView.findViewById(R.id.times)).setText(topic.getTopictimes() + "点热度");
		// The listener is replaced on each bind so a recycled row opens its current topic.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToTopicList(mContext, topic.getId(), topic.getTopicname(), IntentUtils.TYPE_TOPIC);
			}
		});
		return convertView;
	}
}
