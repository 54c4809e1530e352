/*
 * Supplies the keyboard's emoji data and renders emoji text as images. The static emojis table of
 * "file,(text)" entries feeds two paths: parseEmojiEntries turns it into beans that EmojiInitTask
 * stores in the database, and buildEmojiMap turns it into a text-to-drawable-name map.
 * buildEmojiPanel and buildDefaultPanel read stored sets back through DBHelper into a
 * KeyboardPanelConfig. buildEmojiText and applyEmojiSpans find "(...)" tokens in a string and
 * cover each known one with an EmoticonSpan.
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
import com.keyboard.utils.KeyboardPanelConfig;
import com.keyboard.utils.KeyboardUtils;
import com.keyboard.utils.imageloader.ImageSource;
import com.keyboard.view.EmoticonSpan;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
	
	/**
	 * Built lazily by the first span call; maps trimmed text such as "(微笑)" to a drawable name
	 * such as "emoji_1".
	 */
	private static HashMap<String, String> emojiMap = new HashMap<String, String>();
	
	/**
	 * Each entry must hold exactly one comma, file name first and bracketed text second; other
	 * entries are skipped by both parsers. The text must fit the "(...)" pattern used when
	 * spanning, or it is never matched.
	 */
	public static String[] emojis = {"emoji_1.png,(微笑)","emoji_2.png,(撇嘴)","emoji_3.png,(色)","emoji_4.png,(发呆)",
			"emoji_5.png,(得意)","emoji_6.png,(流泪)","emoji_7.png,(害羞)","emoji_8.png,(闭嘴)","emoji_9.png,(睡)",
			"emoji_10.png,(大哭)","emoji_11.png,(尴尬)","emoji_12.png,(发怒)","emoji_13.png,(调皮)","emoji_14.png,(呲牙)",
			"emoji_15.png,(惊讶)","emoji_16.png,(难过)","emoji_17.png,(酷)","emoji_18.png,(冷汗)","emoji_19.png,(抓狂)",
			"emoji_20.png,(吐)","emoji_21.png,(偷笑)","emoji_22.png,(可爱)","emoji_23.png,(白眼)","emoji_24.png,(傲慢)",
			"emoji_25.png,(饥饿)","emoji_26.png,(困)","emoji_27.png,(惊恐)","emoji_28.png,(流汗)","emoji_29.png,(憨笑)",
			"emoji_30.png,(大兵)","emoji_31.png,(奋斗)","emoji_32.png,(咒骂)","emoji_33.png,(疑问)","emoji_34.png,(嘘...)",
			"emoji_35.png,(晕)","emoji_36.png,(折磨)","emoji_37.png,(哀)","emoji_38.png,(骷髅)","emoji_39.png,(敲打)",
			"emoji_40.png,(再见)","emoji_41.png,(擦汗)","emoji_42.png,(抠鼻)","emoji_43.png,(鼓掌)","emoji_44.png,(糗大了)",
			"emoji_45.png,(坏笑)","emoji_46.png,(左哼哼)","emoji_47.png,(右哼哼)","emoji_48.png,(哈欠)","emoji_49.png,(鄙视)",
			"emoji_50.png,(委屈)","emoji_51.png,(快哭了)","emoji_52.png,(阴险)","emoji_53.png,(亲亲)","emoji_54.png,(吓)",
			"emoji_55.png,(可怜)","emoji_56.png,(菜刀)","emoji_57.png,(西瓜)","emoji_58.png,(啤酒)","emoji_59.png,(篮球)",
			"emoji_60.png,(乒乓)","emoji_61.png,(咖啡)","emoji_62.png,(饭)","emoji_63.png,(猪头)","emoji_64.png,(玫瑰)",
			"emoji_65.png,(凋谢)","emoji_66.png,(示爱)","emoji_67.png,(爱心)","emoji_68.png,(心碎)","emoji_69.png,(蛋糕)",
			"emoji_70.png,(闪电)","emoji_71.png,(炸弹)","emoji_72.png,(刀)","emoji_73.png,(足球)","emoji_74.png,(瓢虫)",
			"emoji_75.png,(便便)","emoji_76.png,(月亮)","emoji_77.png,(太阳)","emoji_78.png,(礼物)","emoji_79.png,(拥抱)",
			"emoji_80.png,(强)","emoji_81.png,(弱)","emoji_82.png,(握手)","emoji_83.png,(胜利)","emoji_84.png,(抱拳)",
			"emoji_85.png,(勾引)","emoji_86.png,(拳头)","emoji_87.png,(差劲)","emoji_88.png,(爱你)","emoji_89.png,(NO)",
			"emoji_90.png,(OK)","emoji_91.png,(爱情)","emoji_92.png,(飞吻)","emoji_93.png,(跳跳)","emoji_94.png,(发抖)",
			"emoji_95.png,(怄火)","emoji_96.png,(转圈)","emoji_97.png,(磕头)","emoji_98.png,(回头)","emoji_99.png,(跳绳)",
			"emoji_100.png,(挥手)"};

	/**
	 * 预加载表情到数据库,仅在尚未导入时执行
	 */
	public static void prepareEmojis(Context context) {
		if (!KeyboardUtils.isEmoticonsInitialized(context)) {
			new Thread(new EmojiInitTask(context)).start();
		}
	}

	/**
	 * 获取emoji表情面板（来自数据库加载）
	 */
	public static KeyboardPanelConfig buildEmojiPanel(Context ctx) {
		DBHelper dbHelper = new DBHelper(ctx);
		// Reads back only the sets stored under the EMOJI_SET and XHS names; the helper is closed
		// before the config is built.
		ArrayList<EmoticonSetBean> emojiSetList = dbHelper.queryEmoticonSets(EmojiInitTask.EMOJI_SET, EmojiInitTask.XHS);
		dbHelper.close();

		ArrayList<Resource> func = new ArrayList<Resource>();
		String[] apps = ctx.getResources().getStringArray(R.array.apps_func);
		String[] appIcons = ctx.getResources().getStringArray(R.array.apps_func_icon);
		for (int i=0; i<apps.length; i++) {
			Resource app = new Resource();
			app.setId(i);
			app.setName(appIcons[i]);
			app.setPath(apps[i]);
			func.add(app);
		}

		KeyboardPanelConfig bean = new KeyboardPanelConfig.Builder()
				.setEmoticonSets(emojiSetList)
				.build();
		return bean;
	}
	
	/**
	 * 获取全部表情集面板（来自数据库加载）
	 */
	public static KeyboardPanelConfig buildDefaultPanel(Context ctx) {
		DBHelper dbHelper = new DBHelper(ctx);
		// Unlike buildEmojiPanel, this loads every stored set, whatever its name.
		ArrayList<EmoticonSetBean> emojiSetList = dbHelper.queryAllEmoticonSets();
		dbHelper.close();

		ArrayList<Resource> func = new ArrayList<Resource>();
		String[] apps = ctx.getResources().getStringArray(R.array.apps_func);
		String[] appIcons = ctx.getResources().getStringArray(R.array.apps_func_icon);
		for (int i=0; i<apps.length; i++) {
			Resource app = new Resource();
			app.setId(i);
			app.setName(appIcons[i]);
			app.setPath(apps[i]);
			func.add(app);
		}

		KeyboardPanelConfig bean = new KeyboardPanelConfig.Builder()
				.setEmoticonSets(emojiSetList)
				.build();

		return bean;
	}
	
	/**
	 * Builds one bean per usable entry, each tagged with the given owner id. Empty entries and
	 * entries not split into exactly two fields are skipped; any exception discards the partial
	 * result and returns null.
	 */
	public static ArrayList<EmoticonBean> parseEmojiEntries(String[] emojis,long belong,ImageSource.Scheme pathType) {
		ArrayList<EmoticonBean> emojiList = null; 
		try {
			emojiList = new ArrayList<EmoticonBean>();
			for (int i = 0; i < emojis.length; i++) {
				if (!TextUtils.isEmpty(emojis[i])) {
					String[] emojiInfo = emojis[i].trim().toString().split(",");
					if (emojiInfo != null && emojiInfo.length == 2) {
						//drawable类型的地址需要去掉文件扩展名
						String path = pathType == ImageSource.Scheme.DRAWABLE ? (emojiInfo[0].contains(".") ? pathType.toUri(emojiInfo[0].substring(0,emojiInfo[0].lastIndexOf("."))) : pathType.toUri(emojiInfo[0]) ): pathType.toUri(emojiInfo[0]);
						String emojiText = emojiInfo[1];
						EmoticonBean emojiEntry = new EmoticonBean(belong,path,emojiText);
						emojiList.add(emojiEntry); 
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			emojiList = null;
		}
		return emojiList;
	}
	
	/**
	 * 从一个表情文本字符串生成表情图片SpannableString
	 */
	public static SpannableString buildEmojiText(Context context,String string, int emojiSize) {
		if(emojiMap==null || emojiMap.size()==0){
			emojiMap = buildEmojiMap();
		}
		SpannableString spannableString = new SpannableString(string);
		// Matches a "(" followed by characters other than ")" and then ")": in "hi(微笑)!" it finds
		// "(微笑)" at offsets 2 to 6.
		Pattern pattern = Pattern.compile("\\([^\\)]+\\)", Pattern.CASE_INSENSITIVE);
		try {
			spanEmojiMatches(context, spannableString, pattern,0, emojiSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	
	/**
	 * Spans are added to the given SpannableString; the string argument is used only when that is
	 * null.
	 */
	public static SpannableString applyEmojiSpans(Context context,String string,SpannableString spannableString, int emojiSize) {
		if(emojiMap==null || emojiMap.size()==0){
			emojiMap = buildEmojiMap();
		}
		if(spannableString==null){
			spannableString = new SpannableString(string);
		}
		Pattern pattern = Pattern.compile("\\([^\\)]+\\)", Pattern.CASE_INSENSITIVE);
		try {
			spanEmojiMatches(context,spannableString, pattern, 0,emojiSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	
	/**
	 * Handles one emoji per call: it takes the first match at or after start whose text is in the
	 * map and has a drawable, spans it, then recurses from that match's end with a new matcher.
	 * Matches with unknown text or no resource are skipped.
	 */
	private static void spanEmojiMatches(Context context, SpannableString spannableString, Pattern pattern,int start,int emojiSize) throws Exception {
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// The map lookup is case-sensitive, whatever the pattern flag says, so the matched
			// text must equal a key exactly.
			String value = emojiMap.get(key.trim());
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// getIdentifier returns 0 when the package has no drawable by that name.
			int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
			//通过上面匹配得到的字符串来生成图片资源id
			if (resId == 0) {
				continue;
			}
			BitmapFactory.decodeResource(context.getResources(), resId);
			//通过图片资源id来得到图片，用一个ImageSpan来包装
			Drawable drawableEmoji = context.getResources().getDrawable(resId);
			// The image is drawn as an emojiSize by emojiSize square.
			drawableEmoji.setBounds(0, 0, emojiSize, emojiSize);
			EmoticonSpan imageSpan = new EmoticonSpan(drawableEmoji);
			// For "(微笑)" found at 2, its length 4 gives end 6.
			int end = matcher.start() + key.length();
			//计算该图片名字的长度，也就是要替换的字符串的长度
			spannableString.setSpan(imageSpan, matcher.start(), end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			//将该图片替换字符串中规定的位置中
			if (end < spannableString.length()) {
				//如果整个字符串还未验证完，则继续。。
				spanEmojiMatches(context, spannableString, pattern, end,emojiSize);
			}
			// Later matches were handled by the recursive call, so this loop stops here rather
			// than visiting them a second time.
			break;
		}
	}
		
	/**
	 * 生成一个字符串到图片资源的map映射
	 */
	private static HashMap<String, String> buildEmojiMap() {
		// The value is the file name cut at its first dot, so "emoji_1.png" maps to "emoji_1", the
		// name getIdentifier looks up.
		HashMap<String, String> emojiMap = new HashMap<String, String>();
		for (int i = 0; i < emojis.length; i++) {
			if (!TextUtils.isEmpty(emojis[i])) {
				String[] emojiInfo = emojis[i].trim().toString().split(",");
				if (emojiInfo != null && emojiInfo.length == 2) {
					emojiMap.put(emojiInfo[1].trim(),emojiInfo[0].substring(0,emojiInfo[0].indexOf(".")));
				}
			}
		}
		return emojiMap;
	}
	
}
