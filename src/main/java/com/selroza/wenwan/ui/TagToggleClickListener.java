/*
 * Toggles one tag on the publish screen between checked and unchecked. It keeps the activity's
 * selectedTags list and the label's look in step with the tag's checked flag. At most 4 tags can
 * be selected, and trying to check a fifth shows a centered toast and changes nothing.
 */
package com.selroza.wenwan.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.CategoryItem;

class TagToggleClickListener implements View.OnClickListener {
    final PublishActivity.TagAdapter tagSection;

    TagToggleClickListener(PublishActivity.TagAdapter tagSection, CategoryItem tag, TextView label, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.tagSection = tagSection;
        this.tag = tag;
        this.label = label;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    private final CategoryItem tag;
    private final TextView label;
    /**
     * The label's padding, reapplied after each background swap, since setting a background
     * drawable can replace a view's padding.
     */
    private final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    @Override
    public void onClick(View v) {
        // Unchecking is always allowed, and the limit only blocks checking. For example, with 4
        // selected, a checked tag can still be cleared, but an unchecked one is refused.
        if (!tag.isChecked() && tagSection.activity.selectedTags.size() >= 4) {
            Toast toast = Toast.makeText(tagSection.activity.getApplicationContext(), "最多选择4个标签",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (tag.isChecked()) {
                tag.setChecked(false);
                label.setBackgroundResource(R.drawable.tag_item_normal);
                label.setTextColor(tagSection.activity.getResources().getColor(R.color.color_333333));
                label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                tagSection.activity.selectedTags.remove(tag);
            } else {
                tag.setChecked(true);
                label.setBackgroundResource(R.drawable.tag_item_check);
                label.setTextColor(tagSection.activity.getResources().getColor(R.color.white_ffffff));
                label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                tagSection.activity.selectedTags.add(tag);
            }
        }
    }
}
