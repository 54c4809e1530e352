// Stand-in for PLDroidPlayer (com.pili.pldroid.player.widget.PLVideoView), which no registry serves. The player is
// a device engine: this is a plain black view that takes the calls and decodes nothing; it hides its buffering
// indicator, as no buffering ever happens.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

public class PLVideoView extends FrameLayout {
    public static final int ASPECT_RATIO_PAVED_PARENT = 3;

    private View mBufferingIndicator;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
    }

    public void setVolume(float left, float right) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setLooping(boolean looping) {
    }

    public void start() {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(GONE);
        }
    }

    public void pause() {
    }

    public void stopPlayback() {
    }
}
