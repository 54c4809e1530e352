/*
 * Clickable span over an "@nickname" that opens that member's home page. It draws without an
 * underline, and draws in a fixed light-theme color only when isLight is set.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.MemberHomeActivity;

/**
 * 可点击的@昵称，点击进入该用户主页
 * 
 */
class MentionSpan extends ClickableSpan {

	private final Context context;
	private final String nickname;
	private final boolean isLight;

	MentionSpan(Context context, String nickname, boolean isLight) {
		this.context = context;
		this.nickname = nickname;
		this.isLight = isLight;
	}

	@Override
	public void onClick(View widget) {
		// The widget must be a TextView with Spannable text, or these casts fail. Removing the
		// selection clears the highlight left on the text after the tap.
		Selection.removeSelection(((Spannable) ((TextView) widget).getText()));
		
		Intent intent = new Intent(context, MemberHomeActivity.class);
		intent.putExtra("nickname", nickname);
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// ClickableSpan's own styling is not applied here. Without isLight, the text keeps the
		// paint's current color.
		if (isLight) {
			ds.setColor(context.getResources().getColor(R.color.color_9e987b));
		}
		ds.setUnderlineText(false);
	}
}
