package com.selroza.wenwan.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans that consumes a touch only when it hits a span, so taps on the
 * rest of the text reach the row behind it.
 */
public class FixTouchConsumeTextView extends TextView {

	boolean linkHit;

	public FixTouchConsumeTextView(Context context) {
		super(context);
	}

	public FixTouchConsumeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Set by LocalLinkMovementMethod during super. With any other movement method it stays
		// false.
		linkHit = false;
		super.onTouchEvent(event);
		// Returning false for a first touch outside a span also means the rest of that gesture is
		// not delivered here.
		return linkHit;
	}

	/**
	 * Runs the span under the finger on release; touches elsewhere are left unconsumed.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		/**
		 * Not synchronized: one instance for every TextView, used on the UI thread.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch point to text coordinates by removing padding and adding
				// scroll.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// A span that starts or ends at the offset counts too; the first one found wins.
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget);
					} else {
						// Down only highlights the span; the click waits for release.
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					}
					if (widget instanceof FixTouchConsumeTextView) {
						((FixTouchConsumeTextView) widget).linkHit = true;
					}
					return true;
				}
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				// On plain text the selection is cleared and the touch is left for the parent.
				return false;
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}

	public static class LinkMovementHelper extends LocalLinkMovementMethod {
	}

	public static class LinkTouchMovementMethod extends LocalLinkMovementMethod {
	}
}
