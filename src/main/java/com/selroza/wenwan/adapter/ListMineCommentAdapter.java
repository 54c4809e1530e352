/*
 * Shows the user's own comments, each row with its posting date, parsed comment body, article
 * title and a divider, and opens the commented item's detail when the row is tapped. Rows are
 * recycled, but their views are looked up again on every call because no holder is kept.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.MineComment;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LinkTouchMovementMethod;

import java.util.ArrayList;
import java.util.List;

public class ListMineCommentAdapter extends ArrayAdapter<MineComment>{

	private Context mContext;
	private List<MineComment> mList = new ArrayList<MineComment>();
	
	public ListMineCommentAdapter(Context context, ArrayList<MineComment> list) {
		super(context, 0, list);
		
		mList = list;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_comment, null);
		}
		final MineComment comment = getItem(position);
		((TextView)convertView.findViewById(R.id.item_mine_comment_date)).setText(DateUtils.formatDate(mContext, comment.getPosttime()));
		TextView tv = (TextView)convertView.findViewById(R.id.item_mine_comment_content); 
		// The body is parsed with the true flag, while the chat adapter passes false;
		// LinkTouchMovementMethod then makes the parsed links tappable.
		CharSequence c = ContentUtils.parseContent(mContext, tv, comment.getComment_body(), true, tv.getTextSize());
		((TextView)convertView.findViewById(R.id.item_mine_comment_content)).setText(c);
		tv.setMovementMethod(LinkTouchMovementMethod.getInstance());
		
		((TextView)convertView.findViewById(R.id.item_mine_comment_arc)).setText(comment.getTitle());
		
		// Hidden only on the last row and set both ways, because a recycled row may come from any
		// position.
		convertView.findViewById(R.id.divider).setVisibility(position==mList.size()-1?View.GONE:View.VISIBLE);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.intentToDetail(mContext, comment.getCid());
			}
		});
		
		return convertView;
	}

}
