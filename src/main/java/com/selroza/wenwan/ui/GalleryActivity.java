/*
 * Shows a swipeable gallery of Link photos passed in through the launching Intent, with a
 * "current/total" title. onCreate reads the list and start index, then attaches the pager adapter
 * and page listener. The more button opens a bottom sheet, whose save entry connects to
 * SaveImageTask, which downloads the photo at currentIndex off the main thread and reports the
 * result.
 */
package com.selroza.wenwan.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Link;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.PhotoViewPager;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements
		PhotoFragment.OnPhotoClickListener {
	/**
	 * Static, so it holds the most recently built menu dialog across every instance of this
	 * screen; each showMoreDialog call replaces it.
	 */
	static AlertDialog moreDialog;
	public static final String EXTRA_CURRENT = "current";
	public static final String EXTRA_PHOTO_LIST = "photoList";
	ArrayList<Link> photoList = new ArrayList<Link>();
	int currentIndex;
	@ViewInject(R.id.gallery)
	private PhotoViewPager gallery;
	@ViewInject(R.id.title_title)
	TextView titleView;
	@ViewInject(R.id.gallery_back)
	private RelativeLayout galleryBack;

	@OnClick(R.id.gallery_back)
	public void onFinish(View v) {
		finish();
	}

	@OnClick(R.id.img_more)
	public void onRightClick(View v) {
		// 弹出更多功能的菜单（保存图片、取消）
		showMoreDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		ViewUtils.inject(this);
		// The extra must be a serialized ArrayList of Link; the cast is unchecked.
		photoList = (ArrayList<Link>) getIntent().getSerializableExtra(
				EXTRA_PHOTO_LIST);
		// Without EXTRA_CURRENT the last photo is shown: with 5 photos the index defaults to 4 and
		// the title reads "5/5".
		currentIndex = getIntent().getIntExtra(EXTRA_CURRENT,
				photoList.size() - 1);
		titleView.setText((currentIndex + 1) + "/" + photoList.size());
		gallery.setAdapter(new GalleryPagerAdapter(this, getSupportFragmentManager()));
		gallery.setCurrentItem(currentIndex);
		gallery.setOnPageChangeListener(new GalleryPageListener(this));
	}

	class SaveImageTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UiUtils.showLoadingDialog(GalleryActivity.this,
					R.drawable.rotate_loading_white, "正在保存图片...");

		}

		@Override
		protected Object doInBackground(String... params) {
			return saveImage(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showSaveResult((String) result);
		}

		/**
		 * Ignores params and reads currentIndex when it runs, so it saves whichever photo is
		 * current then; the returned string is the location shown in the toast.
		 */
		protected String saveImage(String... params) {

			String url = photoList.get(currentIndex).getUrl();
			return UiUtils.downloadFile(GalleryActivity.this, url, null);
		}

		protected void showSaveResult(String result) {
			UiUtils.dismissLoadingDialog();
			// A null or empty result from the download counts as a failure.
			if (!TextUtils.isEmpty(result)) {
				UiUtils.showShortToast(GalleryActivity.this, "图片已保存在"
						+ result + "下");
			} else {
				UiUtils.showShortToast(GalleryActivity.this, "保存图片失败");
			}

		}

	}

	@Override
	public void onPhotoClick(Link resource) {

	}

	public void showMoreDialog() {

		moreDialog = new AlertDialog.Builder(this).create();
		Window window = moreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);// 添加动画
		// Width and layout are applied to the window after show(), and setContentView must come
		// before the two findViewById calls that look up the buttons in that layout.
		moreDialog.show();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = UiUtils.getScreenWidth(this);
		window.setAttributes(p);
		window.setContentView(R.layout.vw_gallery_more_dialog);
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new GalleryDismissListener(this));
		TextView textSave = (TextView) window.findViewById(R.id.save);
		textSave.setOnClickListener(new GallerySaveListener(this));
	}

}
