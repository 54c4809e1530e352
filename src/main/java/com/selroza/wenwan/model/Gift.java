package com.selroza.wenwan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A points-shop gift; after parsing, imgdatalist is never null.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String litpic;
	private int integral;
	private int goods_num;
	private int limit_num;
	private int isover;
	private String overtime;
	private List<ImageDataList> imgdatalist;

	/** A gift of the points shop with its images. */
	public static final Gift getGiftFromJSONObject(JSONObject json) {
		Gift gift = new Gift();
		gift.id = json.optInt("id");
		gift.title = json.optString("title");
		gift.content = json.optString("content");
		gift.litpic = json.optString("litpic");
		gift.integral = json.optInt("integral");
		gift.goods_num = json.optInt("goods_num");
		gift.limit_num = json.optInt("limit_num");
		gift.isover = json.optInt("isover");
		gift.overtime = json.optString("overtime");
		gift.imgdatalist = new ArrayList<ImageDataList>();
		JSONArray images = json.optJSONArray("imgdatalist");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.optJSONObject(i);
				// Entries that are not objects are skipped. A missing width or height reads as 0.
				if (image != null) {
					ImageDataList data = new ImageDataList();
					data.setFilepath(image.optString("filepath"));
					data.setImgwidth(image.optInt("imgwidth"));
					data.setImgheight(image.optInt("imgheight"));
					gift.imgdatalist.add(data);
				}
			}
		}
		return gift;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLitpic() {
		return litpic;
	}

	public int getIntegral() {
		return integral;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public int getLimit_num() {
		return limit_num;
	}

	public int getIsover() {
		return isover;
	}

	public String getOvertime() {
		return overtime;
	}

	public List<ImageDataList> getImgdatalist() {
		return imgdatalist;
	}
}
