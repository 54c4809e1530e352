/*
 * Hosts the media selector fragment as a video picker and keeps resultList, the selected paths, in
 * step with the fragment's callbacks. The select count, mode and preselected paths come from
 * intent extras and are passed on to the fragment in a bundle. A single pick opens a video
 * preview, and when the preview's onSelect fires, the chosen URL goes back under EXTRA_VIDEO_URL
 * with RESULT_OK. The back button returns RESULT_CANCELED.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;
import com.selroza.wenwan.widget.multiimageselector.MultiImageVideoSelectorFragment;

import java.io.File;
import java.util.ArrayList;

public class MultiImageVideoSelectorActivity extends BaseActivity implements MultiImageVideoSelectorFragment.Callback {
    /**
     * Set to this activity at construction, and later used as the context for the preview intent.
     */
    Context mContext = this;
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_VIDEO_URL = "select_result_videoUrl";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private MultiImageVideoSelectorFragment mFragment;
    private TextView mCancelButton;
    /**
     * Maximum number of picks, taken from the intent; it defaults to 9.
     */
    private int mDefaultCount;

    private ArrayList<String> resultList = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_image_selector);
        // 初始化参数
        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // Paths chosen earlier may come in under "selectedPics"; when that extra is absent, the
        // list starts empty.
        resultList = getIntent().getStringArrayListExtra("selectedPics");
        if (resultList == null) {
            resultList = new ArrayList<String>();
        }
        // The camera is always turned on, whatever the caller wants.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, true);
        bundle.putStringArrayList("selectedPics", resultList);

        // 添加图片选择Fragment
        if (savedInstanceState == null) {
            mFragment = (MultiImageVideoSelectorFragment) Fragment.instantiate(this, MultiImageVideoSelectorFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid, mFragment).commit();
        } else {
            mFragment = (MultiImageVideoSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.image_grid);
        }

        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_title)).setText("选择视频");
        mCancelButton = (TextView) findViewById(R.id.title_edit);
        mCancelButton.setText("反选");
        // The invert button is hidden in every mode, but its enabled state and colour are still
        // tracked as picks change.
        mCancelButton.setVisibility(View.GONE);
        if (resultList != null && resultList.size() > 0) {
            mCancelButton.setEnabled(true);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_main));
        } else {
            mCancelButton.setEnabled(false);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_light));
        }
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is asked to invert only when something is selected and the fragment
                // exists.
                if (resultList != null && resultList.size() > 0 && mFragment != null) {
                    mFragment.cancel();
                }
            }
        });
        if (mode == MODE_SINGLE) {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * No preselected list is passed, so a selection started here begins empty. The result reaches
     * the caller under the given request code.
     */
    public static void startSelect(Activity mContext, int result, int selectNum, int mode) {
        Intent intent = new Intent(mContext, MultiImageVideoSelectorActivity.class);
        intent.putExtra(MultiImageVideoSelectorActivity.EXTRA_SELECT_COUNT, selectNum);
        intent.putExtra(MultiImageVideoSelectorActivity.EXTRA_SELECT_MODE, mode);
        mContext.startActivityForResult(intent, result);
    }

    public void finishSelect() {
        // With nothing selected, a tip is shown and the activity stays open.
        if (resultList == null || resultList.size() == 0) {
            new TipDialog(this).show(R.drawable.ic_alert_white, "请选择视频", true);
            return;
        }
        // Only the first path is previewed. The activity finishes only when the preview reports a
        // selection, so backing out of the preview leaves the picker open.
        IntentUtils.intentToVideoPreview(mContext, resultList.get(0), new VideoPreviewActivity.Callback() {
            @Override
            public void onSelect(String url) {
                Intent data = new Intent();
                data.putExtra(EXTRA_VIDEO_URL, url);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * In single mode, the latest pick is previewed at once.
     */
    @Override
    public void onSingleImageSelected(String path) {
        // Clearing before adding keeps at most one path in single mode.
        resultList.clear();
        resultList.add(path);
        finishSelect();
    }

    @Override
    public void onImageSelected(String path) {
        // A path already in the list is not added again. After this step the list always holds at
        // least one entry, so the enabled branch is the one taken.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        if (resultList.size() > 0) {
            mCancelButton.setEnabled(true);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_main));
        } else {
            mCancelButton.setEnabled(false);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_light));
        }
    }

    @Override
    public void onImageUnselected(String path) {
        // Updates the button only from the current size of resultList; the list itself is not
        // changed here.
        if (resultList.size() > 0) {
            mCancelButton.setEnabled(true);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_main));
        } else {
            mCancelButton.setEnabled(false);
            mCancelButton.setTextColor(getResources().getColor(R.color.txt_light));
        }
    }

    /**
     * Camera shots are ignored; only picks from the grid change the result.
     */
    @Override
    public void onCameraShot(File imageFile) {
    }
}
