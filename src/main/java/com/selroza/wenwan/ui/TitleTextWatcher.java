/*
 * Recolors the publish screen's right-hand title text after each edit of the watched field. Blank
 * text gets one color and any content gets another. The before and during callbacks are empty.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class TitleTextWatcher implements TextWatcher {
    final PublishActivity activity;

    TitleTextWatcher(PublishActivity publishActivity) {
        activity = publishActivity;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means whitespace-only input, such as three spaces, counts as empty and
        // gets the color_AAAAAA resource.
        String content = s.toString().trim();
        if (TextUtils.isEmpty(content))
            activity.rightText.setTextColor(activity.getResources().getColor(R.color.color_AAAAAA));
        else
            activity.rightText.setTextColor(activity.getResources().getColor(R.color.color_9dcc64));
    }
}
