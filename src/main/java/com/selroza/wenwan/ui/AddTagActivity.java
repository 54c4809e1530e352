package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;

/**
 * 添加一个标签（最多10个字），返回 tag
 */
public class AddTagActivity extends BaseActivity {

    @ViewInject(R.id.et_add_tag)
    EditText tagInput;

    @ViewInject(R.id.title_edit)
    TextView doneView;

    @ViewInject(R.id.n_title)
    TextView remainCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        ViewUtils.inject(this);

        tagInput.addTextChangedListener(new AddTagTextWatcher(this));
        // Done starts disabled before any text is typed.
        doneView.setEnabled(false);
    }

    @OnClick({R.id.title_cancel, R.id.title_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                finish();
                break;
            case R.id.title_edit:
                Intent data = new Intent();
                // The tag is trimmed and returned under the "tag" extra. Cancel sets no result, so
                // the caller gets RESULT_CANCELED.
                data.putExtra("tag", tagInput.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
