package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.widget.multiimageselector.MultiImageSelectorFragment;

import java.util.ArrayList;

/**
 * 选择本机图片。传入 selectedPics（路径或 TagPic）、max_select_count、select_count_mode；
 * 返回 select_result（路径）与 select_result_tagpic（TagPic）。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * Calling onConfirm finishes this screen with the current picks.
     */
    interface ResultCallback {
        void onConfirm();
    }

    ArrayList<String> selectedImages = new ArrayList<String>();

    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onConfirm() {
            onDoneClick();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        ArrayList<?> selected = (ArrayList<?>) intent.getSerializableExtra("selectedPics");
        if (selected != null) {
            for (Object item : selected) {
                // Paths and TagPics may be mixed. A TagPic gives its local dir, and any other
                // element is turned into a string, so a null element becomes "null".
                selectedImages.add(item instanceof TagPic ? ((TagPic) item).getLocalDir() : String.valueOf(item));
            }
        }
        Bundle bundle = new Bundle();
        // Defaults: at most 9 pictures, mode 1, camera shown.
        bundle.putInt("max_select_count", intent.getIntExtra("max_select_count", 9));
        bundle.putInt("select_count_mode", intent.getIntExtra("select_count_mode", 1));
        bundle.putBoolean("show_camera", intent.getBooleanExtra("show_camera", true));
        bundle.putStringArrayList("selectedPics", selectedImages);
        // The grid is added only on first creation. After recreation the framework restores it,
        // and adding another would stack two grids.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid, fragment).commit();
        } else {
            // The restored grid keeps the picks in its own list, which this screen then reads.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.image_grid);
            if (restored != null && restored.getArguments() != null
                    && restored.getArguments().getStringArrayList("selectedPics") != null) {
                // If the restored grid has no list, the one rebuilt from the intent is kept.
                selectedImages = restored.getArguments().getStringArrayList("selectedPics");
            }
        }

        ((TextView) findViewById(R.id.title_title)).setText("选择图片");
        findViewById(R.id.title_left).setOnClickListener(new MultiImageCancelClickListener(this));
        TextView confirm = (TextView) findViewById(R.id.title_edit);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new MultiImageConfirmClickListener(this));
    }

    public void onDoneClick() {
        // The same paths are returned twice: as strings and as TagPics with only the local dir
        // set. An empty selection still returns RESULT_OK with empty lists.
        ArrayList<TagPic> tagPics = new ArrayList<TagPic>();
        for (String path : selectedImages) {
            TagPic tagPic = new TagPic();
            tagPic.setLocalDir(path);
            tagPics.add(tagPic);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", selectedImages);
        data.putExtra("select_result_tagpic", tagPics);
        setResult(RESULT_OK, data);
        finish();
    }
}
