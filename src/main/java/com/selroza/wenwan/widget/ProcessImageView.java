package com.selroza.wenwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture being uploaded: the part not yet sent is shaded and the percentage is written on it,
 * until the progress is hidden.
 */
public class ProcessImageView extends ImageView {

	private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = 0;
	/**
	 * Starts hidden, so nothing is drawn over the picture until setHidden(false).
	 */
	private boolean hidden = true;

	public ProcessImageView(Context context) {
		this(context, null);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(Color.parseColor("#80000000"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 14 sp, so the text follows the user's font scale.
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hidden) {
			return;
		}
		// Shades from the top down the share not yet sent. At progress 30 on a 200 px view, the
		// top 140 px are shaded; multiplying before dividing keeps integer precision.
		int shaded = getHeight() * (100 - progress) / 100;
		canvas.drawRect(0, 0, getWidth(), shaded, shadePaint);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
	}
}
