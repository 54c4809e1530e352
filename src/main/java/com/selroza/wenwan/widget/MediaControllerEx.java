package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.selroza.wenwan.R;

/**
 * Controls laid over a PLVideoView; its full-screen button tells the listener to open the video
 * full screen.
 */
public class MediaControllerEx extends FrameLayout implements IMediaController {

	private OnFullScreenClickLitener mListener;

	public MediaControllerEx(Context context) {
		this(context, null);
	}

	public MediaControllerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView fullScreen = new TextView(context);
		fullScreen.setText(R.string.media_full_screen);
		fullScreen.setTextColor(0xFFFFFFFF);
		// 8 dp in pixels; at density 2.0 this is 16 px on every side, which enlarges the tap area
		// around the text.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		fullScreen.setPadding(padding, padding, padding, padding);
		fullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored. The listener can be replaced or
				// cleared with null at any time.
				if (mListener != null) {
					mListener.onItemClick();
				}
			}
		});
		// Sized to its text and pinned to the bottom-right corner of the controller.
		addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void setOnFullScreenClickLitener(OnFullScreenClickLitener listener) {
		mListener = listener;
	}

	public interface OnFullScreenClickLitener {
		void onItemClick();
	}
}
