/*
 * A text span that, when drawn, drops the underline and optionally tints the text with a colour
 * resource. When tapped, it clears the selection and opens MemberHomeActivity, passing its stored
 * text as the "nickname" extra.
 */
package com.selroza.wenwan.widget;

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

public class CustomizedClickableSpan extends ClickableSpan {
	String text;
	boolean isAtLightHight;
	private Context ctx;

	public CustomizedClickableSpan(Context ctx , boolean isAtLightHight, String text) {
		this.isAtLightHight = isAtLightHight;
		this.text = text;
		this.ctx = ctx;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		
		// Only when the flag is set is the colour changed; otherwise the paint keeps the
		// TextView's own text colour.
		if(isAtLightHight) {
			ds.setColor(ctx.getResources().getColor(R.color.color_9e987b));
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// Assumes the widget is a TextView holding Spannable text. Removing the selection clears
		// the highlight a tap on a span leaves behind.
		Spannable spannable = (Spannable) ((TextView) widget).getText();
		Selection.removeSelection(spannable);
		Intent publicHomeintent = new Intent(ctx, MemberHomeActivity.class);
		publicHomeintent.putExtra("nickname", text);
		ctx.startActivity(publicHomeintent);
	}

}
