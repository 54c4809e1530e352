package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本格式化
 * 
 */
public class TextFormatter {

	// 正则表达式
	private static final String atTagRegex = "(\\[AT\\]|\\[/AT\\])";

	/**
	 * 构建起别名表情显示
	 * @param context - Context
	 * @param aliasNames - Alias name of member, and it simple text, like this "@nickname"
	 * @param isLight - Is light bg color
	 * @param textSize - float size
	 * @return
	 */
	public static SpannableString buildMentionText(Context context, String aliasNames, boolean isLight, float textSize) {
		int size = UiUtils.getTextHeight(context, textSize);

		// Tags are stripped first so the emoji text and the mention offsets are both computed on
		// the same string.
		aliasNames = TextFormatter.stripAtTags(aliasNames);

		// 构建文本表情
		SpannableString spanText = EmojiUtils.buildEmojiText(context, aliasNames, size);

		return TextFormatter.applyMentionSpans(context, aliasNames, spanText, isLight);
	}

	/**
	 * 在别名表情显示的基础上添加其它的表情
	 * @param context
	 * @param aliasNames
	 * @param baseText
	 * @param isLight
	 * @param textSize
	 * @return
	 */
	public static SpannableString buildMentionTextWithBase(Context context, String aliasNames, SpannableString baseText, boolean isLight, float textSize) {
		int size = UiUtils.getTextHeight(context, textSize);

		aliasNames = TextFormatter.stripAtTags(aliasNames);

		// 构建文本表情
		SpannableString spanText = EmojiUtils.applyEmojiSpans(context, aliasNames, baseText, size);

		return TextFormatter.applyMentionSpans(context, aliasNames, spanText, isLight);
	}
	
	/**
	 * 去除简单别名表情图标
	 * @param aliasNames
	 * @return remove AT tag
	 */
	public static String stripAtTags(String aliasNames) {
		// Removes [AT] and [/AT] in any letter case, e.g. "[at]@bob[/at]" becomes "@bob".
		Pattern p = Pattern.compile(atTagRegex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(aliasNames);
		return m.replaceAll("");
	}

	/**
	 * 应用别名表情
	 * @param context - Context
	 * @param aliasNames - Alias name of member
	 * @param spanText - SpannableString
	 * @param isLight - is light bg color
	 * @return
	 */
	public static SpannableString applyMentionSpans(Context context, String aliasNames, SpannableString spanText, boolean isLight) {
		
		// aliasNames must be the text spanText was built from, since match offsets are used
		// directly as span positions.
		if(spanText == null){
			spanText = new SpannableString(aliasNames);
		}
		
		// Matches an @ followed by CJK ideographs, word characters or hyphens; in "@张三-x, hi" the
		// span covers "@张三-x".
		Pattern pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
		Matcher matcher = pattern.matcher(aliasNames);
		while (matcher.find()) {
			String nickname = matcher.group().replaceAll("@", "");
			// Exclusive bounds keep text typed at either edge out of the span.
			spanText.setSpan(new MentionSpan(context, nickname, isLight), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanText;
	}
}
