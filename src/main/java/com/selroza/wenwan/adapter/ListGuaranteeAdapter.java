/*
 * Binds Guarantee records into item_investment rows. Each row shows the product, its buyback rate,
 * the amount paid and the amount returned, and a three-step timeline. The timeline is built from
 * CheckBox dots, a CheckBox line between steps and dated titles. The buyback status chooses which
 * steps are marked as reached, which texts are visible and whether a result flag image appears.
 * Each handled status sets every timeline widget, so a recycled row does not carry over the
 * previous item's state.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Guarantee;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListGuaranteeAdapter extends ArrayAdapter<Guarantee> {
	private List<Guarantee> mLists = new ArrayList<Guarantee>();
	private Context mContext;

	public ListGuaranteeAdapter(Context mContext, List<Guarantee> list) {
		super(mContext, 0, list);
		this.mLists = list;
		this.mContext = mContext;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final for the same reason as the capture pattern in the listeners; only
		// mContext is captured below, and the item is read directly in this method.
		final Guarantee item = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_investment, null);
			vh.pic = (ImageView) convertView.findViewById(R.id.pic);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.desc = (TextView) convertView.findViewById(R.id.desc);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.rate = (TextView) convertView.findViewById(R.id.rate);
			vh.money = (TextView) convertView.findViewById(R.id.money);
			vh.get = (TextView) convertView.findViewById(R.id.get);
			vh.line2 = (CheckBox) convertView.findViewById(R.id.line2);
			vh.date1 = (TextView) convertView.findViewById(R.id.date1);
			vh.tit2 = (TextView) convertView.findViewById(R.id.tit2);
			vh.dot2 = (CheckBox) convertView.findViewById(R.id.dot2);
			vh.date2 = (TextView) convertView.findViewById(R.id.date2);
			vh.tit3 = (TextView) convertView.findViewById(R.id.tit3);
			vh.dot3 = (CheckBox) convertView.findViewById(R.id.dot3);
			vh.date3 = (TextView) convertView.findViewById(R.id.date3);
			vh.flag = (ImageView) convertView.findViewById(R.id.flag);
			vh.contact = convertView.findViewById(R.id.contact);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RequestOptions options = new RequestOptions().centerCrop().dontAnimate()
				.placeholder(R.drawable.ic_loading_default);
		Glide.with(mContext).load(item.getGoods_litpic()).apply(options).into(vh.pic);
		vh.title.setText(item.getGoods_name());
		// The rate is held as a fraction and multiplied by 100 for display.
		vh.rate.setText("%" + (100 * item.getBuyback_rate()));
		vh.money.setText(ContentUtils.getPrice(item.getPay_money()) + "元");
		// The returned amount is the amount paid times the rate; paying 1000 at a rate of 0.05
		// gives getPrice(50).
		vh.get.setText(ContentUtils.getPrice(item.getPay_money() * item.getBuyback_rate()) + "元");

		// cl1 marks a reached step's title and date, cl3 the title of a step not reached and cl2
		// its date.
		Resources res = mContext.getResources();
		int cl1 = res.getColor(R.color.txt_color);
		int cl2 = res.getColor(R.color.txt_desc);
		int cl3 = res.getColor(R.color.txt_main);
		
		// The three timeline dates are pay time, buyback start and buyback end, each turned into a
		// Long and formatted as year-month-day.
		vh.date1.setText(DateUtils.getFormateDate(Long.valueOf(item.getPay_time()),"yyyy-MM-dd"));
		vh.date2.setText(DateUtils.getFormateDate(Long.valueOf(item.getBuyback_start_time()),"yyyy-MM-dd"));
		vh.date3.setText(DateUtils.getFormateDate(Long.valueOf(item.getBuyback_end_time()),"yyyy-MM-dd"));
		
		// Status 2: only the first step counts as reached. desc shows the investment period from
		// pay time to buyback start, and the countdown and flag are hidden.
		if (item.getBuyback_status() == 2) {//增值投资期限中
			vh.flag.setVisibility(View.GONE);
			vh.desc.setVisibility(View.VISIBLE);
			vh.desc.setText("增值投资期限 " + DateUtils.getFormateDate(Long.valueOf(item.getPay_time()),"yyyy-MM-dd") + " ~ " + 
					DateUtils.getFormateDate(Long.valueOf(item.getBuyback_start_time()),"yyyy-MM-dd"));
			vh.date.setVisibility(View.GONE);
			vh.line2.setChecked(false);
			vh.tit2.setTextColor(cl3);
			vh.dot2.setChecked(false);
			vh.date2.setTextColor(cl2);
			vh.tit3.setTextColor(cl3);
			vh.dot3.setChecked(false);
			vh.date3.setTextColor(cl2);
		} else if (item.getBuyback_status() == 3 || item.getBuyback_status() == 4) {//产品回购剩余时间
			vh.flag.setVisibility(View.GONE);
			vh.desc.setVisibility(View.VISIBLE);
			vh.desc.setText("产品回购剩余时间  ");
			vh.date.setVisibility(View.VISIBLE);
			vh.date.setText(DateUtils.getOverTime(item.getBuyback_end_time(), new Date().getTime()));
			vh.line2.setChecked(false);
			vh.tit2.setTextColor(cl1);
			vh.dot2.setChecked(true);
			vh.date2.setTextColor(cl1);
			vh.tit3.setTextColor(cl3);
			vh.dot3.setChecked(false);
			vh.date3.setTextColor(cl2);
		} else if(item.getBuyback_status() == 6 || item.getBuyback_status() == 5){//已过期 || 回购完成
			vh.flag.setVisibility(View.VISIBLE);
			vh.desc.setVisibility(View.GONE);
			vh.date.setVisibility(View.VISIBLE);
			vh.date.setText(item.getBuyback_status() == 6 ? "产品回购已过期" : "产品回购完成");
			vh.line2.setChecked(true);
			vh.tit2.setTextColor(cl1);
			vh.dot2.setChecked(true);
			vh.date2.setTextColor(cl1);
			vh.tit3.setTextColor(cl1);
			vh.dot3.setChecked(true);
			vh.date3.setTextColor(cl1);
			vh.flag.setImageDrawable(mContext.getResources().getDrawable(item.getBuyback_status() == 6 ? R.drawable.investment_giveup : R.drawable.investment_success));
		}
		// Opens the service screen with a null argument; the listener is replaced on each bind.
		vh.contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToService(mContext, null);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView title;
		TextView desc;
		TextView date;
		TextView rate;
		TextView money;
		TextView get;
		CheckBox line2;
		TextView date1;
		TextView tit2;
		CheckBox dot2;
		TextView date2;
		TextView tit3;
		CheckBox dot3;
		TextView date3;
		ImageView flag;
		View contact;
	}

}
