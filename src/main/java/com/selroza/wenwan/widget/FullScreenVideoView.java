/*
 * A VideoView that always measures itself to the default display's width and height, ignoring the
 * parent's measure specs and the video's aspect ratio.
 */
package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * 全屏播放的videoview
 */

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }
    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Because the size comes from the display rather than the video, the picture stretches to
        // the screen's shape.
        int width =windowManager.getDefaultDisplay().getWidth();
        int height =windowManager.getDefaultDisplay().getHeight();
            setMeasuredDimension(width,height);
    }
}
