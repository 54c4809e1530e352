/*
 * Builds and launches the Intents that move the app between its screens, so callers pass a Context
 * plus ids or model objects and never handle extra keys themselves. Most methods put a few extras
 * and call startActivity. Every method that expects a reply casts the Context to Activity and
 * calls startActivityForResult with a fixed request code, so it must be called from an Activity
 * whose onActivityResult checks that code. Many public names are thin aliases that forward to one
 * builder, and goByRelate turns a notification's exec type and command into one of those calls.
 * The String-based gallery helpers share one static photo list, and startForText ties a result
 * back to a one-shot callback.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseFlowListActivity;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.MoneyAccount;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.model.Refund;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.AddCreditCardActivity;
import com.selroza.wenwan.ui.AddGuaranteeActivity;
import com.selroza.wenwan.ui.AddRateActivity;
import com.selroza.wenwan.ui.AddRefundBuyerActivity;
import com.selroza.wenwan.ui.AddRefundSellerActivity;
import com.selroza.wenwan.ui.AddVActivity;
import com.selroza.wenwan.ui.ArticleListActivity;
import com.selroza.wenwan.ui.ArtistProductListActivity;
import com.selroza.wenwan.ui.ArtistProfileActivity;
import com.selroza.wenwan.ui.AuctionPriceListActivity;
import com.selroza.wenwan.ui.AuctionDetailNewActivity;
import com.selroza.wenwan.ui.DetailActivity;
import com.selroza.wenwan.ui.ExpressListActivity;
import com.selroza.wenwan.ui.FansActivity;
import com.selroza.wenwan.ui.FocusActivity;
import com.selroza.wenwan.ui.ForwardActivity;
import com.selroza.wenwan.ui.GalleryActivity;
import com.selroza.wenwan.ui.GiftConfirmActivity;
import com.selroza.wenwan.ui.GiftDetailActivity;
import com.selroza.wenwan.ui.GiftListActivity;
import com.selroza.wenwan.ui.GiftOrderlListActivity;
import com.selroza.wenwan.ui.MemberHomeActivity;
import com.selroza.wenwan.ui.MemberHomeNewActivity;
import com.selroza.wenwan.ui.MessagePageNewActivity;
import com.selroza.wenwan.ui.MineCreditCardActivity;
import com.selroza.wenwan.ui.MineGuaranteeActivity;
import com.selroza.wenwan.ui.MoneyDetailListActivity;
import com.selroza.wenwan.ui.NotifyMsgListActivity;
import com.selroza.wenwan.ui.OrderConfirmActivity;
import com.selroza.wenwan.ui.OrderDetailActivity;
import com.selroza.wenwan.ui.OrderEditPriceActivity;
import com.selroza.wenwan.ui.OrderPayActivity;
import com.selroza.wenwan.ui.OrderSendActivity;
import com.selroza.wenwan.ui.PointsActivityNew;
import com.selroza.wenwan.ui.ProductListActivity;
import com.selroza.wenwan.ui.RateListActivity;
import com.selroza.wenwan.ui.ReEditArticleActivity;
import com.selroza.wenwan.ui.RechargeActivity;
import com.selroza.wenwan.ui.RechargeFinallyActivity;
import com.selroza.wenwan.ui.RecommendFollowsActivity;
import com.selroza.wenwan.ui.RefundListActivity;
import com.selroza.wenwan.ui.SearchActivityNew;
import com.selroza.wenwan.ui.SellerHomeActivity;
import com.selroza.wenwan.ui.SettingAddAddressActivity;
import com.selroza.wenwan.ui.SettingAddressSelectActivity;
import com.selroza.wenwan.ui.SettingEditPayPasswordActivity;
import com.selroza.wenwan.ui.SettingFindPayPasswordActivity;
import com.selroza.wenwan.ui.SettingPayPasswordActivity;
import com.selroza.wenwan.ui.SettingSetPayPasswordActivity;
import com.selroza.wenwan.ui.ShopProfileActivity;
import com.selroza.wenwan.ui.SignActivity;
import com.selroza.wenwan.ui.TopicActivity;
import com.selroza.wenwan.ui.TopicAllAndAddActivity;
import com.selroza.wenwan.ui.TopicCateSelectNewActivity;
import com.selroza.wenwan.ui.TopicDetailActivity;
import com.selroza.wenwan.ui.TopicListActivity;
import com.selroza.wenwan.ui.TopicViewAllActivity;
import com.selroza.wenwan.ui.TradeDetailActivity;
import com.selroza.wenwan.ui.TradeListWithCardFilterActivity;
import com.selroza.wenwan.ui.TradeListWithFilterActivity;
import com.selroza.wenwan.ui.TradeListWithFilterWithSubCateActivity;
import com.selroza.wenwan.ui.UserRateListActivity;
import com.selroza.wenwan.ui.VerifyMobileActivity;
import com.selroza.wenwan.ui.VideoPreviewActivity;
import com.selroza.wenwan.ui.WaiterListActivity;
import com.selroza.wenwan.ui.WebViewActivity;
import com.selroza.wenwan.ui.WithDrawActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and constants. An extra is found only under the exact key it was put
 * with, so the receiving screen must use the same string constants for TYPE, URL, TOPIC_ID and
 * TOPIC_NAME.
 */
public class IntentUtils {
	
	public static final String TYPE = "type";
	public static final String URL = "url";
	
	public static final String TYPE_CATE = "cate";
	public static final String TYPE_TOPIC = "topic";
	public static final String TOPIC_ID = "topic_id";
	public static final String TOPIC_NAME = "topic_name";
	
	/**
	 * Reused by both String-based intentToGallery overloads: each call clears and refills it
	 * before attaching it, so the list always holds the photos of the most recent of those calls
	 * and no earlier call's photos survive a later one.
	 */
	private static List<Photo> mPhotos = new ArrayList<Photo>();
	
	/**
	 * Opens the plain content detail by id. Unlike intentByArticle it never checks the content
	 * type, so an auction or trade id passed here still opens DetailActivity.
	 */
	public static void intentToDetail(Context mContext, int  cid){
		Intent mIntent = new Intent(mContext,DetailActivity.class);
		mIntent.putExtra("id", cid);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Targets the older MemberHomeActivity. The nickname is added only when non-empty, so for null
	 * or "" the target gets no "nickname" extra at all. The five-argument overload further down
	 * targets MemberHomeNewActivity instead and always puts the nickname.
	 */
	public static void intentToMemberHome(Context mContext, int  uid, String nickname){
		Intent mIntent = new Intent(mContext,MemberHomeActivity.class);
		mIntent.putExtra("id", uid);
		if (!TextUtils.isEmpty(nickname)) {
			mIntent.putExtra("nickname", nickname);
		}
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Alias of intentToMemberHome; it reaches the same screen with the same extras.
	 */
	public static void startMemberHomeActivity(Context mContext, int  uid, String nickname){
		intentToMemberHome(mContext, uid, nickname);
	}
	
	public static void startDetailActivity(Context mContext, int  cid){
		intentToDetail(mContext, cid);
	}
	
	public static void startTopicListActivity(Context mContext, int  topic_id, String topic_name, String type){
		intentToTopicList(mContext, topic_id, topic_name, type);
	}
	
	/**
	 * The Article travels under the key "post", not "article".
	 */
	public static void intentToForward(Context mContext, Article article){
		Intent mIntent = new Intent(mContext, ForwardActivity.class);
		mIntent.putExtra("post", article);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 转发旧版动态：ForwardActivity 读取的是 Article，动态的 id 存在 cateId 中，封面在 retBrief 中
	 */
	public static void startForwardActivity(Context mContext, Post post){
		// Only the id, title, body and cover are copied; every other Article field keeps whatever
		// value a freshly constructed Article has.
		Article article = new Article();
		article.setId(post.getCateId());
		article.setTitle(post.getTitle());
		article.setContent_body(post.getContent());
		article.setLitpic(post.getRetBrief());
		intentToForward(mContext, article);
	}
	
	/**
	 * All three extras are put unconditionally, so a null topic_name or type arrives as a null
	 * value under its key rather than being left out.
	 */
	public static void intentToTopicList(Context mContext, int  topic_id, String topic_name, String type){
		Intent mIntent = new Intent(mContext,TopicListActivity.class);
		mIntent.putExtra(TOPIC_ID, topic_id);
		mIntent.putExtra(TOPIC_NAME, topic_name);
		mIntent.putExtra(TYPE, type);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Differs from the three-argument overload only in that no "title" extra is added.
	 */
	public static void intentToWebView(Context mContext, String url){
		Intent mIntent = new Intent(mContext,WebViewActivity.class);
		mIntent.putExtra(URL, url);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToWebView(Context mContext, String url, String title){
		Intent mIntent = new Intent(mContext,WebViewActivity.class);
		mIntent.putExtra(URL, url);
		mIntent.putExtra("title", title);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * The focus and fans screens receive the name under "username", whereas the member home
	 * screens get it under "nickname".
	 */
	public static void intentToFocus(Context mContext, int uid, String nickname){
		Intent mIntent = new Intent(mContext, FocusActivity.class);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("username", nickname);
		mContext.startActivity(mIntent);
	}
	
	public static void startWebActivity(Context mContext, String url){
		intentToWebView(mContext, url);
	}
	
	public static void startContentDetailActivity(Context mContext, int cid){
		intentToDetail(mContext, cid);
	}
	
	/**
	 * Passes a null nickname, so the older member home screen receives only the id.
	 */
	public static void startUserActivity(Context mContext, int uid, String avatar){
		intentToMemberHome(mContext, uid, null);
	}
	
	/**
	 * Wraps the single url in a one-element photo list and passes current through unchanged.
	 */
	public static void intentToGallery(Context mContext, String url, int current){
		mPhotos.clear();
		Photo photo=new Photo();
		photo.setUrl(url);
		mPhotos.add(photo);
		Intent mIntent = new Intent(mContext,GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)mPhotos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Builds one Photo per url, in order, so current indexes into galleryUrls. For example, three
	 * urls with current 2 open the gallery on the third. A null galleryUrls throws
	 * NullPointerException in the loop, and an empty one sends an empty list.
	 */
	public static void intentToGallery(Context mContext, List<String> galleryUrls, int current){
		// Clearing first matters because mPhotos is static: without it the previous gallery call's
		// photos would stay ahead of these and shift every index.
		mPhotos.clear();
		for (String item : galleryUrls) {
			Photo photo=new Photo();
			photo.setUrl(item);
			mPhotos.add(photo);
		}
		Intent mIntent = new Intent(mContext, GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)mPhotos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Sends the caller's own list and leaves the shared mPhotos untouched. The cast throws
	 * ClassCastException if the runtime list class is not Serializable.
	 */
	public static void intentToGalleryByPhotos(Context mContext, List<Photo> photos, int current){
		Intent mIntent = new Intent(mContext, GalleryActivity.class);
		mIntent.putExtra("photoList", (Serializable)photos);
		mIntent.putExtra("current", current);
		mContext.startActivity(mIntent);
	}
	
	public static void startGalleryActivity(Context mContext, String url, int current){
		intentToGallery(mContext, url, current);
	}
	
	/**
	 * contype 6 拍品、3 交易，其它为帖子；withComment 时帖子详情打开评论框
	 */
	public static void intentByArticle(Context mContext, Article article){
		intentByArticle(mContext, article, false);
	}
	
	public static void intentByArticle(Context mContext, Article article, boolean withComment){
		// Checks run in the order 6, then 3, then anything else, and the comment flag is used only
		// in the last branch. For example, content type 3 with withComment true opens
		// TradeDetailActivity with just the id and no "tag" extra.
		if (article.getContentType() == 6) {
			intentToAuctionDetail(mContext, article.getId());
		} else if (article.getContentType() == 3) {
			intentToTradeDetail(mContext, article.getId());
		} else {
			Intent mIntent = new Intent(mContext, DetailActivity.class);
			mIntent.putExtra("id", article.getId());
			if (withComment) {
				mIntent.putExtra("tag", "comment");
			}
			mContext.startActivity(mIntent);
		}
	}
	
	public static void intentToAuctionDetail(Context mContext, int id){
		Intent mIntent = new Intent(mContext, AuctionDetailNewActivity.class);
		mIntent.putExtra("id", id);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToTradeDetail(Context mContext, int id){
		Intent mIntent = new Intent(mContext, TradeDetailActivity.class);
		mIntent.putExtra("id", id);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToArtistProfile(Context mContext, int uid){
		Intent mIntent = new Intent(mContext, ArtistProfileActivity.class);
		mIntent.putExtra("id", uid);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToMemberHome(Context mContext, Relation user){
		intentToMemberHome(mContext, user, null, null);
	}
	
	public static void intentToMemberHome(Context mContext, Relation user, String from, String type){
		intentToMemberHome(mContext, user.getUid(), user.getNickname(), from, type);
	}
	
	/**
	 * Targets MemberHomeNewActivity. Every extra is put even when null, so from and type can
	 * arrive as null values under their keys.
	 */
	public static void intentToMemberHome(Context mContext, int uid, String nickname, String from, String type){
		Intent mIntent = new Intent(mContext, MemberHomeNewActivity.class);
		mIntent.putExtra(MemberHomeNewActivity.EXTAR_FROM, from);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("nickname", nickname);
		mIntent.putExtra("type", type);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Carries the same extras as the five-argument member home builder, but the parameters run
	 * type then from, the reverse of intentToMemberHome. A call site that copies the argument
	 * order from one to the other sends each value under the other key.
	 */
	public static void intentToSellerHome(Context mContext, int uid, String nickname, String type, String from){
		Intent mIntent = new Intent(mContext, SellerHomeActivity.class);
		mIntent.putExtra(SellerHomeActivity.EXTAR_FROM, from);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("nickname", nickname);
		mIntent.putExtra("type", type);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToMessagePage(Context mContext, int toUserId, String nickname, String avatar){
		// Delegates with a null goods, so the chat screen receives a "goods" extra that is null.
		intentToMessagePage(mContext, null, toUserId, nickname, avatar);
	}
	
	/**
	 * The goods item, which may be null, is attached alongside the recipient's id, nickname and
	 * avatar.
	 */
	public static void intentToMessagePage(Context mContext, Goods goods, int toUserId, String nickname, String avatar){
		Intent mIntent = new Intent(mContext, MessagePageNewActivity.class);
		mIntent.putExtra("toUserId", toUserId);
		mIntent.putExtra("nickname", nickname);
		mIntent.putExtra("avatar", avatar);
		mIntent.putExtra("goods", goods);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToFans(Context mContext, int uid, String nickname){
		Intent mIntent = new Intent(mContext, FansActivity.class);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("username", nickname);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * The shop profile screen receives the whole User object under "user" instead of separate id
	 * and name extras.
	 */
	public static void intentToShopInfo(Context mContext, User user){
		Intent mIntent = new Intent(mContext, ShopProfileActivity.class);
		mIntent.putExtra("user", user);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * The goods item is handed to the waiter list screen under "goods".
	 */
	public static void intentToService(Context mContext, Goods goods){
		Intent mIntent = new Intent(mContext, WaiterListActivity.class);
		mIntent.putExtra("goods", goods);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Here "id" carries the seller's uid, and "cate" the category text chosen for that seller.
	 */
	public static void intentToSellerCate(Context mContext, String cate, int uid){
		Intent mIntent = new Intent(mContext, TradeListWithFilterActivity.class);
		mIntent.putExtra("id", uid);
		mIntent.putExtra("cate", cate);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToCardTradeList(Context mContext, Card card){
		Intent mIntent = new Intent(mContext, TradeListWithCardFilterActivity.class);
		mIntent.putExtra("card", card);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * The selected category goes under "cate", and the full sibling list goes under the target's
	 * own CATELIST key.
	 */
	public static void intentToTradeListWithSubCate(Context mContext, Cate cate, ArrayList<Cate> cates){
		Intent mIntent = new Intent(mContext, TradeListWithFilterWithSubCateActivity.class);
		mIntent.putExtra("cate", cate);
		mIntent.putExtra(TradeListWithFilterWithSubCateActivity.CATELIST, cates);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToTopicArticleList(Context mContext, int topicId, String topicName){
		// TopicDetailActivity receives the topic only by its name, under its EXTAR_TOPIC key.
		Intent mIntent = new Intent(mContext, TopicDetailActivity.class);
		mIntent.putExtra(TopicDetailActivity.EXTAR_TOPIC, topicName);
		mContext.startActivity(mIntent);
	}
	
	public static void ViewAllTopics(Context mContext){
		mContext.startActivity(new Intent(mContext, TopicViewAllActivity.class));
	}
	
	public static void intentToFollowMoreTopic(Context mContext){
		mContext.startActivity(new Intent(mContext, TopicAllAndAddActivity.class));
	}
	
	public static void intentToRecommendFollows(Context mContext){
		mContext.startActivity(new Intent(mContext, RecommendFollowsActivity.class));
	}
	
	public static void intentToSearch(Context mContext){
		mContext.startActivity(new Intent(mContext, SearchActivityNew.class));
	}
	
	/**
	 * Opens search with EXTRA_CURRENT set to the given index. The overload below pre-fills the
	 * search text instead, and the no-argument version sends neither extra.
	 */
	public static void intentToSearch(Context mContext, int current){
		Intent mIntent = new Intent(mContext, SearchActivityNew.class);
		mIntent.putExtra(SearchActivityNew.EXTRA_CURRENT, current);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToSearch(Context mContext, String text){
		Intent mIntent = new Intent(mContext, SearchActivityNew.class);
		mIntent.putExtra(SearchActivityNew.EXTRA_SEARCH_STRING, text);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToSign(Context mContext){
		mContext.startActivity(new Intent(mContext, SignActivity.class));
	}
	
	public static void intentToPoints(Context mContext){
		mContext.startActivity(new Intent(mContext, PointsActivityNew.class));
	}
	
	/**
	 * Gift detail receives only the gift id; the confirm screen below receives the whole Gift
	 * object.
	 */
	public static void intentToGiftDetail(Context mContext, int id){
		Intent mIntent = new Intent(mContext, GiftDetailActivity.class);
		mIntent.putExtra("id", id);
		mContext.startActivity(mIntent);
	}
	
	public static void intentGiftConfirm(Context mContext, Gift gift){
		Intent mIntent = new Intent(mContext, GiftConfirmActivity.class);
		mIntent.putExtra("gift", gift);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 按 exectype 打开 execcmd 指向的页面：cid 内容（contype 6 拍品、3 交易，其它帖子）、uid 用户主页、html 网页、signIn 签到
	 */
	public static void goByRelate(Context mContext, NotifyMsg.Relate relate){
		// A missing relate or exec type returns without opening anything, as does an exec type
		// that matches none of the branches below.
		if (relate == null || relate.getExectype() == null) {
			return;
		}
		// cid, uid and html are matched ignoring case, but signIn is matched exactly, so an exec
		// type of "SIGNIN" falls through and nothing opens.
		if ("cid".equalsIgnoreCase(relate.getExectype())) {
			// execcmd must be decimal integer text. Integer.parseInt throws NumberFormatException
			// for null or non-numeric text, and that exception reaches the caller. For example,
			// exec type "CID" with execcmd "42" and contype "3" opens TradeDetailActivity with id
			// 42.
			int cid = Integer.parseInt(relate.getExeccmd());
			// contype is compared as a string, so values such as "06" or null go to the plain
			// detail screen.
			if ("6".equals(relate.getContype())) {
				intentToAuctionDetail(mContext, cid);
			} else if ("3".equals(relate.getContype())) {
				intentToTradeDetail(mContext, cid);
			} else {
				intentToDetail(mContext, cid);
			}
		} else if ("uid".equalsIgnoreCase(relate.getExectype())) {
			// A uid command opens the new member home screen with null nickname, from and type,
			// after the same integer parsing as the cid branch.
			intentToMemberHome(mContext, Integer.parseInt(relate.getExeccmd()), null, null, null);
		} else if ("html".equalsIgnoreCase(relate.getExectype())) {
			// For html, execcmd is the page address itself, and the relate's title becomes the web
			// view title.
			intentToWebView(mContext, relate.getExeccmd(), relate.getTitle());
		} else if ("signIn".equals(relate.getExectype())) {
			intentToSign(mContext);
		}
	}
	
	/**
	 * The Article goes under the capitalised key "Article", and "id", "nickname" and "avatar"
	 * describe the seller here, not the buyer.
	 */
	public static void intentOrderConfirm(Context mContext, Goods goods, Article article, int sellerId, String sellerName, String sellerAvatar){
		Intent mIntent = new Intent(mContext, OrderConfirmActivity.class);
		mIntent.putExtra("goods", goods);
		mIntent.putExtra("Article", article);
		mIntent.putExtra("id", sellerId);
		mIntent.putExtra("nickname", sellerName);
		mIntent.putExtra("avatar", sellerAvatar);
		mContext.startActivity(mIntent);
	}
	
	public static void intentOrderDetail(Context mContext, int id){
		Intent mIntent = new Intent(mContext, OrderDetailActivity.class);
		mIntent.putExtra("id", id);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * The whole order list travels under the singular key "order".
	 */
	public static void intentOrderPay(Context mContext, ArrayList<Order> orders){
		Intent mIntent = new Intent(mContext, OrderPayActivity.class);
		mIntent.putExtra("order", orders);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Requires an Activity context; any other Context makes the cast throw ClassCastException. The
	 * add and edit address screens share request code 91, so one result branch handles both. The
	 * edit version differs only by the "address" extra.
	 */
	public static void intentToAddAddress(Context mContext){
		((Activity) mContext).startActivityForResult(new Intent(mContext, SettingAddAddressActivity.class), 91);
	}
	
	public static void intentToEditAddress(Context mContext, Address address){
		Intent mIntent = new Intent(mContext, SettingAddAddressActivity.class);
		mIntent.putExtra("address", address);
		((Activity) mContext).startActivityForResult(mIntent, 91);
	}
	
	/**
	 * The chosen express entry comes back to the calling Activity under request code 209.
	 */
	public static void intentToSelectExpress(Context mContext){
		((Activity) mContext).startActivityForResult(new Intent(mContext, ExpressListActivity.class), 209);
	}
	
	public static void intentToAddBuyerRefund(Context mContext, Refund refund){
		Intent mIntent = new Intent(mContext, AddRefundBuyerActivity.class);
		mIntent.putExtra("refund", refund);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToAddSellerRefund(Context mContext, Refund refund){
		Intent mIntent = new Intent(mContext, AddRefundSellerActivity.class);
		mIntent.putExtra("refund", refund);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Editing opens the same add screen with the given refund; no separate edit flag is sent.
	 */
	public static void intentToEditSellerRefund(Context mContext, Refund refund){
		intentToAddSellerRefund(mContext, refund);
	}
	
	public static void intentToAddRate(Context mContext, Order order){
		Intent mIntent = new Intent(mContext, AddRateActivity.class);
		mIntent.putExtra("order", order);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Price editing and rating each receive the whole Order under "order", while sending an order
	 * passes only its id.
	 */
	public static void intentToEditOrderPrice(Context mContext, Order order){
		Intent mIntent = new Intent(mContext, OrderEditPriceActivity.class);
		mIntent.putExtra("order", order);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToOrderSend(Context mContext, int id){
		Intent mIntent = new Intent(mContext, OrderSendActivity.class);
		mIntent.putExtra("id", id);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 输入支付密码：付款、确认收货、提现
	 */
	private static void intentToPayPassword(Context mContext, int type, int id, float money){
		// All three flows share request code 10102, so a single onActivityResult branch receives
		// every one of them. The "id" extra is an order id for paying and confirming, but an
		// account id for withdrawing.
		Intent mIntent = new Intent(mContext, SettingPayPasswordActivity.class);
		mIntent.putExtra(SettingPayPasswordActivity.EXTRA_TYPE, type);
		mIntent.putExtra("id", id);
		mIntent.putExtra("money", money);
		((Activity) mContext).startActivityForResult(mIntent, 10102);
	}
	
	public static void intentToPayOrder(Context mContext, int orderId, float money){
		intentToPayPassword(mContext, SettingPayPasswordActivity.TYPE_PAY, orderId, money);
	}
	
	public static void intentToConfirmOrder(Context mContext, int orderId){
		// Confirming receipt always sends money 0, so only the pay and withdraw flows carry a real
		// amount.
		intentToPayPassword(mContext, SettingPayPasswordActivity.TYPE_CONFIRM, orderId, 0);
	}
	
	public static void intentToWithDrawPaypassword(Context mContext, int accountId, float money){
		intentToPayPassword(mContext, SettingPayPasswordActivity.TYPE_WITHDRAW, accountId, money);
	}
	
	/**
	 * Setting a pay password reports back on request 10103, while editing and finding it use plain
	 * startActivity and return nothing.
	 */
	public static void intentToSetPayPassword(Context mContext){
		((Activity) mContext).startActivityForResult(new Intent(mContext, SettingSetPayPasswordActivity.class), 10103);
	}
	
	public static void intentToEditPayPassword(Context mContext){
		mContext.startActivity(new Intent(mContext, SettingEditPayPasswordActivity.class));
	}
	
	public static void intentToFindPayPassword(Context mContext){
		mContext.startActivity(new Intent(mContext, SettingFindPayPasswordActivity.class));
	}
	
	/**
	 * Both verify methods open the same activity with different action constants. They use
	 * distinct request codes, 10104 and 10105, so the two results can be told apart.
	 */
	public static void intentToPayVerifyMobile(Context mContext){
		Intent mIntent = new Intent(mContext, VerifyMobileActivity.class);
		mIntent.putExtra(VerifyMobileActivity.EXTRA_ACTION, VerifyMobileActivity.ACTION_PAY);
		((Activity) mContext).startActivityForResult(mIntent, 10104);
	}
	
	public static void intentToAccountVerifyMobile(Context mContext){
		Intent mIntent = new Intent(mContext, VerifyMobileActivity.class);
		mIntent.putExtra(VerifyMobileActivity.EXTRA_ACTION, VerifyMobileActivity.ACTION_ACCOUNT);
		((Activity) mContext).startActivityForResult(mIntent, 10105);
	}
	
	/**
	 * The account goes under the key "MoneyAccount", and the result returns on request code 501.
	 */
	public static void intentToAddCreditCard(Context mContext, MoneyAccount account){
		Intent mIntent = new Intent(mContext, AddCreditCardActivity.class);
		mIntent.putExtra("MoneyAccount", account);
		((Activity) mContext).startActivityForResult(mIntent, 501);
	}
	
	public static void intentToMineCreditCard(Context mContext){
		mContext.startActivity(new Intent(mContext, MineCreditCardActivity.class));
	}
	
	public static void intentToWithdraw(Context mContext){
		mContext.startActivity(new Intent(mContext, WithDrawActivity.class));
	}
	
	public static void intentToGuarantee(Context mContext){
		mContext.startActivity(new Intent(mContext, MineGuaranteeActivity.class));
	}
	
	public static void intentAddGuarantee(Context mContext){
		mContext.startActivity(new Intent(mContext, AddGuaranteeActivity.class));
	}
	
	/**
	 * The request code is RechargeActivity's own constant, so both recharge overloads report back
	 * on the same code.
	 */
	public static void intentToRecharge(Context mContext){
		((Activity) mContext).startActivityForResult(new Intent(mContext, RechargeActivity.class), RechargeActivity.EXTAR_RECHARCH);
	}
	
	public static void intentToRecharge(Context mContext, float money){
		Intent mIntent = new Intent(mContext, RechargeActivity.class);
		// Rounds up to a whole number before sending it as an int. For example, 12.3 becomes 13,
		// 12.0 stays 12 and -0.5 becomes 0. By Java's float-to-int rule, NaN becomes 0 and values
		// beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
		mIntent.putExtra(RechargeActivity.EXTRA_MONEY, (int) Math.ceil(money));
		((Activity) mContext).startActivityForResult(mIntent, RechargeActivity.EXTAR_RECHARCH);
	}
	
	/**
	 * 支付：payType alipay/weixinpay；充值、保证金（type deposit/cash_deposit）
	 */
	public static void intentToRechargeFinally(Context mContext, String payType, String type, float money){
		// This version carries a "type" extra and returns on request 20105. The order version
		// below carries "orderId" instead and returns on 2019. In both, money stays a float and is
		// not rounded.
		Intent mIntent = new Intent(mContext, RechargeFinallyActivity.class);
		mIntent.putExtra("payType", payType);
		mIntent.putExtra("type", type);
		mIntent.putExtra("money", money);
		((Activity) mContext).startActivityForResult(mIntent, 20105);
	}
	
	public static void intentToRechargeFinallyWithOrderId(Context mContext, String payType, int orderId, float money){
		Intent mIntent = new Intent(mContext, RechargeFinallyActivity.class);
		mIntent.putExtra("payType", payType);
		mIntent.putExtra("orderId", orderId);
		mIntent.putExtra("money", money);
		((Activity) mContext).startActivityForResult(mIntent, 2019);
	}
	
	public static void intentToAddv(Context mContext){
		mContext.startActivity(new Intent(mContext, AddVActivity.class));
	}
	
	/**
	 * The article id goes under "id", and its type under the target's own EXTRA_TYPE key.
	 */
	public static void intentToReEditArticle(Context mContext, int id, int type){
		Intent mIntent = new Intent(mContext, ReEditArticleActivity.class);
		mIntent.putExtra("id", id);
		mIntent.putExtra(ReEditArticleActivity.EXTRA_TYPE, type);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 列表页：url 为带 token、page 两个 %s 的模板
	 */
	private static Intent listIntent(Context mContext, Class<?> cls, String url, String title, boolean needLogin){
		// Every list screen below gets these three extras. Fixed parameters such as ids are
		// concatenated into url before this call, leaving only the two %s slots unfilled. For
		// example, order id 57 yields a template containing "orderid=57" with token and page still
		// open.
		Intent mIntent = new Intent(mContext, cls);
		mIntent.putExtra(BaseListActivity.EXTRA_URL, url);
		mIntent.putExtra(BaseListActivity.EXTRA_TITLE, title);
		mIntent.putExtra(BaseListActivity.EXTRA_NEEDLOGIN, needLogin);
		return mIntent;
	}
	
	/**
	 * The chosen address returns on request 92, distinct from the 91 used by the add and edit
	 * address screens.
	 */
	public static void intentToSelectAddress(Context mContext){
		((Activity) mContext).startActivityForResult(listIntent(mContext, SettingAddressSelectActivity.class,
				"http://data.example/app/address.php?action=getlist&token=%s&page=%s", "选择收货地址", true), 92);
	}
	
	/**
	 * Besides the list extras, the Order itself travels under "order".
	 */
	public static void intentToViewRefund(Context mContext, Order order){
		Intent mIntent = listIntent(mContext, RefundListActivity.class,
				"https://data.shop.example/app/order.php?action=refundlist&orderid=" + order.getId() + "&ver=android_4.3&token=%s&page=%s", "退款详情", true);
		mIntent.putExtra("order", order);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToAuctionPriceList(Context mContext, int cid){
		mContext.startActivity(listIntent(mContext, AuctionPriceListActivity.class,
				"https://data.auction-host.example/app/auction.php?action=pricelist&cid=" + cid + "&ver=android_4.3&token=%s&page=%s", "出价记录", false));
	}
	
	public static void intentToProductRate(Context mContext, int cid){
		mContext.startActivity(listIntent(mContext, RateListActivity.class,
				"https://data.shop.example/app/order.php?action=appraiselist&cid=" + cid + "&ver=android_4.3&token=%s&page=%s", "商品评价", false));
	}
	
	public static void intentToUserRate(Context mContext, int uid, String nickname){
		Intent mIntent = listIntent(mContext, UserRateListActivity.class,
				"https://data.shop.example/app/order.php?action=appraiselist&seller_uid=" + uid + "&ver=android_4.3&token=%s&page=%s", nickname + "的评价", false);
		// Turns on a list header and supplies an empty layout resource as that header.
		mIntent.putExtra(BaseListActivity.EXTRA_SHOW_HEADER, true);
		mIntent.putExtra(BaseListActivity.EXTRA_HEADER, R.layout.view_empty);
		mContext.startActivity(mIntent);
	}
	
	public static void intentToArtistProductList(Context mContext, int uid, String title){
		mContext.startActivity(listIntent(mContext, ArtistProductListActivity.class,
				"http://data.shop.example/app/conlist.php?action=conlist&contype=3&uid=" + uid + "&ver=android_4.3&token=%s&page=%s", title, false));
	}
	
	/**
	 * The uid is spliced into the template, and the title is the nickname followed by a fixed
	 * suffix.
	 */
	public static void intentToSends(Context mContext, int uid, String nickname){
		mContext.startActivity(listIntent(mContext, ArticleListActivity.class,
				"http://data.example/app/conlist.php?action=conlist&contype=1&uid=" + uid + "&ver=android_4.3&token=%s&page=%s", nickname + "的晒贴", false));
	}
	
	public static void intentToMoneyDetail(Context mContext){
		mContext.startActivity(listIntent(mContext, MoneyDetailListActivity.class,
				"http://data.curio-market.example/app/account.php?action=moneylog&ver=android_4.3&token=%s&page=%s", "资金明细", true));
	}
	
	/**
	 * Opens the same screen as intentToMoneyDetail; only a deposit filter in the query and the
	 * title differ.
	 */
	public static void intentToGuaranteeDetail(Context mContext){
		mContext.startActivity(listIntent(mContext, MoneyDetailListActivity.class,
				"http://data.curio-market.example/app/account.php?action=moneylog&intent=cash_deposit&ver=android_4.3&token=%s&page=%s", "保证金明细", true));
	}
	
	public static void intentToGiftOrder(Context mContext){
		mContext.startActivity(listIntent(mContext, GiftOrderlListActivity.class,
				"https://data.app.example/app/integral.php?action=giftorderlist&ver=android_4.3&token=%s&page=%s", "兑换明细", true));
	}
	
	/**
	 * 兑换明细列表按当前登录用户（token）取数据
	 */
	public static void intentToMyBill(Context mContext, int uid, String username){
		intentToGiftOrder(mContext);
	}
	
	public static void intentToMoreGift(Context mContext){
		// Uses BaseFlowListActivity's keys directly rather than listIntent, and sends no needLogin
		// flag.
		Intent mIntent = new Intent(mContext, GiftListActivity.class);
		mIntent.putExtra(BaseFlowListActivity.EXTRA_URL, "https://data.app.example/app/integral.php?action=giftlist&ver=android_4.3&token=%s&page=%s");
		mIntent.putExtra(BaseFlowListActivity.EXTRA_TITLE, "全部礼品");
		mContext.startActivity(mIntent);
	}
	
	public static void intentToVipProducts(Context mContext){
		mContext.startActivity(listIntent(mContext, ProductListActivity.class,
				"https://data.app.example/app/member_svip.php?action=goodsList&ver=android_4.3&token=%s&page=%s", "会员专享", false));
	}
	
	/**
	 * title is a string resource id resolved here with getString, so an unknown id throws
	 * Resources.NotFoundException before anything starts. msgtype is spliced into the query
	 * exactly as given.
	 */
	private static void intentToNotifyMsg(Context mContext, String msgtype, int title){
		mContext.startActivity(listIntent(mContext, NotifyMsgListActivity.class,
				"http://data.app.example:9696/app/message.php?action=listsendme&msgtype=" + msgtype + "&token=%s&page=%s", mContext.getString(title), true));
	}
	
	public static void intentToMsgNotice(Context mContext){
		// Each of the five wrappers pairs one message type string with the resource for its screen
		// title.
		intentToNotifyMsg(mContext, "message", R.string.system_notice);
	}
	
	public static void intentToMsgFollow(Context mContext){
		intentToNotifyMsg(mContext, "follow", R.string.message_follow);
	}
	
	public static void intentToMsgLike(Context mContext){
		intentToNotifyMsg(mContext, "praise", R.string.zan_me);
	}
	
	public static void intentToMsgComment(Context mContext){
		intentToNotifyMsg(mContext, "comment", R.string.reply);
	}
	
	public static void intentToMsgAtMe(Context mContext){
		intentToNotifyMsg(mContext, "at", R.string.at_me);
	}
	
	public static void intentToGuaranteeRule(Context mContext){
		// Both help pages open in the web view with a fixed address and their own title.
		intentToWebView(mContext, "http://api.example/app/user_cash_deposit.html", "保证金规则");
	}
	
	public static void intentToMoneyIssue(Context mContext){
		intentToWebView(mContext, "http://api.example/app/user_money.html", "常见问题");
	}
	
	public static void intentToHotTopic(Context mContext){
		mContext.startActivity(new Intent(mContext, TopicActivity.class));
	}
	
	public static void intentToSelctTopicWithCallBack(Context mContext, TopicCateSelectNewActivity.Callback callback){
		// Defaults showAllBtn to true.
		intentToSelctTopicWithCallBack(mContext, callback, true);
	}
	
	/**
	 * 选择分类，选中的名称（"topicname"，全选为空）交给 callback
	 */
	public static void intentToSelctTopicWithCallBack(Context mContext, final TopicCateSelectNewActivity.Callback callback, boolean showAllBtn){
		Intent mIntent = new Intent(mContext, TopicCateSelectNewActivity.class);
		mIntent.putExtra(TopicCateSelectNewActivity.SHOW_ALL_BTN, showAllBtn);
		// Listens on request 1101 and hands the "topicname" extra to the callback only on success.
		// mContext must be a BaseActivity, or the cast inside startForText throws
		// ClassCastException.
		startForText(mContext, mIntent, 1101, "topicname", callback::onSelect);
	}
	
	/**
	 * 预览视频，点“完成”后把路径（"videoPath"）交给 callback
	 */
	public static void intentToVideoPreview(Context mContext, String path, final VideoPreviewActivity.Callback callback){
		Intent mIntent = new Intent(mContext, VideoPreviewActivity.class);
		mIntent.putExtra(VideoPreviewActivity.VIDEO_PATH, path);
		// Uses request 1102, which keeps this result separate from topic selection if both
		// listeners are in play.
		startForText(mContext, mIntent, 1102, "videoPath", callback::onSelect);
	}

	/**
	 * A single-method bridge so both public callback types can be passed to startForText as method
	 * references.
	 */
	private interface TextResult {
		void onSelect(String text);
	}

	/**
	 * 打开页面，返回RESULT_OK时把结果里的 key 交给 result（只交一次）
	 */
	private static void startForText(Context mContext, Intent mIntent, final int request, final String key, final TextResult result){
		((BaseActivity) mContext).setOnActivityResultLitener(new BaseActivity.OnActivityResultLitener() {
			// done belongs to this one call. The first result with the matching request code sets
			// it, even a cancel, so later deliveries to the same listener are ignored and the
			// callback runs at most once. The listener is registered before the activity is
			// launched, so it is already in place whenever the result arrives.
			boolean done;
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Results for other request codes pass through without marking this listener done.
				if (!done && requestCode == request) {
					done = true;
					// A cancelled result or missing data gives no callback at all. A missing key
					// still calls back, but with null, since getStringExtra returns null when the
					// extra is absent.
					if (resultCode == Activity.RESULT_OK && data != null) {
						result.onSelect(data.getStringExtra(key));
					}
				}
			}
		});
		((Activity) mContext).startActivityForResult(mIntent, request);
	}
}
