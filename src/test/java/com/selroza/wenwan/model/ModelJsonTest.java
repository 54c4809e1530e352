package com.selroza.wenwan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The models' own parsing of replies shaped like the server's. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

	@Test
	public void userReadsTheReplyDataOrItsOwnObject() throws Exception {
		// The user fields sit under data; the second parse below has no data and reads the object
		// itself.
		JSONObject reply = new JSONObject("{\"status\":\"success\",\"msg\":\"\",\"token\":\"t1\",\"data\":{"
				+ "\"id\":7,\"nickname\":\"阿玉\",\"money\":12.5,\"statusBlack\":3,\"bindWx\":1,"
				+ "\"levelData\":{\"arming\":\"v1.png\",\"minGrowth\":100,\"maxGrowth\":500},"
				+ "\"cateList\":[\"玉器\",\"木器\"],\"waiterList\":[{\"uid\":9,\"nickname\":\"客服\"},5]}}");
		// The token and the expiry days are passed in next to the reply.
		User user = User.parseJson("t1", 30, reply);
		assertEquals(7, user.getId());
		// uid returns the same value as id.
		assertEquals(7, user.getUid());
		assertEquals("阿玉", user.getNickname());
		assertEquals("t1", user.getToken());
		assertEquals(30, user.getTokenExpDay());
		assertEquals(12.5f, user.getMoney(), 0f);
		// statusBlack feeds the blacklist count and bindWx the Weixin binding.
		assertEquals(3, user.getBlacklistCount());
		assertEquals(1, user.getBindWeixin());
		assertEquals(500, user.getLevelData().getMaxGrowth());
		assertEquals(1, user.getCateList().indexOf("木器"));
		// The bare 5 in waiterList is not an object and is skipped, leaving one entry.
		assertEquals(1, user.getWaiterList().size());
		assertEquals(9, user.getWaiterList().get(0).getUid());

		User plain = User.parseJson(null, 0, new JSONObject("{\"id\":8,\"integral\":40}"));
		assertEquals(8, plain.getId());
		assertEquals(40, plain.getIntegral());
		// Absent text reads as an empty string, while absent objects and lists read as null.
		assertEquals("", plain.getNickname());
		assertNull(plain.getLevelData());
		assertNull(plain.getCateList());
	}

	@Test
	public void relationMapsUserDataAndGivesDefaults() throws Exception {
		Relation seller = Relation.getUserFromJSONObject(new JSONObject(
				"{\"uid\":3,\"nickname\":\"老王\",\"avatar\":\"a.jpg\",\"auth_seller\":2,\"isFocus\":1,\"linkman\":\"王\"}"));
		assertEquals(3, seller.getUid());
		assertEquals("老王", seller.getNickname());
		assertEquals(2, seller.getAuth_seller());
		assertEquals(1, seller.getIsFocus());
		assertEquals("王", seller.getLinkman());
		// Missing numbers give 0 and missing text an empty string; null input gives a null result.
		assertEquals(0, seller.getVip_level());
		assertEquals("", seller.getSignature());
		assertNull(Relation.getUserFromJSONObject(null));
	}

	@Test
	public void commentTakesTheWriterFromUserDataWhenTheTopLevelLacksIt() throws Exception {
		Comment comment = Comment.getCommentFromJSONObject(new JSONObject(
				"{\"id\":11,\"cid\":4,\"comment_body\":\"好东西\",\"posttime\":\"1700000000\","
						+ "\"userData\":{\"uid\":2,\"nickname\":\"小李\",\"avatar\":\"l.jpg\"}}"));
		assertEquals(11, comment.getId());
		assertEquals(4, comment.getCid());
		assertEquals("好东西", comment.getComment_body());
		// Both body getters return the same text.
		assertEquals("好东西", comment.getCommentBody());
		assertEquals("1700000000", comment.getPosttime());
		// The writer's name and avatar come from userData when the top level has none.
		assertEquals("小李", comment.getNickname());
		assertEquals("l.jpg", comment.getAvatar());
		assertEquals(2, comment.getUserData().getUid());

		// A nickname at the top level wins over the one inside userData.
		Comment own = Comment.getCommentFromJSONObject(new JSONObject(
				"{\"nickname\":\"自己\",\"userData\":{\"nickname\":\"别人\"}}"));
		assertEquals("自己", own.getNickname());
	}

	@Test
	public void notifyMsgCarriesItsRelateAndTheRelateListsSkipBadEntries() throws Exception {
		NotifyMsg msg = NotifyMsg.getNotifyMsgFromJSONObject(new JSONObject(
				"{\"id\":5,\"uid\":0,\"subject\":\"系统通知\",\"msgbody\":\"欢迎\",\"litpicRatio\":1.5,"
						+ "\"relate\":{\"title\":\"专题\",\"img\":\"r.jpg\",\"exectype\":\"cid\",\"execcmd\":\"12\","
						+ "\"articles\":[{\"id\":12,\"title\":\"玉佩\"}]}}"));
		assertEquals(5, msg.getId());
		assertEquals("系统通知", msg.getSubject());
		assertEquals(1.5f, msg.getLitpicRatio(), 0f);
		assertEquals("cid", msg.getRelate().getExectype());
		assertEquals("12", msg.getRelate().getExeccmd());
		assertEquals(12, msg.getRelate().getArticles().get(0).getId());
		// Without a relate key, relate stays null.
		assertNull(NotifyMsg.getNotifyMsgFromJSONObject(new JSONObject("{\"id\":6}")).getRelate());

		ArrayList<NotifyMsg.Relate> list = NotifyMsg.Relate.getRelateListFromJSONObject(
				new JSONArray("[{\"title\":\"a\"},\"x\",{\"title\":\"b\"}]"));
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).getTitle());
		ArrayList<NotifyMsg.Relate> inner = NotifyMsg.Relate.getRelateInnerListFromJSONObject(
				new JSONArray("[{\"data\":{\"title\":\"内\"}},{\"title\":\"外\"}]"));
		assertEquals("内", inner.get(0).getTitle());
		assertEquals("外", inner.get(1).getTitle());
	}

	@Test
	public void listsAndNestedObjectsOfTheSmallerModels() throws Exception {
		ArrayList<Card> cards = Card.getCardListFromJSON(new JSONArray(
				"[{\"couponId\":1,\"money\":20,\"use_cond\":200,\"isGot\":1},null,{\"couponId\":2}]"));
		assertEquals(2, cards.size());
		assertEquals(20f, cards.get(0).getMoney(), 0f);
		assertEquals(200f, cards.get(0).getUse_cond(), 0f);
		assertEquals(0, cards.get(1).getIsGot());

		Friend friend = new Friend(new JSONObject(
				"{\"uid\":4,\"nickname\":\"张\",\"ftype\":\"followEach\",\"addtime\":\"1700000000\",\"isFocus\":1}"));
		// The friend's id comes from uid.
		assertEquals(4, friend.getId());
		assertEquals("followEach", friend.getFType());
		assertEquals(1, friend.getFocus());

		Address address = Address.getAddressFromJSONObject(new JSONObject(
				"{\"id\":2,\"consignee\":\"李四\",\"city\":\"苏州\",\"is_default\":1}"));
		assertTrue(address.isDeafult());
		// is_default 1 means default; a missing key means not default.
		assertFalse(Address.getAddressFromJSONObject(new JSONObject("{\"id\":3}")).isDeafult());

		Cate cate = Cate.getCateFromJSONObject(new JSONObject(
				"{\"name\":\"玉器\",\"subCate\":[{\"name\":\"和田玉\",\"subCate\":[]},{\"name\":\"翡翠\"}]}"));
		assertEquals("翡翠", cate.getSubCate().get(1).getName());
		// A missing subCate gives an empty list, not null as User's cateList does.
		assertEquals(0, cate.getSubCate().get(1).getSubCate().size());

		Gift gift = Gift.getGiftFromJSONObject(new JSONObject(
				"{\"id\":9,\"integral\":300,\"imgdatalist\":[{\"filepath\":\"g.jpg\",\"imgwidth\":640,\"imgheight\":480}]}"));
		assertEquals(300, gift.getIntegral());
		assertEquals(640, gift.getImgdatalist().get(0).getImgwidth());
		// Without imgdatalist the list is empty rather than null.
		assertEquals(0, Gift.getGiftFromJSONObject(new JSONObject("{}")).getImgdatalist().size());

		ArrayList<KV> attrs = KV.getKVListFromJSONObject(new JSONArray("[{\"k\":\"尺寸\",\"v\":\"5cm\"},3]"));
		// The number 3 is not an object and is skipped.
		assertEquals(1, attrs.size());
		assertEquals("5cm", attrs.get(0).getV());
	}

	@Test
	public void orderListsEachGoodsItemAndRefundOnce() throws Exception {
		Order order = Order.getOrderFromJSONObject(new JSONObject("{\"id\":1,\"uid\":3,\"seller_uid\":1,"
				+ "\"sn\":\"20261214000001\",\"order_status\":3,\"pay_status\":2,\"pay_money\":890,"
				+ "\"goodsList\":[{\"id\":5,\"goods_id\":5,\"goods_name\":\"小叶紫檀老料手串\",\"contype\":3,"
				+ "\"goods_number\":1,\"goods_price\":880,\"shipping_fee\":10,\"seller_name\":\"文玩小编\"}],"
				+ "\"buyer\":{\"uid\":3,\"nickname\":\"藏家小李\"},\"seller\":{\"uid\":1,\"nickname\":\"文玩小编\"},"
				+ "\"refundList\":[{\"id\":1,\"order_id\":1,\"action_uid\":3,\"action_type\":1,\"action_note\":\"不想要了\","
				+ "\"refund_money\":890,\"action_status\":0,\"osp_status\":\"320\",\"action_user\":{\"uid\":3},"
				+ "\"action_imgs\":[]}],\"serverTime\":1765700500}"));
		// One goods item and one refund in the reply must give exactly one of each, with no
		// duplicates.
		assertEquals(1, order.getGoodsList().size());
		assertEquals("小叶紫檀老料手串", order.getGoodsList().get(0).getGoods_name());
		assertEquals(1, order.getRefundList().size());
		assertEquals("不想要了", order.getRefundList().get(0).getAction_note());
	}
}
