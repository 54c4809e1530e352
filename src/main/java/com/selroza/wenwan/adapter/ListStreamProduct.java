package com.selroza.wenwan.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.List;

/**
 * 直播间的商品：图、标题、价格，点击看详情
 */
public class ListStreamProduct extends BaseQuickAdapter<Article, BaseViewHolder> {

	public ListStreamProduct(List<Article> data) {
		super(R.layout.item_stream_product, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final Article item) {
		helper.setText(R.id.auction_desc, item.getTitle());
		// The price is a String and is shown exactly as received, after the yuan sign.
		helper.setText(R.id.auction_price, "￥" + item.getPrice());
		// The shared item layout has a time row that this list does not use.
		helper.getView(R.id.auction_time).setVisibility(View.GONE);
		Glide.with(mContext).load(item.getLitpic()).apply(new RequestOptions().centerCrop())
				.into((ImageView) helper.getView(R.id.auction_pic));
		// One listener serves both the item area and its button, so both open the same detail
		// page.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToDetail(mContext, item.getId());
			}
		};
		helper.getView(R.id.auctionProductWrap).setOnClickListener(open);
		helper.getView(R.id.auction_btn).setOnClickListener(open);
	}
}
