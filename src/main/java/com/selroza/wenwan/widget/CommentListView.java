package com.selroza.wenwan.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.model.Comment;

import java.util.List;

/**
 * The latest comments of a post, one line each: the commenter's name (opens the member home)
 * followed by the comment.
 */
public class CommentListView extends LinearLayout {

	public CommentListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setText(List<Comment> comments) {
		removeAllViews();
		if (comments == null) {
			return;
		}
		for (Comment comment : comments) {
			String name = comment.getNickname();
			SpannableString text = new SpannableString(name + "：" + comment.getCommentBody());
			// Only the name is clickable; the span ends before the colon.
			text.setSpan(new CustomizedClickableSpan(getContext(), true, name), 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Taps outside the name are not consumed, so they reach the row.
			FixTouchConsumeTextView line = new FixTouchConsumeTextView(getContext());
			line.setText(text);
			// getInstance returns the single shared LocalLinkMovementMethod instance.
			line.setMovementMethod(LinkMovementHelper.getInstance());
			addView(line);
		}
	}
}
