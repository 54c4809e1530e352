/*
 * Flattens an Article or an Auction into one home-grid cell with shared display fields through the
 * two valueOf factories, and derives a sale state from start, end and server times. groupByList
 * then cuts a list of cells into rows of a fixed size. Fields the chosen factory does not copy
 * keep Java defaults, and neither factory sets serverTime, so it stays 0 until setServerTime is
 * called before getState.
 */
package com.selroza.wenwan.model;

import android.content.Context;

import com.selroza.wenwan.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexGrid implements Serializable {
	private static final long serialVersionUID = 6551744385003548806L;
	private int id;
	private int contype;// 文章类型（0图文，1问吧，2拍卖，3秒杀，4轮拍）
	private long startTime;
	private long endTime;
	/**
	 * Reference clock for getState; startTime and endTime are compared with it, not with the
	 * device clock.
	 */
	private long serverTime;
	private String litpic;
	// 文章时间
	private long time;
	// 文章标题
	private String title;
	// 标题2
	String title2;
	private int askPrice;
	private float integralRate;
	private boolean isOfficial;// 是否为官方
	private String topic;
	// 价格
	private float price;
	/**
	 * vip_price is copied by both factories, vip_sale only from an Article.
	 */
	float vip_price;
	int vip_sale;
	// 运费
	private float freight;
	// 用户信息
	private Relation userData;
	// 阅读数
	private int reads;
	// 新品
	private boolean isNew;
	// 优惠
	private boolean isSale;
	// 赞
	private int likes;
	// 数量
	private int amount;
	private Video video;// 视频
	/**
	 * 是否为左--栏用于http数据绑定后对手机端显示的一种标识符
	 */
	private boolean isLeft = true;

	public float getVip_price() {
		return vip_price;
	}

	public void setVip_price(float vip_price) {
		this.vip_price = vip_price;
	}

	public int getVip_sale() {
		return vip_sale;
	}

	public void setVip_sale(int vip_sale) {
		this.vip_sale = vip_sale;
	}

	public int getContype() {
		return contype;
	}

	public void setContype(int contype) {
		this.contype = contype;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public float getIntegralRate() {
		return integralRate;
	}

	public void setIntegralRate(float integralRate) {
		this.integralRate = integralRate;
	}

	public int getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(int askPrice) {
		this.askPrice = askPrice;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isSale() {
		return isSale;
	}

	public void setSale(boolean isSale) {
		this.isSale = isSale;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;

	}

	private int state;// 秒杀状态未开始，开始、已抢光、已过期

	/**
	 * The result comes only from the three times and reads; context and the state field are not
	 * used. It is -1 before start, 0 while running, and after the end 1 when reads is above 0,
	 * else 2. Example: start 100, end 200, server 200, reads 3 gives 1, because end equal to
	 * server already counts as ended.
	 */
	public int getState(Context context) {

			if (getStartTime() > getServerTime())
				return -1;
			else if (getEndTime() <= getServerTime()) {
				if (getReads() > 0) {
					return 1;// 1-已抢光；
				} else {
					return 2;// 2-已过期;
				}
			}
		return 0;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public void setOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public Relation getUserData() {
		return userData;
	}

	public void setUserData(Relation userData) {
		this.userData = userData;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getReads() {
		return reads;
	}

	public void setReads(int reads) {
		this.reads = reads;
	}

	/**
	 * The title falls back to the content body when the title is empty, and official means
	 * self_operate equals 1. Start, end and server times are left at 0, so getState on such a cell
	 * reports an ended state (1 or 2 by reads) unless they are set later.
	 */
	public static IndexGrid valueOf(Article article) {
		IndexGrid grid = new IndexGrid();
		grid.setFreight(article.getShipping_fee());
		grid.setId(article.getId());
		grid.setLitpic(article.getLitpic());
		grid.setOfficial(article.getSelf_operate() == 1);
		grid.setPrice(Float.valueOf(article.getPrice()));
		grid.setTime(Long.valueOf(article.getPosttime()));
		grid.setTitle(StringUtils.isEmpty(article.getTitle()) ? article
				.getContent_body() : article.getTitle());
		grid.setTopic(article.getTopic());
		grid.setUserData(article.getUserData());
		grid.setReads(article.getHits());
		grid.setContype(article.getContentType());
		grid.setAmount(article.getGoods_num());
		grid.setLikes(article.getPraisetimes());
		grid.setVideo(article.getVideo());
		grid.setNew(article.isNew());
		grid.setSale(article.isSale());
		grid.setAskPrice(article.getAskPrice());
		grid.setIntegralRate(article.getIntegralRate());
		grid.setTitle2(article.getTitle2());
		grid.setVip_price(article.getVip_price());
		grid.setVip_sale(article.getVip_sale());
		return grid;
	}

	/**
	 * Reads takes the add-price count, so after the end getState picks 1 when that count is above
	 * 0. Likes, amount, askPrice, integralRate, vip_sale and the new and sale flags are not copied
	 * and stay at defaults.
	 */
	public static IndexGrid valueOf(Auction auction) {
		IndexGrid grid = new IndexGrid();
		grid.setFreight(auction.getFreight());
		grid.setId(auction.getId());
		grid.setLitpic(auction.getLitPic());
		grid.setOfficial(auction.getSelf_operate() == 1);
		grid.setPrice(auction.getPriceNew());
		grid.setTime(auction.getPosttime());
		grid.setTitle(StringUtils.isEmpty(auction.getTitle()) ? auction
				.getContent_body() : auction.getTitle());
		grid.setTopic(auction.getTopic());
		grid.setUserData(auction.getUserData());
		grid.setReads(auction.getAddPriceTimes());
		grid.setEndTime(auction.getEndTime());
		grid.setStartTime(auction.getStartTime());
		grid.setContype(auction.getContype());
		grid.setTitle2(auction.getTitle2());
		grid.setVideo(auction.getVideo());
		grid.setVip_price(auction.getVip_price());
		return grid;
	}

	/**
	 * Splits grids into consecutive sublists of count items, keeping order; the last may be
	 * shorter. Example: 5 items with count 2 give [0,1], [2,3], [4]. Null grids or a count of 0 or
	 * less give an empty list.
	 */
	public static List<List<IndexGrid>> groupByList(List<IndexGrid> grids,
			int count) {
		List<List<IndexGrid>> lists = new ArrayList<List<IndexGrid>>();
		List<IndexGrid> tempList = new ArrayList<IndexGrid>();
		if (grids != null && count > 0) {
			for (int index = 0; index < grids.size(); index++) {
				// At each multiple of count the finished row is flushed and a new one started; the
				// isEmpty check skips the flush at index 0.
				if (index % count == 0) {
					if (!tempList.isEmpty()) {
						lists.add(tempList);
					}
					tempList = new ArrayList<IndexGrid>();
					tempList.add(grids.get(index));
				} else {
					tempList.add(grids.get(index));
				}
			}
		}
		// Adds the last row, which the loop itself never flushes.
		if (!tempList.isEmpty()) {
			lists.add(tempList);
		}
		return lists;
	}

}
