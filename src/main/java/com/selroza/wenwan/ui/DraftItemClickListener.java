/*
 * Handles a tap on a draft row. Outside edit mode it opens PublishActivity with the draft. In edit
 * mode it toggles the draft's selection and keeps the activity's checked count and its label in
 * step.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.selroza.wenwan.model.Draft;

class DraftItemClickListener implements View.OnClickListener {
	final MineDraftActivity.DraftAdapter holder;
	private final  Draft draft;
	private final CheckBox checkBox;

	DraftItemClickListener(MineDraftActivity.DraftAdapter holder, Draft draft, CheckBox checkBox) {
		this.holder = holder;
		this.draft = draft;
		this.checkBox = checkBox;		
	}

	@Override
	public void onClick(View p1) {
		if (!holder.activity.isEditMode) {
			Intent intent = new Intent(holder.activity, PublishActivity.class);
			// The draft goes in as an intent extra, so it must be Serializable or Parcelable for
			// putExtra to accept it.
			intent.putExtra("MineDraft", draft);
			holder.activity.startActivity(intent);
		} else {
			// The draft's onlyMe flag serves as its selected mark; the flag, the check box and
			// checkedCount change together, so with two drafts selected, tapping a selected one
			// leaves one.
			if (draft.isOnlyMe()) {
				draft.setOnlyMe(false);
				checkBox.setChecked(false);				
				holder.activity.checkedCount--;
			} else {
				draft.setOnlyMe(true);
				checkBox.setChecked(true);				
				holder.activity.checkedCount++;
			}
			holder.activity.updateCheckCount();
		}
	}
}
