/*
 * Opens AddTagActivity on click with request code 1, so its result comes back to the tag section's
 * activity through onActivityResult.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

class AddTagClickListener implements View.OnClickListener {
    final PublishActivity.TagAdapter tagSection;

    AddTagClickListener(PublishActivity.TagAdapter tagSection) {
        this.tagSection = tagSection;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(tagSection.activity, AddTagActivity.class);
        tagSection.activity.startActivityForResult(intent, 1);
    }
}
