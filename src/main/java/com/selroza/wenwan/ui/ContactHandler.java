/*
 * Drives the contact screen's loading container from message codes posted to it: codes 0, 11 and
 * 13 show the failed state, 1 and 12 show the empty state, 3 shows the sorted contact list and 14
 * shows search results. Codes 3 and 14 swap which of the contact and result layouts is visible, so
 * only one of them shows at a time. Any other code is ignored.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.Collections;

class ContactHandler extends Handler {

    final ContactActivity activity;

    ContactHandler(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.loadableContainer.showFailed();
                break;
            case 1:
                //没有数据
                activity.loadableContainer.showEmpty();
                break;
            case 3:
                activity.loadableContainer.showContent();
                UiUtils.showView(activity.contactLayout);
                UiUtils.hideView(activity.resultLayout);
                // Sorting happens here, before refreshContactList, so the list is already ordered
                // by the inherited comparator when it is redrawn.
                Collections.sort(activity.contactList, new ContactSortComparator(this, activity));
                activity.loadableContainer.showContent();
                activity.refreshContactList();
                break;
            case 11:
                activity.loadableContainer.showFailed();
                break;
            case 12:
                //没有数据
                activity.loadableContainer.showEmpty();
                break;
            case 13:
                activity.loadableContainer.showFailed();
                break;
            case 14:
                activity.loadableContainer.showContent();
                UiUtils.hideView(activity.contactLayout);
                UiUtils.showView(activity.resultLayout);
                // The result adapter is created and attached on the first code 14 only; later ones
                // just redraw it.
                if (activity.resultAdapter == null) {
                    activity.resultAdapter = activity.new ResultAdapter();
                    activity.resultListView.setAdapter(activity.resultAdapter);
                }
                if (activity.resultAdapter != null) {
                    activity.resultAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
