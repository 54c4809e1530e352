/*
 * Keeps the send button's icon in step with whether the comment field holds any text, checking
 * after every edit.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class CommentTextWatcher implements TextWatcher {
  final DetailActivity detailActivity;

  CommentTextWatcher(DetailActivity detailActivity) {
      this.detailActivity = detailActivity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
      // Reads the field itself rather than s, so only zero characters counts as empty. A single
      // space counts as text and shows ic_hook.
      if (TextUtils.isEmpty(detailActivity.commentEdit.getText().toString())) {
          detailActivity.sendButton.setImageResource(R.drawable.ic_check_normal);
      } else {
          detailActivity.sendButton.setImageResource(R.drawable.ic_hook);
      }
  }
}
