package com.selroza.wenwan.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ArtistProfile;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.ContentUtils;

import java.util.List;

/**
 * Body of a detail page: optional title, the text (with @names and topics made clickable) and,
 * when asked, the pictures one under another at full width.
 */
public class ContentView extends LinearLayout {

	public ContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setContent(Article article, boolean showTitle, boolean showImages) {
		// Each setContent starts empty, so repeated calls never stack views.
		removeAllViews();
		if (showTitle) {
			addText(article.getTitle());
		}
		addBody(article.getContent_body());
		if (showImages) {
			addImages(article.getImglist());
		}
	}

	public void setContent(Auction auction, boolean showImages) {
		removeAllViews();
		addBody(auction.getContent_body());
		if (showImages) {
			addImages(auction.getImglist());
		}
	}

	public void setContent(ArtistProfile profile) {
		removeAllViews();
		// Profile text is HTML. A null value gives an empty text line.
		addText(profile.getContents() == null ? null : Html.fromHtml(profile.getContents()));
	}

	private TextView addText(CharSequence text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		addView(view);
		return view;
	}

	private void addBody(String body) {
		// The view is added first so its text size can be passed to the parser. A null body is
		// parsed as empty.
		TextView view = addText(null);
		view.setText(ContentUtils.parseContent(getContext(), body == null ? "" : body, true, view.getTextSize()));
		view.setMovementMethod(LinkMovementHelper.getInstance());
	}

	private void addImages(List<String> images) {
		// A null list adds no pictures.
		if (images == null) {
			return;
		}
		for (String url : images) {
			ImageView image = new ImageView(getContext());
			// Full width, wrapped height and adjusted bounds together keep each picture's aspect
			// ratio.
			image.setAdjustViewBounds(true);
			addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Glide.with(getContext()).load(url).into(image);
		}
	}
}
