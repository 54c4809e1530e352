// Stand-in for the LiteAV demo's CameraPusherActivity (com.tencent.liteav.demo.lvb.camerapush), which no artifact holds.
// Camera push is a device engine: this screen (layout activity_camera_pusher) shows the push controls and keeps the
// pushing state; it opens no camera and pushes nothing to the RTMP address.
package com.tencent.liteav.demo.lvb.camerapush;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selroza.wenwan.R;

public class CameraPusherActivity extends AppCompatActivity {
    protected boolean mIsPushing;
    protected Button mBtnStartPush;
    protected EditText mEtRTMPURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_pusher);
        mBtnStartPush = (Button) findViewById(R.id.pusher_btn_start);
        mEtRTMPURL = (EditText) findViewById(R.id.pusher_rtmp_url);
    }

    protected void startRTMPPush() {
        mIsPushing = mEtRTMPURL.getText().toString().trim().length() > 0;
    }

    protected void stopRTMPPush() {
        mIsPushing = false;
    }

    @Override
    protected void onDestroy() {
        stopRTMPPush();
        super.onDestroy();
    }
}
