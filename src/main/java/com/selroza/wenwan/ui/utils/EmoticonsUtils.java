/*
 * Converts bracketed emoticon text such as "(微笑)" into inline images and sets up the emoticon
 * keyboard data. emojiArray is the single source: ParseData turns it into EmoticonBean entries
 * that initEmoticonsDB stores once in the database on a background thread. getSimpleBuilder and
 * getBuilder later read those stored sets back to configure an EmoticonsKeyboardBuilder. For
 * display, getExpressionString lazily builds a text-to-resource-name map from the same array. It
 * then has dealExpression attach a VerticalImageSpan over each recognised bracketed word, looking
 * up the drawable by name at run time.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.db.DBHelper;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.Utils;
import com.keyboard.utils.imageloader.ImageBase;
import com.keyboard.view.VerticalImageSpan;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.AppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EmoticonsView工具类
 */
public class EmoticonsUtils {
	/**
	 * Filled lazily by getEmojiMap on the first getExpressionString call and shared by every later
	 * call, mapping text like "(微笑)" to a drawable resource name like "emoji_1".
	 */
	private static HashMap<String, String> mEmojiMap = new HashMap<String, String>();
	/**
	 * 表情数据，格式为 "文件名,表情文字"
	 */
	public static String[] emojiArray = {
            "emoji_1.png,(微笑)",
            "emoji_2.png,(撇嘴)",
            "emoji_3.png,(色)",
            "emoji_4.png,(发呆)",
            "emoji_5.png,(得意)",
            "emoji_6.png,(流泪)",
            "emoji_7.png,(害羞)",
            "emoji_8.png,(闭嘴)",
            "emoji_9.png,(睡)",
            "emoji_10.png,(大哭)",
            "emoji_11.png,(尴尬)",
            "emoji_12.png,(发怒)",
            "emoji_13.png,(调皮)",
            "emoji_14.png,(呲牙)",
            "emoji_15.png,(惊讶)",
            "emoji_16.png,(难过)",
            "emoji_17.png,(酷)",
            "emoji_18.png,(冷汗)",
            "emoji_19.png,(抓狂)",
            "emoji_20.png,(吐)",
            "emoji_21.png,(偷笑)",
            "emoji_22.png,(可爱)",
            "emoji_23.png,(白眼)",
            "emoji_24.png,(傲慢)",
            "emoji_25.png,(饥饿)",
            "emoji_26.png,(困)",
            "emoji_27.png,(惊恐)",
            "emoji_28.png,(流汗)",
            "emoji_29.png,(憨笑)",
            "emoji_30.png,(大兵)",
            "emoji_31.png,(奋斗)",
            "emoji_32.png,(咒骂)",
            "emoji_33.png,(疑问)",
            "emoji_34.png,(嘘...)",
            "emoji_35.png,(晕)",
            "emoji_36.png,(折磨)",
            "emoji_37.png,(哀)",
            "emoji_38.png,(骷髅)",
            "emoji_39.png,(敲打)",
            "emoji_40.png,(再见)",
            "emoji_41.png,(擦汗)",
            "emoji_42.png,(抠鼻)",
            "emoji_43.png,(鼓掌)",
            "emoji_44.png,(糗大了)",
            "emoji_45.png,(坏笑)",
            "emoji_46.png,(左哼哼)",
            "emoji_47.png,(右哼哼)",
            "emoji_48.png,(哈欠)",
            "emoji_49.png,(鄙视)",
            "emoji_50.png,(委屈)",
            "emoji_51.png,(快哭了)",
            "emoji_52.png,(阴险)",
            "emoji_53.png,(亲亲)",
            "emoji_54.png,(吓)",
            "emoji_55.png,(可怜)",
            "emoji_56.png,(菜刀)",
            "emoji_57.png,(西瓜)",
            "emoji_58.png,(啤酒)",
            "emoji_59.png,(篮球)",
            "emoji_60.png,(乒乓)",
            "emoji_61.png,(咖啡)",
            "emoji_62.png,(饭)",
            "emoji_63.png,(猪头)",
            "emoji_64.png,(玫瑰)",
            "emoji_65.png,(凋谢)",
            "emoji_66.png,(示爱)",
            "emoji_67.png,(爱心)",
            "emoji_68.png,(心碎)",
            "emoji_69.png,(蛋糕)",
            "emoji_70.png,(闪电)",
            "emoji_71.png,(炸弹)",
            "emoji_72.png,(刀)",
            "emoji_73.png,(足球)",
            "emoji_74.png,(瓢虫)",
            "emoji_75.png,(便便)",
            "emoji_76.png,(月亮)",
            "emoji_77.png,(太阳)",
            "emoji_78.png,(礼物)",
            "emoji_79.png,(拥抱)",
            "emoji_80.png,(强)",
            "emoji_81.png,(弱)",
            "emoji_82.png,(握手)",
            "emoji_83.png,(胜利)",
            "emoji_84.png,(抱拳)",
            "emoji_85.png,(勾引)",
            "emoji_86.png,(拳头)",
            "emoji_87.png,(差劲)",
            "emoji_88.png,(爱你)",
            "emoji_89.png,(NO)",
            "emoji_90.png,(OK)",
            "emoji_91.png,(爱情)",
            "emoji_92.png,(飞吻)",
            "emoji_93.png,(跳跳)",
            "emoji_94.png,(发抖)",
            "emoji_95.png,(怄火)",
            "emoji_96.png,(转圈)",
            "emoji_97.png,(磕头)",
            "emoji_98.png,(回头)",
            "emoji_99.png,(跳绳)",
            "emoji_100.png,(挥手)"};

	/**
	 * 初始化表情数据库
	 * 
	 * @param context
	 */
	public static void initEmoticonsDB(final Context context) {
		// The flag is written only as the last step of the background work, so a thread that never
		// reaches that step leaves the flag unset and the insert runs again on a later call.
		if (!Utils.isInitDb(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DBHelper dbHelper = new DBHelper(context);
					// Event type 0 with the DRAWABLE scheme makes each bean refer to an image
					// resource by its base name, without the ".png" extension.
					ArrayList<EmoticonBean> emojiFaceArray = ParseData(
							emojiArray, 0, ImageBase.Scheme.DRAWABLE);
					EmoticonSetBean emojiEmoticonSetBean = new EmoticonSetBean(
							"emoji", 3, 7);
					emojiEmoticonSetBean.setIconUri("drawable://icon_emoji");
					emojiEmoticonSetBean.setItemPadding(20);
					emojiEmoticonSetBean.setVerticalSpacing(10);
					emojiEmoticonSetBean.setShowDelBtn(true);
					emojiEmoticonSetBean.setEmoticonList(emojiFaceArray);
					// The set is stored under the name "emoji", which getSimpleBuilder queries by
					// that exact name.
					dbHelper.insertEmoticonSet(emojiEmoticonSetBean);

					dbHelper.cleanup();
					Utils.setIsInitDb(context, true);
				}
			}).start();
		}
	}

	/**
	 * Builds a keyboard whose emoticon sets are only those stored under the names "emoji" and
	 * "xhs", reading them from the database and closing it before the builder is made.
	 */
	public static EmoticonsKeyboardBuilder getSimpleBuilder(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		ArrayList<EmoticonSetBean> mEmoticonSetBeanList = dbHelper
				.queryEmoticonSet("emoji", "xhs");
		dbHelper.cleanup();

		ArrayList<AppBean> mAppBeanList = new ArrayList<AppBean>();
		String[] funcArray = context.getResources().getStringArray(
				R.array.apps_func);
		String[] funcIconArray = context.getResources().getStringArray(
				R.array.apps_func_icon);
		// funcIconArray is read at funcArray's indices, so the apps_func_icon array needs at least
		// as many entries as apps_func or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < funcArray.length; i++) {
			AppBean appBean = new AppBean();
			appBean.setId(i);
			appBean.setIcon(funcIconArray[i]);
			appBean.setFuncName(funcArray[i]);
			mAppBeanList.add(appBean);
		}

		return new EmoticonsKeyboardBuilder.Builder()
				.setEmoticonSetBeanList(mEmoticonSetBeanList).build();
	}

	/**
	 * Same steps as getSimpleBuilder, except that every stored emoticon set is loaded instead of
	 * two named ones.
	 */
	public static EmoticonsKeyboardBuilder getBuilder(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		ArrayList<EmoticonSetBean> mEmoticonSetBeanList = dbHelper
				.queryAllEmoticonSet();
		dbHelper.cleanup();

		ArrayList<AppBean> mAppBeanList = new ArrayList<AppBean>();
		String[] funcArray = context.getResources().getStringArray(
				R.array.apps_func);
		String[] funcIconArray = context.getResources().getStringArray(
				R.array.apps_func_icon);
		for (int i = 0; i < funcArray.length; i++) {
			AppBean appBean = new AppBean();
			appBean.setId(i);
			appBean.setIcon(funcIconArray[i]);
			appBean.setFuncName(funcArray[i]);
			mAppBeanList.add(appBean);
		}

		return new EmoticonsKeyboardBuilder.Builder()
				.setEmoticonSetBeanList(mEmoticonSetBeanList).build();
	}

	/**
	 * Turns "file,text" entries into EmoticonBeans in input order, skipping blank entries and any
	 * that do not split into exactly two parts; if any exception occurs the whole result is null
	 * rather than a partial list.
	 */
	public static ArrayList<EmoticonBean> ParseData(String[] arry,
			long eventType, ImageBase.Scheme scheme) {
		try {
			ArrayList<EmoticonBean> emojiList = new ArrayList<EmoticonBean>();
			for (int i = 0; i < arry.length; i++) {
				if (TextUtils.isEmpty(arry[i])) {
					continue;
				}
				String[] text = arry[i].trim().toString().split(",");
				if (text == null || text.length != 2) {
					continue;
				}
				String fileName;
				if (scheme == ImageBase.Scheme.DRAWABLE) {
					// For drawables the extension is cut at the last dot, e.g. "emoji_1.png"
					// becomes "emoji_1" before toUri; other schemes pass the full file name
					// unchanged.
					if (text[0].contains(".")) {
						fileName = scheme.toUri(text[0].substring(0,
								text[0].lastIndexOf(".")));
					} else {
						fileName = scheme.toUri(text[0]);
					}
				} else {
					fileName = scheme.toUri(text[0]);
				}

				String content = text[1];
				EmoticonBean bean = new EmoticonBean(eventType, fileName,
						content);
				emojiList.add(bean);
			}
			return emojiList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 文字信息转换成表情符号。
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,
			String str, int mEmoticonSize) {
		// The shared map is built only when it is still empty, so the array is parsed once for all
		// later calls.
		if (mEmojiMap == null || mEmojiMap.size() == 0) {
			mEmojiMap = getEmojiMap();
		}

		SpannableString spannableString = new SpannableString(str);

		// 正则表达式比配字符串里是否含有表情，如： 我好(微笑)啊
		String zhengze = "\\([^\\)]+\\)";

		// The pattern is compiled on each call; "\\([^\\)]+\\)" needs at least one non-")"
		// character between the brackets, so "()" never matches.
		Pattern sinaPatten = Pattern.compile(zhengze,
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0,
					mEmoticonSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	/**
	 * When a spannableString is passed in, the spans are added to that object and str is not read;
	 * str is used only to create a new one when it is null.
	 */
	public static SpannableString getExpressionString(Context context,
			String str, SpannableString spannableString, int mEmoticonSize) {
		if (mEmojiMap == null || mEmojiMap.size() == 0) {
			mEmojiMap = getEmojiMap();
		}

		if (spannableString == null) {
			spannableString = new SpannableString(str);
		}

		// 正则表达式比配字符串里是否含有表情，如： 我好(微笑)啊
		String zhengze = "\\([^\\)]+\\)";

		Pattern sinaPatten = Pattern.compile(zhengze,
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0,
					mEmoticonSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	private static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start,
			int mEmoticonSize) throws Exception {
		// Handles only the first match at or after start, then recurses from the end of that match
		// and breaks. Each call therefore places at most one span, and the recursion gets one
		// level deeper per emoticon replaced.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}
			// Bracketed text with no map entry, such as "(abc)", stays plain text and the loop
			// moves to the next match.
			String value = mEmojiMap.get(key.trim());
			if (TextUtils.isEmpty(value)) {
				continue;
			}

			// getIdentifier returns 0 when the app package has no drawable of that name, and that
			// match is skipped.
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());// 通过上面匹配得到的字符串来生成图片资源id
			if (resId == 0) {
				continue;
			}

			BitmapFactory.decodeResource(context.getResources(), resId);
			Drawable drawable = context.getResources().getDrawable(resId);
			// Every emoticon is drawn as a square of mEmoticonSize pixels whatever the image's own
			// size.
			drawable.setBounds(0, 0, mEmoticonSize, mEmoticonSize);
			VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
			// For "a(微笑)b" the match starts at 1 and key "(微笑)" has length 4, so the span covers 1
			// to 5.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 计算该图片名字的长度，也就是要替换的字符串的长度
			// In that example 5 is less than the length of 6, so the scan restarts from 5; the
			// break that follows stops this loop because the recursive call has already scanned
			// the rest.
			if (end < spannableString.length()) {// 如果整个字符串还未验证完，则继续。。
				dealExpression(context, spannableString, patten, end,
						mEmoticonSize);
			}
			break;
		}
	}

	/**
	 * 表情文字到资源名的映射
	 * 
	 * @return
	 */
	private static HashMap<String, String> getEmojiMap() {
		// Each entry maps its trimmed text to the file name before its first dot, e.g.
		// "emoji_1.png,(微笑)" gives "(微笑)" → "emoji_1", the name later looked up as a drawable.
		HashMap<String, String> emojiMap = new HashMap<String, String>();
		for (int i = 0; i < emojiArray.length; i++) {
			if (TextUtils.isEmpty(emojiArray[i])) {
				continue;
			}
			String[] text = emojiArray[i].trim().toString().split(",");
			if (text == null || text.length != 2) {
				continue;
			}

			emojiMap.put(text[1].trim(),
					text[0].substring(0, text[0].indexOf(".")));
		}

		return emojiMap;
	}
}
