/*
 * Binds a chat conversation's Message list to rows that show the other party's bubble, the current
 * user's bubble, or a goods card. getView reuses the row's ViewHolder and then picks one of the
 * three: type 4 goes to iniGoodsView, and any other type goes to iniMineView or iniView depending
 * on the sender id. Both bubble paths share iniDateView and iniStatusView, then fill either text
 * through iniContenView or a picture through iniPicView. The caller's list is kept as mMessages
 * and read by position, by indexOf for date headers, and in full when a picture is tapped.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Message;
import com.selroza.wenwan.model.MessageGoods;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.ui.GalleryActivity;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListMessageAdapter extends ArrayAdapter<Message>{

	private LayoutInflater mInflater;
	private BaseActivity mContext;
	/**
	 * Replaced in the constructor by the caller's list, the same list handed to the ArrayAdapter
	 * superclass, so both read the same items.
	 */
	private List<Message> mMessages = new ArrayList<Message>();
	
	public ListMessageAdapter(Activity context,List<Message> list) {
		super(context,0,list);
		mMessages=list;
		// The cast requires a BaseActivity; any other Activity makes the constructor throw
		// ClassCastException.
		mContext = (BaseActivity) context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Message item = mMessages.get(position);
		// Views are looked up only when a row is first inflated; the holder stored as the tag
		// carries them to every later reuse of that row.
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.item_message, null);
			ViewHolder holder = new ViewHolder();
			
			holder.wrap = (ViewGroup) convertView.findViewById(R.id.message_item_wrap);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);
			holder.avatar = (CircleImageView)convertView.findViewById(R.id.message_image);

			holder.msgWrap = (ViewGroup) convertView.findViewById(R.id.message_content_wrap);
			holder.msgTxt = (FixTouchConsumeTextView)convertView.findViewById(R.id.message_content_txt);
			holder.msgPic = (ImageView)convertView.findViewById(R.id.message_content_img);
			holder.msgFlag = (ProgressBar)convertView.findViewById(R.id.message_content_loading);
			
			holder.wrapMine = (ViewGroup) convertView.findViewById(R.id.message_item_wrap_mine);
			holder.dateMine = (TextView) convertView.findViewById(R.id.message_date_mine);
			holder.avatarMine = (CircleImageView)convertView.findViewById(R.id.message_image_mine);
			
			holder.msgWrapMine = (ViewGroup) convertView.findViewById(R.id.message_content_wrap_mine);
			holder.msgTxtMine = (FixTouchConsumeTextView)convertView.findViewById(R.id.message_content_txt_mine);
			holder.msgPicMine = (ImageView)convertView.findViewById(R.id.message_content_img_mine);
			holder.msgFlagMine = (ProgressBar)convertView.findViewById(R.id.message_content_loading_mine);
			
			holder.goodsWrap =  (ViewGroup) convertView.findViewById(R.id.goods_wrap);
			holder.goodsBar = convertView.findViewById(R.id.goods_bar);
			holder.goodsPic = (ImageView)convertView.findViewById(R.id.goods_pic);
			holder.goodsPrice = (TextView)convertView.findViewById(R.id.goods_price);
			holder.goodsTitle = (TextView)convertView.findViewById(R.id.goods_title);
			holder.goodsUser = (TextView)convertView.findViewById(R.id.goods_user);
			holder.goodsDate = (TextView)convertView.findViewById(R.id.goods_date);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		//type = 4 商品信息特殊处理
		if(item.getType()==4)
		{
			holder.goodsWrap.setVisibility(View.VISIBLE);
			holder.wrapMine.setVisibility(View.GONE);
			holder.wrap.setVisibility(View.GONE);
			
			iniGoodsView(holder, item);
		}
		else
		{
			holder.goodsWrap.setVisibility(View.GONE);
			// A message whose actionUid equals the logged-in user's id, read from the application
			// object, is drawn on the current user's side.
			if(item.getActionUid()==((BaseApplication)mContext.getApplication()).getUser_2().getId())
			{
				//自己
				iniMineView(holder,item);
			}
			else
			{
				//对方
				iniView(holder,item);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 初始商品消息
	 * @param holder
	 * @param item
	 */
	private void iniGoodsView(ViewHolder holder, final Message item) {
		// goods stays null when data is not valid JSON or parsing throws, and the card is then
		// hidden instead of the row failing.
		MessageGoods goods = null;
		try {
			JSONObject jo = new JSONObject(item.getData());
			goods = MessageGoods.getMessageGoodsFromJSONObject(jo);
		} catch (Exception e) {
		}
		
		if(goods!=null)
		{
			//商品
			holder.goodsWrap.setVisibility(View.VISIBLE);
			RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
			Glide.with(mContext).load(goods.getLitpic()).apply(options).into(holder.goodsPic);
			holder.goodsTitle.setText(goods.getTitle());
			// When askPrice is positive, the price and seller lines are set to empty text rather
			// than keeping text from a recycled row.
			if(goods.getAskPrice()>0)
			{
				holder.goodsPrice.setText("");
				holder.goodsUser.setText("");
			}
			else
			{
				holder.goodsPrice.setText("￥"+goods.getPrice());
				holder.goodsUser.setText("卖家:"+goods.getNickname());
			}
			
			final MessageGoods mGoods = goods;
			holder.goodsBar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// contype picks the detail screen: "6" opens the auction detail, "3" the trade
					// detail, and null or any other value the plain detail, each given execcmd.
					if(mGoods.getContype()!=null && mGoods.getContype().equals("6"))
					{
						IntentUtils.intentToAuctionDetail(mContext, mGoods.getExeccmd());
					}
					else if(mGoods.getContype()!=null && mGoods.getContype().equals("3"))
					{
						IntentUtils.intentToTradeDetail(mContext, mGoods.getExeccmd());
					}
					else
					{
						IntentUtils.intentToDetail(mContext, mGoods.getExeccmd());
					}
				}
			});

			iniDateView(holder.goodsDate,item);
		}
		else
		{
			holder.goodsWrap.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the current user's bubble; iniView does the same for the other party using the views
	 * without the Mine suffix.
	 */
	private void iniMineView(ViewHolder holder,final Message item)
	{
		holder.wrap.setVisibility(View.GONE);
		holder.wrapMine.setVisibility(View.VISIBLE);
		
		RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_user_avatar).centerCrop();
		Glide.with(mContext).load(item.getActionAvatar()).apply(options).into(holder.avatarMine);
		holder.avatarMine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.intentToMemberHome(mContext, item.getActionUid(), null, "fromMessage", null);
			}
		});

		holder.msgFlagMine.setVisibility(View.GONE);
		
		iniDateView(holder.dateMine,item);
		// The indicator's final visibility comes from iniStatusView, which sets it for every
		// state.
		iniStatusView(holder.msgFlagMine,item.getState());
		// Type 0 is text and type 1 is a picture sized from getW and getH; any other type shows a
		// fixed notice in the text view.
		if(item.getType()==0)
		{
			holder.msgPicMine.setVisibility(View.GONE);
			holder.msgTxtMine.setVisibility(View.VISIBLE);
			iniContenView(holder.msgTxtMine, item.getData());
		}
		else if(item.getType()==1)
		{
			holder.msgPicMine.setVisibility(View.VISIBLE);
			holder.msgTxtMine.setVisibility(View.GONE);
			iniPicView(holder.msgPicMine,item.getData(),item.getW(),item.getH());
		}
		else
		{
			holder.msgPicMine.setVisibility(View.GONE);
			holder.msgTxtMine.setVisibility(View.VISIBLE);
			iniContenView(holder.msgTxtMine, "不支持的消息类型,请升级客户端");
		}
	}
	
	private void iniView(ViewHolder holder,final Message item)
	{
		holder.wrap.setVisibility(View.VISIBLE);
		holder.wrapMine.setVisibility(View.GONE);
		
		RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_user_avatar).centerCrop();
		Glide.with(mContext).load(item.getActionAvatar()).apply(options).into(holder.avatar);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.intentToMemberHome(mContext, item.getActionUid(), null, "fromMessage", null);
			}
		});
		holder.msgFlag.setVisibility(View.GONE);
		
		iniDateView(holder.date,item);
		iniStatusView(holder.msgFlag,item.getState());
		if(item.getType()==0)
		{
			//文字
			holder.msgPic.setVisibility(View.GONE);
			holder.msgTxt.setVisibility(View.VISIBLE);
			iniContenView(holder.msgTxt, item.getData());
		}
		else if(item.getType()==1)
		{
			holder.msgPic.setVisibility(View.VISIBLE);
			holder.msgTxt.setVisibility(View.GONE);
			iniPicView(holder.msgPic,item.getData(),item.getW(),item.getH());
		}
		else
		{
			//不支持的消息类型
			holder.msgPic.setVisibility(View.GONE);
			holder.msgTxt.setVisibility(View.VISIBLE);
			iniContenView(holder.msgTxt, "不支持的消息类型,请升级客户端");
		}
	}
	
	/**
	 * 初始发送状态
	 * @param flag
	 * @param state
	 */
	private void iniStatusView(ProgressBar flag, int state)
	{
		// States 11 and 12 show the bar with a spinner or an alert drawable, each bounded to 20
		// units converted by ViewUtils.getRealLength. State 13 and every other value use
		// INVISIBLE, which keeps the bar's space in the layout.
		switch(state)
		{
		case 11://正在发送
			flag.setVisibility(View.VISIBLE);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.rotate_loading_min);
			drawable.setBounds(0, 0, ViewUtils.getRealLength(mContext, 20), ViewUtils.getRealLength(mContext, 20));
			flag.setIndeterminateDrawable(drawable);
			break;
		case 12://发送失败
			flag.setVisibility(View.VISIBLE);
			Drawable d2 = mContext.getResources().getDrawable(R.drawable.ic_message_alert);
			d2.setBounds(0, 0, ViewUtils.getRealLength(mContext, 20), ViewUtils.getRealLength(mContext, 20));
			flag.setIndeterminateDrawable(d2);
			break;
		case 13://发送成功
			flag.setVisibility(View.INVISIBLE);
			break;
		default://发送成功
			flag.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * 初始化内容
	 * @param txt
	 * @param data
	 */
	private void iniContenView(FixTouchConsumeTextView txt, String data)
	{
		// parseContent builds styled text from the raw data at the view's text size, and the
		// movement method lets links in that text receive taps.
		CharSequence c = ContentUtils.parseContent(mContext, txt, data, false, txt.getTextSize());
		txt.setText(c);
		txt.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
	}
	
	/**
	 * 初始化图片
	 * @param iv
	 * @param data
	 * @param w
	 * @param h
	 */
	private void iniPicView(ImageView iv, final String data, int w, int h)
	{
		// Width-to-height ratio. It falls back to 1, a square, when either dimension is 0, which
		// also avoids dividing by zero.
		float r = 1;	//图片宽高比
		if(w==0 || h==0)
		{
			//默认正方形
			r = 1;
		}
		else
		{
			r = (float)w/h;
		}
		float same = ViewUtils.getRealLength(mContext, 160);
		// The longer side gets the fixed length S = getRealLength(160). For w=400, h=200, r=2, so
		// the view is S wide and S/2 high. For w=100, h=200, r=0.5, so it is S high and S/2 wide.
		// If w=0, it is S by S.
		if(r>1)
		{
			iv.getLayoutParams().width = (int)(same);
			iv.getLayoutParams().height = (int)(same/r);
		}
		else
		{
			iv.getLayoutParams().height = (int)(same);
			iv.getLayoutParams().width= (int)(same*r);
		}
		RequestOptions options = new RequestOptions().fitCenter().placeholder(R.drawable.ic_loading_default);
		Glide.with(mContext).load(data).apply(options).into(iv);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				
				// The gallery list is rebuilt on every tap from all type 1 messages in list order,
				// each URL with "/s_" replaced by "/".
				List<Photo> photos = new ArrayList<Photo>();
				for (Message m : mMessages) {
					if(m.getType()==1)
					{
						Photo p = new Photo();
						p.setUrl(m.getData().replace("/s_", "/"));
						photos.add(p);
					}
				}
				intent.putExtra("photoList", (Serializable) photos);		//大图列表
				// The tapped URL gets the same replacement so that it can match an entry in
				// photos.
				intent.putExtra("current", getIndexOfPhotos(photos, data.replace("/s_", "/")));//当前位置
				mContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Returns the index of the first photo whose URL equals url, or 0 when photos is null or
	 * nothing matches, so the gallery then opens at the first image.
	 */
	private int getIndexOfPhotos(List<Photo> photos,String url)
	{
		if(photos!=null)
		{
			for (Photo p : photos) {
				if(p.getUrl().equals(url))
				{
					return photos.indexOf(p);
				}
			}
		}
		return 0;
	}
	
	/**
	 * 初始化时间显示
	 * @param dateView
	 * @param item
	 */
	private void iniDateView(TextView dateView, final Message item)
	{
		int i = mMessages.indexOf(item);
		// A header appears on the first message and on any message whose getDate value is more
		// than 60 above the previous message's. For example, 1000 then 1061 shows a header, but
		// 1000 then 1060 does not.
		if(i==0)
		{
			//第一条需要显示时间
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(DateUtils.formatDate(mContext, DateUtils.getDate(item.getDate())));
		}
		else if(item.getDate()-mMessages.get(i-1).getDate()>60)
		{
			//与上一条间隔超过60
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(DateUtils.formatDate(mContext, DateUtils.getDate(item.getDate())));
		}
		else
		{
			dateView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds three view groups per row, one for each layout getView switches between: the other
	 * party's bubble, the current user's bubble (Mine suffix), and the goods card.
	 */
	class ViewHolder
	{
		ViewGroup wrap;
		TextView date;
		CircleImageView avatar;
		ViewGroup msgWrap;
		FixTouchConsumeTextView msgTxt;
		ImageView msgPic;
		ProgressBar msgFlag;
		
		ViewGroup wrapMine;
		TextView dateMine;
		CircleImageView avatarMine;
		ViewGroup msgWrapMine;
		FixTouchConsumeTextView msgTxtMine;
		ImageView msgPicMine;
		ProgressBar msgFlagMine;
		
		ViewGroup goodsWrap;
		View	  goodsBar;
		ImageView goodsPic;
		TextView goodsTitle;
		TextView goodsPrice;
		TextView goodsUser;
		TextView goodsDate;
	}
}
