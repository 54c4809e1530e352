/*
 * Lists balance changes, with row inflation and row filling split into public static methods that
 * take a LayoutInflater or Context and need no adapter instance. getView inflates through
 * iniMoneyDetailItemView only when no view is recycled, then always refills through
 * fillMoneyDetailItemView using the holder kept in the tag.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.MoneyDetail;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListMoneyDetailAdapter extends ArrayAdapter<MoneyDetail>{

	private LayoutInflater mInflater;
	private BaseActivity mContext;
	private List<MoneyDetail> mMoneyDetails = new ArrayList<MoneyDetail>();
	
	public ListMoneyDetailAdapter(Activity context,List<MoneyDetail> list) {
		super(context,0,list);
		mMoneyDetails=list;
		mContext = (BaseActivity) context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MoneyDetail item = mMoneyDetails.get(position);
		if(convertView==null)
		{
			convertView = iniMoneyDetailItemView(mInflater, new ViewHolder());
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		fillMoneyDetailItemView(mContext, holder, item);
		
		return convertView;
	}
	
	/**
	 * Inflates the row, stores its views in the given holder and sets that holder as the tag;
	 * fillMoneyDetailItemView expects a holder filled this way.
	 */
	public final static View iniMoneyDetailItemView(LayoutInflater mInflater,ViewHolder holder)
	{
		View convertView = mInflater.inflate(R.layout.item_list_money_detail, null);
		
		holder.wrap = (ViewGroup)convertView.findViewById(R.id.wrap);
		holder.title = (TextView)convertView.findViewById(R.id.title);
		holder.date = (TextView)convertView.findViewById(R.id.date);
		holder.state = (TextView)convertView.findViewById(R.id.state);
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	/**
	 * 列表信息填空
	 * @param holder
	 * @param moneyDetail
	 */
	public final static void fillMoneyDetailItemView(final Context mContext,ViewHolder holder,final MoneyDetail moneyDetail)
	{
		// A positive add_money is shown with a plus sign; otherwise reduce_money is shown with a
		// minus. For example, add 0 and reduce 5 give the description followed by " -5".
		if(moneyDetail.getAdd_money() > 0){//增加
			holder.title.setText(moneyDetail.getChange_desc()+" +"+moneyDetail.getAdd_money());
		}else{//减少
			holder.title.setText(moneyDetail.getChange_desc()+" -"+moneyDetail.getReduce_money());
		}
		holder.date.setText(DateUtils.formatDate(mContext, String.valueOf(moneyDetail.getChange_time())));
		holder.state.setText(MoneyDetail.getStatusByInt(moneyDetail.getLog_status()));
		// Status 1, 0 and -1 each get their own colour; any other value leaves the colour set
		// before, possibly by an earlier item on a recycled row.
		switch (moneyDetail.getLog_status()) {
			case 1:
				holder.state.setTextColor(mContext.getResources().getColor(R.color.color_00B333));
				break;
			case 0:
				holder.state.setTextColor(mContext.getResources().getColor(R.color.txt_main));
				break;
			case -1:
				holder.state.setTextColor(mContext.getResources().getColor(R.color.txt_light));
				break;

			default:
				break;
		}

		holder.wrap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows without a positive order_id ignore taps.
				if(moneyDetail.getOrder_id()>0)
				{
					IntentUtils.intentOrderDetail(mContext, moneyDetail.getOrder_id());
				}
			}
		});
	}

	
	/**
	 * Public and static so that the static helpers can take a holder from outside this adapter.
	 */
	public static class ViewHolder
	{
		ViewGroup wrap;
		TextView title;
		TextView date;
		TextView state;
	}
}
