/*
 * Passes a click on the picker's done control to the hosting MultiImageSelectorActivity. The cast
 * throws ClassCastException if the fragment sits in any other activity.
 */
package com.selroza.wenwan.widget.multiimageselector;

import android.view.View;

import com.selroza.wenwan.ui.MultiImageSelectorActivity;

class DoneClickListener implements View.OnClickListener {

    final MultiImageSelectorFragment fragment;

    DoneClickListener(MultiImageSelectorFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MultiImageSelectorActivity multiImageSelectorActivity =(MultiImageSelectorActivity)fragment.getActivity();
        multiImageSelectorActivity.onDoneClick();
    }
}
