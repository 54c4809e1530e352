/*
 * Shows one video, given by path in the VIDEO_PATH extra, inside a PhotoFragment. The title bar
 * "完成" action returns that path with RESULT_OK, and the back control finishes without setting a
 * result. The fragment is built once, from a Photo whose only set field is the video URL.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lidroid.xutils.ViewUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Photo;

/**
 * 预览 短视频页
 */
public class VideoPreviewActivity extends BaseActivity implements PhotoFragment.Callbacks {

    /**
     * Request code constant for launching this screen.
     */
    public static final int REQUEST_VIDEO_PREVIEW = 368;

    public static final String VIDEO_PATH = "videoPath";

    /**
     * Holds the activity itself, which iniFragment casts to FragmentActivity to get its support
     * fragment manager.
     */
    private Context mContext = this;
    /**
     * 当前要预览的视频
     */
    private String videPath;

    PhotoFragment fragment;

    /**
     * 完成回调
     */
    Callback mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        videPath = getIntent().getStringExtra(VIDEO_PATH);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //view
        TextView title = findViewById(R.id.title_title);
        title.setText("视频预览");
        TextView editText = findViewById(R.id.title_edit);
        editText.setText("完成");
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The key literal equals VIDEO_PATH, so the result uses the same key as the launch
                // extra.
                intent.putExtra("videoPath", videPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the Activity default result, RESULT_CANCELED,
                // with no data.
                VideoPreviewActivity.this.finish();
            }
        });

        iniFragment();
    }

    /**
     * 初始化 fragnemnt
     */
    private void iniFragment() {
        // The null guard keeps a second call from adding another fragment.
        if (fragment == null) {
            try {
                FragmentActivity activity = (FragmentActivity) mContext;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Photo photo = new Photo();
                //添加url
                photo.setVideoUrl(videPath);
                fragment = PhotoFragment.newInstance(photo);
                // commitAllowingStateLoss lets the transaction commit even if the activity state
                // has already been saved.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_video_container, fragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPhotoClick(Photo photo) {

    }


    public interface Callback {
        void onSelect(String path);
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

}
