package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.MemberHomeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUtils {
	
	private final static String regEx_html = "(\\[AT\\]|\\[/AT\\])";

	public static SpannableString parseContent(Context context,String content,boolean isAtLightHight,float fontSize){
		int fontHeight = UiUtils.getTextHeight(context, fontSize);
		String plainText = delHTMLTag(content);
		SpannableString mSpannableString = EmoticonsUtils.getExpressionString(context,plainText,fontHeight); 
		return getAtString(context,plainText,mSpannableString,isAtLightHight);
	}
	
	public static SpannableString parseContent(Context context,String content,SpannableString sp,boolean isAtLightHight,float fontSize){
		int fontHeight = UiUtils.getTextHeight(context, fontSize);
		String plainText = delHTMLTag(content);
		SpannableString mSpannableString = EmoticonsUtils.getExpressionString(context,plainText,sp,fontHeight); 
		return getAtString(context,plainText,mSpannableString,isAtLightHight);
	}
	
	public static String delHTMLTag(String htmlStr) {
        Pattern pattern = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);      
        Matcher matcher = pattern.matcher(htmlStr);       
        htmlStr = matcher.replaceAll("");
        return htmlStr; 
    }
	        
	public static SpannableString getAtString(final Context context,String content,SpannableString spannableString,final boolean isAtLightHight){
		SpannableString mSpannableString;
		if(spannableString != null){
			mSpannableString = spannableString;
		}else{
			mSpannableString = new SpannableString(content);
		}
		Pattern mPattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");// 创建一个正则表达式
		Matcher mMatcher = mPattern.matcher(content);// 选择相应的匹配条件
		while (mMatcher.find()) {
			final String atName = mMatcher.group().replaceAll("@", "");
			mSpannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					Spannable spannable = (Spannable) ((TextView) view).getText();
					Selection.removeSelection(spannable);
					Intent publicHomeintent = new Intent(context, MemberHomeActivity.class);
					publicHomeintent.putExtra("nickname", atName);
					context.startActivity(publicHomeintent);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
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
