/*
 * Turns raw post or comment text into a SpannableString for a TextView. The [AT] and [/AT] markers
 * are stripped first. The plain text then goes, with a font height, to
 * EmoticonsUtils.getExpressionString. Each @name in it becomes a clickable span that opens
 * MemberHomeActivity. parseKeyWord builds on that output to colour a search term, and getPrice
 * formats amounts. Match offsets are found in the stripped text and applied to the spannable, so
 * both must hold the same characters.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.MemberHomeActivity;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {
	
	/**
	 * Matches only the literal markers [AT] and [/AT], with brackets and slash escaped; under
	 * CASE_INSENSITIVE "[at]" matches too.
	 */
	private final static String regEx_html = "(\\[AT\\]|\\[/AT\\])";

	public static SpannableString parseContent(Context context,String content,boolean isAtLightHight,float fontSize){
		// The height comes from fontSize via UiUtils and is handed to the emoticon step. The same
		// plainText, not content, goes to getAtString so its match offsets line up with the
		// spannable.
		int fontHeight = UiUtils.getTextHeight(context, fontSize);
		String plainText = delHTMLTag(content);
		SpannableString mSpannableString = EmoticonsUtils.getExpressionString(context,plainText,fontHeight); 
		return getAtString(context,plainText,mSpannableString,isAtLightHight);
	}
	
	/**
	 * The textView argument is not used; this only forwards to the four-argument overload.
	 */
	public static SpannableString parseContent(Context context,TextView textView,String content,boolean isAtLightHight,float fontSize){
		return parseContent(context,content,isAtLightHight,fontSize);
	}
	
	/**
	 * Same flow as the first overload, but the existing SpannableString sp is passed along to
	 * EmoticonsUtils.
	 */
	public static SpannableString parseContent(Context context,String content,SpannableString sp,boolean isAtLightHight,float fontSize){
		int fontHeight = UiUtils.getTextHeight(context, fontSize);
		String plainText = delHTMLTag(content);
		SpannableString mSpannableString = EmoticonsUtils.getExpressionString(context,plainText,sp,fontHeight); 
		return getAtString(context,plainText,mSpannableString,isAtLightHight);
	}
	
	/** 价格最多两位小数，去掉末尾的0，如12.50显示12.5，1200.0显示1200 */
	public static String getPrice(float price) {
		// Rounds to at most two places, e.g. 3.456 gives "3.46". There is no grouping, and the
		// decimal separator comes from the default locale.
		return new DecimalFormat("0.##").format(price);
	}

	/**
	 * Text that is not a number comes back unchanged; for null, parseFloat throws, the catch takes
	 * it and null is returned.
	 */
	public static String getPrice(String price) {
		try {
			return getPrice(Float.parseFloat(price));
		} catch (Exception e) {
			return price;
		}
	}

	/** 内容照常解析后，把其中的关键词标成主色 */
	public static SpannableString parseKeyWord(Context context, TextView textView, String content, String keyword, float fontSize) {
		// isAtLightHight is forced to true here, so @names are tinted in keyword results as well.
		SpannableString spannable = parseContent(context, textView, content, true, fontSize);
		if (keyword != null && keyword.length() > 0) {
			String text = spannable.toString();
			int color = context.getResources().getColor(R.color.txt_light);
			// The search resumes after each match, so hits never overlap: in "aaa" the keyword
			// "aa" marks only 0 to 2. Matching is case-sensitive.
			for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
				spannable.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Removes only the [AT] markers, not HTML in general. The pattern is compiled on every call,
	 * and htmlStr must be non-null for matcher.
	 */
	public static String delHTMLTag(String htmlStr) {
        Pattern pattern = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);      
        Matcher matcher = pattern.matcher(htmlStr);       
        htmlStr = matcher.replaceAll("");
        return htmlStr; 
    }
	        
	public static SpannableString getAtString(final Context context,String content,SpannableString spannableString,final boolean isAtLightHight){
		SpannableString mSpannableString;
		// A null spannableString falls back to wrapping content, so the @ links are still added.
		if(spannableString != null){
			mSpannableString = spannableString;
		}else{
			mSpannableString = new SpannableString(content);
		}
		// An @ followed by CJK ideographs U+4E00 to U+9FA5, word characters or hyphens; a space or
		// punctuation ends the name, so "@张三, hi" yields 张三.
		Pattern mPattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");// 创建一个正则表达式
		Matcher mMatcher = mPattern.matcher(content);// 选择相应的匹配条件
		while (mMatcher.find()) {
			// The character class excludes @, so only the leading one is removed.
			final String atName = mMatcher.group().replaceAll("@", "");
			mSpannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// Assumes the span sits in a TextView, and clears any selection on the tapped
					// text before leaving the screen.
					Spannable spannable = (Spannable) ((TextView) view).getText();
					Selection.removeSelection(spannable);
					Intent publicHomeintent = new Intent(context, MemberHomeActivity.class);
					publicHomeintent.putExtra("nickname", atName);
					context.startActivity(publicHomeintent);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					// Because super is not called, ClickableSpan's default link colour and
					// underline are skipped. When isAtLightHight is false, the name keeps the
					// surrounding text colour.
					if(isAtLightHight){
						ds.setColor(context.getResources().getColor(R.color.color_9e987b));
					}
					ds.setUnderlineText(false);
				}
				
			}, mMatcher.start(), mMatcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mSpannableString;
	}
}
