/*
 * Builds an inline video card from the item_detail_video layout. createVideoView inflates the
 * layout, sizes it, loads the cover with Glide and decides when playback may start. bindVideoPlay
 * then wires the player view, the loading bar and MediaControllerEx, and starts playing. On a
 * mobile network, playback waits for a tap and, unless a confirmation was stored today, for a
 * confirmation dialog. On other networks it plays at once or waits for a tap, depending on
 * isAutoPlay. The context must be an Activity for sizing and a BaseActivity for bindVideoPlay.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pili.pldroid.player.widget.PLVideoView;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Video;
import com.selroza.wenwan.widget.MediaControllerEx;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import java.util.Date;

public class VideoUtils {

    /**
     * scale is the height-to-width ratio of the video area, and 0 keeps the layout's own height.
     */
    public static final ViewGroup createVideoView(final Context mContext, final Video videoData, final boolean isLoop, final boolean isAutoPlay, final boolean isVolumeAble, final float scale, final boolean isFillToWrap, final MediaControllerEx.OnFullScreenClickLitener mClickLitener) {
        final ViewGroup mWrap = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_detail_video, null);
        ViewGroup videoWrap = (ViewGroup) mWrap.findViewById(R.id.videoWrap);
        ImageView cover = (ImageView) mWrap.findViewById(R.id.imgCover);
        final View playBtn = mWrap.findViewById(R.id.video_btn);

        if (scale != 0) {
            // This cast throws unless the context is an Activity. For example, a 1080 px screen
            // with scale 0.5625 gives a height of 607, because the int cast drops the .5.
            int width = ViewUtils.getScreenWidth((Activity) mContext);
            videoWrap.getLayoutParams().height = (int) (width * scale);
        }

        videoWrap.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(videoData.getLitpic()).apply(new RequestOptions().centerCrop()).into(cover);
        // On a mobile network isAutoPlay is ignored and the user always has to tap first.
        if (UiUtils.isMobileNetwork(mContext)) {
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long lastPlayTime = SharedPreferencesUtils.Setting.getVideoPlayWifi(mContext);
                    // One stored confirmation covers every tap on the same day for any video,
                    // because the timestamp is a single shared setting.
                    if (DateUtils.isToday(lastPlayTime)) {
                        bindVideoPlay(mContext, mWrap, videoData, isLoop, isAutoPlay, isVolumeAble, scale, isFillToWrap, mClickLitener);
                    } else {
                        final AlertDialog alertDialog = new AlertDialog(mContext);
                        alertDialog.builder();
                        alertDialog.setMsg("你正在使用手机流量，是否继续观看");
                        alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });

                        alertDialog.setPositiveButton(mContext.getString(R.string.go_on_play), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                // Saving the current time here is what lets later taps today skip
                                // the dialog.
                                SharedPreferencesUtils.Setting.setVideoPlayWifi(mContext, new Date().getTime());
                                bindVideoPlay(mContext, mWrap, videoData, isLoop, isAutoPlay, isVolumeAble, scale, isFillToWrap, mClickLitener);
                            }
                        });

                        alertDialog.show();
                    }
                }
            });
        } else {
            // Off a mobile network, playback starts at once only when isAutoPlay is set; otherwise
            // the play button waits for a tap.
            if (isAutoPlay) {
                bindVideoPlay(mContext, mWrap, videoData, isLoop, isAutoPlay, isVolumeAble, scale, isFillToWrap, mClickLitener);
            } else {
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindVideoPlay(mContext, mWrap, videoData, isLoop, isAutoPlay, isVolumeAble, scale, isFillToWrap, mClickLitener);
                    }
                });
            }
        }
        return mWrap;
    }


    /**
     * The context must be a BaseActivity so that playback can be stopped when it finishes. Hiding
     * the play button first stops a second tap from binding again.
     */
    public static final void bindVideoPlay(final Context context, final ViewGroup wrap, final Video videoData, boolean isLoop, boolean isAutoPlay, boolean isVolumeAble, float scale, final boolean isFillToWrap, MediaControllerEx.OnFullScreenClickLitener mClickLitener) {
        final PLVideoView video = (PLVideoView) wrap.findViewById(R.id.video);
        ProgressBar bar = (ProgressBar) wrap.findViewById(R.id.loading);
        View playBtn = wrap.findViewById(R.id.video_btn);
        MediaControllerEx mediaController = (MediaControllerEx) wrap.findViewById(R.id.mediaController);

        playBtn.setVisibility(View.GONE);
        video.setVideoPath(videoData.getFilepath());
        video.setBufferingIndicator(bar);
        video.setMediaController(mediaController);

        ((BaseActivity) context).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
            @Override
            public void onFinish() {
                // Errors from stopPlayback are swallowed so that the activity's finish is not
                // interrupted.
                try {
                    video.stopPlayback();
                } catch (Exception e) {
                }
            }
        });

        if (!isVolumeAble) {
            // Both channels are set to 0, which mutes the video.
            video.setVolume(0, 0);
        }
        if (isFillToWrap) {
            // The paved-parent ratio stretches the picture to fill the wrap instead of
            // letterboxing it.
            video.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        }
        video.setLooping(isLoop);
        video.start();

        mediaController.setOnFullScreenClickLitener(mClickLitener);
    }
}
