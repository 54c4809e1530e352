package com.selroza.wenwan.widget;

/**
 * The span-only touch handling of FixTouchConsumeTextView under the name these screens use.
 */
public class LinkMovementHelper extends FixTouchConsumeTextView.LocalLinkMovementMethod {
}
