/*
 * Shows full-width auction cards with seller details, prices, a status label and a countdown that
 * ticks each second. The constructor registers a receiver for follow and block broadcasts and
 * unregisters it when the activity finishes. getView binds a card and picks the countdown target:
 * the start time before the auction opens, otherwise the end time. Each row view starts one Timer
 * that posts a message every second to the holder's current Handler; that handler adds one to the
 * auction's server time and redraws the countdown. The receiver and the ticks both change shared
 * state: the auction list and each auction's server time.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 类说明：拍卖列表适配器
 */
public class ListAuctionNewAdapter extends ArrayAdapter<Auction> {

	/**
	 * The same list backs ArrayAdapter; the receiver removes blocked users' auctions from it.
	 */
	public List<Auction> mAuctions = new ArrayList<Auction>();
	private LayoutInflater mInflater;
	private BaseActivity mContext;
	private BaseApplication mApp;
	/**
	 * The receiver uses this reference to refresh the list after a broadcast.
	 */
	private ListAuctionNewAdapter mAdapter = this;

	public ListAuctionNewAdapter(List<Auction> objects, Activity activity) {
		super(activity, 0, objects);
		this.mAuctions = objects;
		this.mContext = (BaseActivity) activity;
		this.mApp = (BaseApplication) activity.getApplication();
		this.mInflater = LayoutInflater.from(mContext);

		// Registration happens at construction and is undone only through the finish listener
		// below.
		registerBoradCast(mContext);
		// 当退出时
		mContext.addOnFinishLitener(new BaseActivity.OnFinishLitener() {
			@Override
			public void onFinish() {

				try {
					// An exception from unregistering, for instance if the receiver is no longer
					// registered, is ignored.
					if (mUserReceiver != null)
						mContext.unregisterReceiver(mUserReceiver);
				} catch (Exception e) {
				}

			}
		});
	}

	// 当前服务器记录的时间
	private long serverTime;

	public long getServerTime() {
		return serverTime;
	}

	// 设置serverTime时间
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
		for (Auction a : mAuctions) {
			a.setServerTime(serverTime);
		}
	}

	// 动态设置广播接收者
	UserReceiver mUserReceiver;

	/**
	 * The receiver listens only for the follow broadcast action.
	 */
	private void registerBoradCast(Activity activity) {
		// 动态设置广播接收者
		mUserReceiver = new UserReceiver();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.selroza.wenwan.userFollow.broadcast");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a receiver must state whether it is exported; not exported limits it
			// to broadcasts from this app and the system.
			activity.registerReceiver(mUserReceiver, inFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(mUserReceiver, inFilter);
		}
	}

	protected class UserReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			// Missing extras read as 0, and a zero id or zero type makes the handler do nothing.
			int userId = bundle.getInt("userIdExtra"),
					userFlag = bundle.getInt("userFlagExtra"),
					userType = bundle.getInt("userTypeExtra");

			// Type 1 removes every auction by that user, and type 2 copies the new follow flag
			// onto each of that user's auctions; any other type only refreshes the list.
			if (userId != 0 && userType != 0 && mAuctions.size() > 0) {
				// Matches are collected and removed after the loop, since removing inside a
				// for-each over the same list throws ConcurrentModificationException.
				List<Auction> removeList = new ArrayList<Auction>();

				for (Auction a : mAuctions) {

					if (a.getUserData().getUid() == userId) {

						// 1：屏蔽该用户，2：更新关注状态
						if (userType == 1) {
							removeList.add(a);
						} else if (userType == 2) {
							a.getUserData().setIsFocus(userFlag);
						}

					}

				}

				if (userType == 1) {
					mAuctions.removeAll(removeList);
				}

				mAdapter.notifyDataSetChanged();
			}

		}
	}

	class ViewHolder {
		ViewGroup picWrap;
		ImageView pic;
		ImageView video;
		TextView title;
		TextView date;
		CircleImageView avatar;
		TextView author;
		ViewGroup creditWrap;
		ViewGroup userIcWrap;
		TextView likeCount;
		TextView viewCount;
		TextView startPrice;

		TextView newPrice;
		TextView newPricePrex;
		TextView status;

		ViewGroup endTimeWrap;
		TextView endTimePrex;
		TextView endTimeHours;
		TextView endTimeMinutes;
		TextView endTimeSeconds;

		ViewGroup btnWrap;
		TextView btn;

		TextView timeOver;
		TextView timeOverEnd;

		/**
		 * Written on the main thread in each getView and read from the Timer thread, so a recycled
		 * view's timer posts to the handler of its latest bind.
		 */
		volatile Handler handler;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		final Auction auction = mAuctions.get(position);

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();

			view = mInflater.inflate(R.layout.item_list_auction_new, null);

			holder.pic = (ImageView) view.findViewById(R.id.pic);

			holder.author = (TextView) view.findViewById(R.id.author);
			holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
			holder.btn = (TextView) view.findViewById(R.id.btn);
			holder.btnWrap = (ViewGroup) view.findViewById(R.id.btn_wrap);
			holder.creditWrap = (ViewGroup) view.findViewById(R.id.credit_wrap);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.video = (ImageView) view.findViewById(R.id.video);
			holder.userIcWrap = (ViewGroup) view.findViewById(R.id.user_ic_wrap);

			holder.likeCount = (TextView) view.findViewById(R.id.like_count);
			holder.newPrice = (TextView) view.findViewById(R.id.new_price);
			holder.newPricePrex = (TextView) view
					.findViewById(R.id.new_price_prex);
			holder.startPrice = (TextView) view.findViewById(R.id.start_price);
			holder.status = (TextView) view.findViewById(R.id.status);

			holder.endTimeWrap = (ViewGroup) view
					.findViewById(R.id.end_time_wrap);
			holder.endTimePrex = (TextView) view
					.findViewById(R.id.end_time_prex);
			holder.endTimeHours = (TextView) view
					.findViewById(R.id.end_time_hours);
			holder.endTimeMinutes = (TextView) view
					.findViewById(R.id.end_time_minutes);
			holder.endTimeSeconds = (TextView) view
					.findViewById(R.id.end_time_seconds);

			holder.timeOver = (TextView) view.findViewById(R.id.time_over);
			holder.timeOverEnd = (TextView) view
					.findViewById(R.id.time_over_end);

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.viewCount = (TextView) view.findViewById(R.id.view_count);

			holder.picWrap = (ViewGroup) view.findViewById(R.id.pic_wrap);

			view.setTag(holder);
		} else {
			view = convertView;
		}

		// Both branches leave a view whose tag holds the holder.
		final ViewHolder holder = (ViewHolder) view.getTag();

		// 填写图片
		int screenWidth = ViewUtils.getScreenWidth(mContext);
		holder.picWrap.getLayoutParams().width = screenWidth;
		// The picture box spans the screen at half its height: 1080 wide gives 540 high.
		holder.picWrap.getLayoutParams().height = screenWidth / 2;

		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.ic_loading_default).centerCrop();
		Glide.with(mContext).load(auction.getLitPic()).apply(options)
				.into(holder.pic);

		// 填写标题
		String title = StringUtils.isEmpty(auction.getTitle()) ? (StringUtils
				.isEmpty(auction.getContent_body()) ? "" : auction
				.getContent_body()) : auction.getTitle();
		// The title falls back to the content body, then to an empty string.
		holder.title.setText(title);

		// 填写头像
		RequestOptions optionsAvatar = new RequestOptions()
				.placeholder(R.drawable.ic_user_avatar)
				.error(R.drawable.ic_user_avatar).centerCrop();

		Glide.with(mContext).load(auction.getUserData().getAvatar())
				.apply(optionsAvatar).into(holder.avatar);

		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToMemberHome(mContext, auction.getUserData());
			}
		});

		// 填写右上角内容
		holder.author.setText(auction.getUserData().getNickname());

		Relation user = auction.getUserData();

		if (user != null) {
			// Seller icons are set only when user data is present.
			MemberUtils.iniUserIc(mContext, user, holder.userIcWrap);
		}

		// 填写信誉度
		MemberUtils.iniSellerRateView(mContext, auction.getUserData()
				.getSeller_level(), holder.creditWrap);

		// 填写点赞
		holder.likeCount.setVisibility(auction.getNoticeTimes() > 0 ? View.VISIBLE
				: View.GONE);
		// Like and view counts are hidden at zero or below.
		holder.likeCount.setText(String.valueOf(auction.getNoticeTimes()));

		// 填写浏览次数
		holder.viewCount.setVisibility(auction.getHits() > 0 ? View.VISIBLE
				: View.GONE);
		holder.viewCount.setText(String.valueOf(auction.getHits()));

		// 填写起拍价
		holder.startPrice.setText("起拍价：￥" + auction.getPrice());
		holder.newPrice.setText("￥" + auction.getPriceNew());

		// 拍卖倒计时时间
		holder.status.setTextColor(mContext.getResources().getColor(
				R.color.txt_light));
		holder.btnWrap.setVisibility(View.GONE);
		holder.endTimeWrap.setVisibility(View.VISIBLE);

		// 获取结束时间
		long endTimeFlag = auction.getEndTime();
		// The end time is the default target; the pre-start branch below switches it to the start
		// time.
		holder.timeOverEnd.setText("结束");
		holder.endTimePrex.setText("距结束还剩：");

		// 判断是否开始
		if (auction.getStartTime() > auction.getServerTime()) {
			holder.btnWrap.setVisibility(View.VISIBLE);
			holder.status.setText("拍卖预热中");
			holder.btn.setText("查看详情");
			holder.timeOverEnd.setText("开始");
			holder.endTimePrex.setText("距开始还剩：");
			// With start 1000 and server time 900, the auction is in preheat and counts down to
			// 1000; with end 1500 and server time 2000 it has ended; otherwise it is running.
			endTimeFlag = auction.getStartTime();
		}
		// 判断是否已结束
		else if (auction.getServerTime() > auction.getEndTime()) {
			// The button stays hidden in this branch, as set earlier.
			holder.status.setText("拍卖已结束");
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.txt_light));
		} else {
			holder.btnWrap.setVisibility(View.VISIBLE);
			holder.status.setText("拍卖进行中");
			holder.btn.setText("立刻抢拍");
		}

		// 开始结束时间
		final long finalTimeFlag = endTimeFlag;
		// The date and time shown are those of the chosen target.
		holder.date.setText(DateUtils.getFormateDate(endTimeFlag, "MM月dd日"));
		holder.timeOver.setText(DateUtils.getFormateDate(endTimeFlag, "HH:mm"));
		// The handler reads the target back from this tag on every tick.
		holder.endTimeHours.setTag(endTimeFlag);

		// 线程刷新
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Message 1 is the only tick type, sent by the Timer below.
				switch (msg.what) {
				case 1:

					// 如果当前时间小于开始
					if (auction.getServerTime() < (Long) holder.endTimeHours
							.getTag()) {
						// Each tick adds one to the auction's server time: from 995 toward a
						// target of 1000, five ticks reach the target and the next tick takes the
						// else branch.
						auction.setServerTime(auction.getServerTime() + 1);
						AuctionUtils.iniAuctionTime(mContext,
								auction.getServerTime(), finalTimeFlag,
								holder.endTimeHours, holder.endTimeMinutes,
								holder.endTimeSeconds);
					}

					// 倒计时是结束
					else {
						// 如果是结束时间
						if (finalTimeFlag == auction.getEndTime()) {
							// The end was reached; this branch repeats on every later tick,
							// setting the same text each time.
							holder.status.setText("拍卖已结束");
							holder.btnWrap.setVisibility(View.GONE);
						}
						// 如果是开始时间
						else if (finalTimeFlag == auction.getStartTime()) {
							// The start was reached; the status becomes running and the countdown
							// box is hidden.
							holder.status.setText("拍卖进行中");
							holder.btn.setText("立刻抢拍");
							holder.endTimeWrap.setVisibility(View.GONE);
						}

					}

					break;
				}
				super.handleMessage(msg);
			}
		};

		// Each bind swaps in a new handler tied to the current auction, so the row's single timer
		// drives whichever auction the view now shows.
		holder.handler = handler;
		// 开启倒计时
		if (holder.btnWrap.getTag() == null) {
			// 开启启时器
			final Timer timer = new Timer();
			// The btnWrap tag marks a row view that already has a timer, so each view starts one
			// timer in its lifetime and later binds only replace the handler.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					holder.handler.sendMessage(message);
				}
			};
			// The first tick comes after one second, then one each second.
			timer.schedule(task, 1000, 1000);

			// 当前页面关闭时，定时器取消
			mContext.addOnFinishLitener(new BaseActivity.OnFinishLitener() {
				@Override
				public void onFinish() {
					try {
						// Timers are cancelled only when the activity finishes, through its finish
						// listener.
						timer.cancel();
					} catch (Exception e) {

					}
				}
			});
			// Marks this view so that later binds skip creating another timer.
			holder.btnWrap.setTag(true);
		}

		// 显示视频
		if (auction.getVideo() != null) {
			// The video mark shows whenever the auction has a non-null video.
			holder.video.setVisibility(View.VISIBLE);
		} else {
			holder.video.setVisibility(View.GONE);
		}

		// 跳转到拍卖详情页
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the card opens the detail screen by the auction's id.
				IntentUtils.intentToAuctionDetail(mContext, auction.getId());
			}
		});

		return view;
	}
}
