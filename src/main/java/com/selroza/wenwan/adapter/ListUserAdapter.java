package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.List;

/**
 * 用户列表：头像、昵称、签名、关注按钮；编辑模式下改为勾选
 */
public class ListUserAdapter extends ArrayAdapter<Relation> {

	private Activity mContext;
	private boolean mEditMode;
	private OnCheckChange mOnCheckChange;

	public interface OnCheckChange {
		void onCheckChange(View v);
	}

	/**
	 * Accepts a raw List; its items must be Relation objects or getView fails on the cast.
	 */
	@SuppressWarnings("unchecked")
	public ListUserAdapter(Activity context, List items) {
		super(context, 0, items);
		mContext = context;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		// Redraws every row so each switches between check box and follow button.
		notifyDataSetChanged();
	}

	public void setOnCheckChange(OnCheckChange onCheckChange) {
		mOnCheckChange = onCheckChange;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_user_simple, parent, false);
		}
		final Relation user = getItem(position);
		Glide.with(mContext).load(user.getAvatar())
				.apply(new RequestOptions().placeholder(R.drawable.ic_user_avatar).error(R.drawable.ic_user_avatar))
				.into((ImageView) convertView.findViewById(R.id.item_user_avatar));
		((TextView) convertView.findViewById(R.id.item_user_name)).setText(user.getNickname());
		((TextView) convertView.findViewById(R.id.item_user_desc)).setText(user.getSignature());

		View btnFocus = convertView.findViewById(R.id.item_user_btn_focus);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_btn_check);
		// Cleared before setChecked; otherwise restoring a reused row's state would fire the
		// previous row's listener and change that user.
		check.setOnCheckedChangeListener(null);
		check.setChecked(user.isChecked());
		if (mEditMode) {
			check.setVisibility(View.VISIBLE);
			btnFocus.setVisibility(View.GONE);
			// A listener is attached only in edit mode; outside it the check box has none.
			check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
					user.setChecked(isChecked);
					if (mOnCheckChange != null) {
						mOnCheckChange.onCheckChange(buttonView);
					}
				}
			});
		} else {
			check.setVisibility(View.GONE);
			btnFocus.setVisibility(View.VISIBLE);
		}

		ImageView ivFocus = (ImageView) convertView.findViewById(R.id.item_user_iv_focus);
		TextView tvFocus = (TextView) convertView.findViewById(R.id.item_user_tv_focus);
		// 0 means not followed; any other value shows the followed state.
		if (user.getIsFocus() == 0) {
			ivFocus.setImageResource(R.drawable.ic_fans_add);
			tvFocus.setText(R.string.add_follow);
		} else {
			ivFocus.setImageResource(R.drawable.ic_followed);
			tvFocus.setText(R.string.followed);
		}
		btnFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current focus value is sent; the value from the callback is stored and the
				// list redrawn.
				ExecuteHelper.UserHelper.follows(mContext, user.getUid(), null, user.getIsFocus(),
						new ExecuteHelper.UserExecuteCallBack() {
							@Override
							public void userFollow(int uid, int isFocus) {
								user.setIsFocus(isFocus);
								notifyDataSetChanged();
							}
						}, false);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking a row does nothing in edit mode.
				if (!mEditMode) {
					IntentUtils.intentToMemberHome(mContext, user.getUid(), user.getNickname());
				}
			}
		});
		return convertView;
	}
}
