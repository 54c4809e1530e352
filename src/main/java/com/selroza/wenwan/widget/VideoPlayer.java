package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Player view of the short-video list: cover picture, title, back and full-screen buttons. The
 * GSY player it stood on is not available, so it decodes nothing: it keeps the play state and
 * reports it to its listener; the GSY playback options are accepted and have no effect here.
 */
public class VideoPlayer extends FrameLayout {

	private final ImageView mCover;
	private final TextView mTitle;
	private final ImageView mBackButton;
	private final ImageView mFullscreenButton;
	private OnPlayLitener mListener;
	private String mUrl;
	private boolean mPlaying;

	public VideoPlayer(Context context) {
		this(context, null);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 dp. It sets the size of the back and full-screen buttons and the title's height and
		// left margin.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		mCover = new ImageView(context);
		mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBackButton = new ImageView(context);
		addView(mBackButton, new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
		mTitle = new TextView(context);
		mTitle.setTextColor(0xFFFFFFFF);
		// Starts hidden, and nothing in this class makes it visible; callers reach it through
		// getTitleTextView().
		mTitle.setVisibility(View.GONE);
		LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.LEFT);
		// A left margin equal to the back button's width places the title just right of it.
		titleParams.leftMargin = size;
		addView(mTitle, titleParams);
		mFullscreenButton = new ImageView(context);
		addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public ImageView getBackButton() {
		return mBackButton;
	}

	public ImageView getFullscreenButton() {
		return mFullscreenButton;
	}

	public TextView getTitleTextView() {
		return mTitle;
	}

	/**
	 * Returns the player itself, so calls written against the GSY manager land on this view.
	 */
	public VideoPlayer getGSYVideoManager() {
		return this;
	}

	public void setOnPlayLitener(OnPlayLitener listener) {
		mListener = listener;
	}

	/**
	 * Shows the cover and marks the player as not playing, without telling the listener.
	 */
	public void initUIState() {
		mPlaying = false;
		mCover.setVisibility(View.VISIBLE);
	}

	public void loadCoverImage(String url) {
		Glide.with(getContext()).load(url).into(mCover);
	}

	/**
	 * cacheWithPlay is ignored; only the URL and the title are kept.
	 */
	public void setUp(String url, boolean cacheWithPlay, String title) {
		mUrl = url;
		mTitle.setText(title);
	}

	public void setFullScreenEnable(boolean enable) {
		mFullscreenButton.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener hears onPreparing even when no URL is set and start() then does nothing.
	 */
	public void startPlayLogic() {
		if (mListener != null) {
			mListener.onPreparing();
		}
		start();
	}

	public void start() {
		// Until setUp() has given a URL, nothing changes and the listener is not called.
		if (mUrl == null) {
			return;
		}
		mPlaying = true;
		mCover.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onPlaying();
		}
	}

	public void stop() {
		// onPause fires only on a change from playing to stopped, so repeated calls report once.
		// The cover stays hidden until initUIState().
		if (mPlaying) {
			mPlaying = false;
			if (mListener != null) {
				mListener.onPause();
			}
		}
	}

	/**
	 * This setter and the ones after it accept GSY playback options and keep nothing.
	 */
	public void setIfCurrentIsFullscreen(boolean fullscreen) {
	}

	public void setMinType(boolean minType) {
	}

	public void setHideKey(boolean hideKey) {
	}

	public void setLooping(boolean looping) {
	}

	public void setRotateViewAuto(boolean rotateViewAuto) {
	}

	public void setIsTouchWiget(boolean isTouchWiget) {
	}

	public void setIsTouchWigetFull(boolean isTouchWigetFull) {
	}

	public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
	}

	public void setOnParsing(boolean onParsing) {
	}

	public void setAutoFullWithSize(boolean autoFullWithSize) {
	}

	public void setShowFullAnimation(boolean showFullAnimation) {
	}

	public void setPlayTag(String playTag) {
	}

	public void setPlayPosition(int playPosition) {
	}

	public void setPlayBack(boolean playBack) {
	}

	/**
	 * This view calls only onPreparing, onPlaying and onPause.
	 */
	public interface OnPlayLitener {
		void onComplete();

		void onPreparing();

		void onPause();

		void onPlayingBuffering();

		void onPlaying();

		void onError();

		void onNext();

		void onSurfaceUpdated();
	}
}
