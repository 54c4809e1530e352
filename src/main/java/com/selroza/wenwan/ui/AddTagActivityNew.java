/*
 * A screen for choosing or typing a tag and handing it back to the caller under EXTRA_STRING.
 * onCreate injects the views, then sets up a five-column grid of suggested tags loaded from a
 * remote sort list, and a text field whose watcher shows or hides the clear and submit controls.
 * Tapping a suggestion, pressing the submit button and pressing the search or enter key all go
 * through finish(String). That method refuses text longer than nine characters after trimming;
 * otherwise it sets RESULT_OK and closes.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.TagListAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.AddTag;
import com.selroza.wenwan.model.Sort;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivityNew extends BaseActivity{
	/**
	 * Key under which the chosen tag is placed in the result intent.
	 */
	public static final String EXTRA_STRING = "extraString";

	@ViewInject(R.id.add_tag_txt_clear)
	private ImageButton mEditTextClear;

	@ViewInject(R.id.add_tag_txt)
	private EditText mEditText;
	
	@ViewInject(R.id.addtag_submit_wrap)
	private LinearLayout mSubmitWrap;

	@ViewInject(R.id.addtag_submit_btn)
	private Button mSubmitBtn;

	@ViewInject(R.id.add_tag_listview)
	private RecyclerView mAddTagList;

	private GridLayoutManager mAddTagLayoutManager;

	private List<AddTag> mAddTags = new ArrayList<AddTag>();
	
	private TagListAdapter mTagListAdapter;
	
	private Activity mContext;
	
	private HttpHandler mGetSortsHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag_new);
		mContext = this;

		ViewUtils.inject(this);

		iniContent();
	}

	private void iniContent() {

		iniTagList();
		iniEditTxt();
		
	}
	
	
	@OnClick(R.id.add_tag_txt_clear)
	public void onClear(View view) {
		mEditText.setText("");
	}
	
	@OnClick(R.id.addtag_cancel)
	public void onCancelClick(View v) {
		finish();
	}
	
	@OnClick(R.id.addtag_submit_btn)
	public void onSubmitClick(View v) {
		finish(mEditText.getText().toString().trim());
	}
	
	/**
	 * The length is measured after trimming. For example, " abcdefghij " trims to ten characters,
	 * so the addtag_max tip appears and the screen stays open. The intent receives str exactly as
	 * passed, without trimming.
	 */
	private void finish(String str){
		if (str.trim().length() > 9) {
			new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.addtag_max, true);
		}else{
			Intent intent = new Intent();
			intent.putExtra(EXTRA_STRING, str);
			AddTagActivityNew.this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void iniEditTxt() {
		TextWatcher myTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {

				// The clear button appears for any text, even spaces only, while the submit row
				// needs text that is not blank. The button label repeats the raw text.
				String str = mEditText.getText().toString();

				// 更新清空按钮的状态
				mEditTextClear.setVisibility(str.equals("") ? View.INVISIBLE: View.VISIBLE);
				mSubmitWrap.setVisibility(str.trim().equals("") ? View.INVISIBLE: View.VISIBLE);
				mSubmitBtn.setText("添加标签: "+str);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		mEditText.addTextChangedListener(myTextWatcher);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// event can be null for IME actions, which is why it is checked before reading its
				// key code. True is returned even for empty text, so the key is consumed and
				// nothing else happens.
				String str = mEditText.getText().toString().trim();
				// 搜索键或回车键时返回信息
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (str.length() > 0) {
						finish(str);
					}
					return true;
				}

				return false;
			}
		});
	}
	
	private void iniTagList(){
		// Suggested tags are laid out five to a row.
		mAddTagLayoutManager = new GridLayoutManager(mContext, 5);
		mAddTagList.setLayoutManager(mAddTagLayoutManager);
		mTagListAdapter = new TagListAdapter(mContext, mAddTags, R.layout.item_addtag_tag);
		mTagListAdapter.setOnItemClickLitener(new TagListAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				finish(mAddTags.get(position).getName());
			}
		});
		mAddTagList.setAdapter(mTagListAdapter);

		// Suggestions arrive later through the callback. The adapter was given mAddTags itself, so
		// appending to that list and calling notifyDataSetChanged is enough to show them.
		mGetSortsHandler = ExecuteHelper.SortHelper.getPublicSortsByUrl(getApplicationContext(), new ExecuteHelper.SortExecuteCallBack(){

			@Override
			public void getSorts(List<Sort> sorts) {
				if(sorts != null){
					for (Sort sort : sorts) {
						// Skips names already in the list, ignoring case, so "Jade" and "jade"
						// appear only once.
						if(!AddTagContains(new AddTag(sort.getName()))){
							mAddTags.add(new AddTag(sort.getName()));
						}
						
					}
					mTagListAdapter.notifyDataSetChanged();
				}
			}});
	}
	
	/**
	 * 检查是否包含标签（忽略大小写）
	 */
	private boolean AddTagContains(AddTag tag){
		boolean contains = false;
		
		// A linear scan that stops at the first name matching without regard to case.
		for (AddTag addTag : mAddTags) {
			if (addTag.getName().equalsIgnoreCase(tag.getName())) {
				contains = true;
				break;
			}
		}
		return contains;
	}
}
