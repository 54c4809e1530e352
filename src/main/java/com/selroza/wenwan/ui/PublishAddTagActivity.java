/*
 * Lets the user place text tags, at most four per image, on each image passed in under IMAGES, and
 * returns the images and all tags to the caller once at least one tag exists. The shared state is
 * the image list, the tag list and a current flag on each image. showPic moves that flag, redraws
 * that image's tags and loads the image into a square stage. Each tag keeps pixel margins for
 * laying out its view, and X/Y strings giving its point as fractions of the displayed image; these
 * are recomputed when a tag is dragged, added or flipped. Suggested names come from a remote sort
 * list, and the thumbnail footer reopens image selection, whose result reconciles both lists.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.TagListAdapter;
import com.selroza.wenwan.adapter.TagPicThumbAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.AddTag;
import com.selroza.wenwan.model.Sort;
import com.selroza.wenwan.model.Tag;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.widget.ViewDragLayout;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishAddTagActivity extends BaseActivity { // 图片标签添加页面
	/**
	 * IMAGES is read when the screen is created; EXTRA_TAGS and EXTRA_TAGPICS carry the result
	 * lists back to the caller.
	 */
	public static final String EXTRA_TAGS = "extraTags", EXTRA_TAGPICS = "extraTagpics", IMAGES = "images";
	@ViewInject(R.id.addtag_pic_wrap) private RelativeLayout mPicWrap; // 图片容器
	@ViewInject(R.id.addtag_pic_pic) private ImageView mPic; // 当前图片
	@ViewInject(R.id.addtag_thumb_list) private RecyclerView mThumbList; // 缩略图列表
	@ViewInject(R.id.addtag_tag_wrap) private ViewDragLayout mTagWrap; // 标签容器
	@ViewInject(R.id.add_tag_listview) private RecyclerView mAddTagList; // 标签列表
	private LinearLayoutManager mThumbListLayoutManager; // 缩略图列表布局管理器
	private TagPicThumbAdapter mTagPicThumbAdapter; // 缩略图适配器
	private TagListAdapter mTagListAdapter; // 推荐标签适配器
	private GridLayoutManager mAddTagLayoutManager; // 标签列表布局管理器
	/**
	 * Tags of every image in one list; a tag belongs to the image whose local path matches its
	 * own, compared ignoring case.
	 */
	private List<Tag> mTags = new ArrayList<>(); // 图片标签列表
	/**
	 * showPic clears every current flag before setting one, so after it runs exactly one image is
	 * current.
	 */
	private List<TagPic> mTagPics = new ArrayList<>(); // 图片列表
	private List<AddTag> mAddTags = new ArrayList<>(); // 推荐标签列表
	private Activity mContext;
	/**
	 * Pending request for suggested sorts, kept so onDestroy can cancel it.
	 */
	private HttpHandler mGetSortsHandler;

	@OnClick(R.id.cancel) public void onCancelClick(View v) { // 点击取消
		PublishAddTagActivity.this.finish();
	}

	@OnClick(R.id.next) public void onNextClick(View v) { // 点击完成
		// The minimum counts tags across all images, not per image.
		if (mTags.size() < 1) { // 如果没有标签则弹出提示
			new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.addtag_pic_tag_min, true);
		} else { // 否则将 tags 及 tagPics 传回调用界面
			Intent nextInt = new Intent();
			// Both lists are sent as Serializable extras, so their elements must be serializable
			// for the result to be written.
			nextInt.putExtra(EXTRA_TAGPICS, (Serializable) mTagPics);
			nextInt.putExtra(EXTRA_TAGS, (Serializable) mTags);
			setResult(RESULT_OK, nextInt);
			PublishAddTagActivity.this.finish();
		}
	}

	/**
	 * Groups the child views of one inflated tag layout with its Tag and is stored as that
	 * layout's view tag, so click, drag and direction code can reach everything from the View
	 * alone; the "2" views are shown for direction "left" and the plain ones for "right".
	 */
	public static class TagViewHolder { // 标签视图
		public TextView textView;
		public RelativeLayout tagDot, tagDot2;
		public ImageView tagLeft, tagLeft2, tagRight, tagRight2;
		public Tag tag;
		/**
		 * Defaults to 1 and is set only through the second constructor.
		 */
		public float scale = 1f;

		public TagViewHolder(TextView textView, RelativeLayout tagDot, RelativeLayout tagDot2, ImageView tagLeft, ImageView tagLeft2, ImageView tagRight, ImageView tagRight2, Tag tag) {
			this.textView = textView;
			this.tagDot = tagDot;
			this.tagDot2 = tagDot2;
			this.tagLeft = tagLeft;
			this.tagLeft2 = tagLeft2;
			this.tagRight = tagRight;
			this.tagRight2 = tagRight2;
			this.tag = tag;
		}

		public TagViewHolder(TextView textView, RelativeLayout tagDot, RelativeLayout tagDot2, ImageView tagLeft, ImageView tagLeft2, ImageView tagRight, ImageView tagRight2, Tag tag, float scale) {
			this.textView = textView;
			this.tagDot = tagDot;
			this.tagDot2 = tagDot2;
			this.tagLeft = tagLeft;
			this.tagLeft2 = tagLeft2;
			this.tagRight = tagRight;
			this.tagRight2 = tagRight2;
			this.tag = tag;
			this.scale = scale;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_add_tag);
		// The caller must pass a non-empty list; the first image is flagged current here so the
		// first showPic starts on it.
		mTagPics = (List<TagPic>) getIntent().getSerializableExtra(IMAGES);
		mTagPics.get(0).setCurrent(true);
		mContext = this;
		// Injection must run before iniContent, since every init step uses the injected views.
		ViewUtils.inject(this);
		iniContent();
	}

	/**
	 * The thumbnail list is built before showPic so its adapter exists to be refreshed, and the
	 * drag listener is set before any tag view is added.
	 */
	private void iniContent() {
		iniStage();
		iniThumbList();
		initTag();
		showPic(mTagPics.get(0));
		iniTagList();
	}

	/**
	 * Both the image and its wrapper are made a square with the screen width as side; setTagLeft
	 * and setTagTop use that same width as the stage size.
	 */
	private void iniStage() { // 初始化图片舞台
		ViewGroup.LayoutParams layoutParams = mPic.getLayoutParams();
		int size = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth(mContext);
		layoutParams.width = size;
		layoutParams.height = size;
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPicWrap.getLayoutParams();
		param.width = size;
		param.height = size;
	}

	private void showPic(TagPic tagPic) { // 切换到当前图片
		for (TagPic tp : mTagPics) {
			if (tp.getCurrent()) {
				tp.setCurrent(false);
			}
		}
		tagPic.setCurrent(true);
		if (mTagPicThumbAdapter != null) {
			mTagPicThumbAdapter.notifyDataSetChanged();
		}
		// Tag views are rebuilt before the image request starts, so they appear without waiting
		// for Glide to load the image.
		showTag(tagPic);
		Glide.with(mContext).load(tagPic.getMinDir()).apply(new RequestOptions().centerCrop()).into(mPic);
	}

	private void iniThumbList() { // 缩略图列表
		mThumbListLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mThumbList.setLayoutManager(mThumbListLayoutManager);
		mTagPicThumbAdapter = new TagPicThumbAdapter(mContext, mTagPics, R.layout.item_addtag_thumb);
		mTagPicThumbAdapter.setOnItemClickLitener(new TagPicThumbAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Tapping the thumbnail that is already current does nothing.
				if (!mTagPics.get(position).getCurrent()) {
					showPic(mTagPics.get(position));
				}
			}
		});
		// Footer view placed after the thumbnails; tapping it opens the image picker.
		View braceletCameraView = mContext.getLayoutInflater().inflate(R.layout.item_addtag_thumb_camera, null);
		mTagPicThumbAdapter.addFooterView(braceletCameraView);
		mThumbList.setAdapter(mTagPicThumbAdapter);
		braceletCameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoRecorder = new Intent(mContext, MultiImageSelectorActivity.class);
				ArrayList<String> selectedImages = new ArrayList<>();
				// The current local paths are sent as the preselection, and onActivityResult
				// treats the returned list as the complete new set of images.
				for (TagPic tagPic : mTagPics) {
					selectedImages.add(tagPic.getLocalDir());
				}
				videoRecorder.putExtra("selectedPics", selectedImages);
				startActivityForResult(videoRecorder, 9);
			}
		});
	}

	private void iniTagList() { // 标签列表初始化
		// Suggested tags are laid out in five columns.
		mAddTagLayoutManager = new GridLayoutManager(mContext, 5);
		mAddTagList.setLayoutManager(mAddTagLayoutManager);
		mTagListAdapter = new TagListAdapter(mContext, mAddTags, R.layout.item_addtag_tag);
		mTagListAdapter.setOnItemClickLitener(new TagListAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Adds the suggestion's name to the current image, using that image's local and
				// thumbnail paths.
				inserTag(mAddTags.get(position).getName(), getCurrentTagPic().getLocalDir(), getCurrentTagPic().getMinDir());
			}
		});
		View alltext = mContext.getLayoutInflater().inflate(R.layout.view_addtag_tag_btn, null);
		mTagListAdapter.addFooterView(alltext);
		mAddTagList.setAdapter(mTagListAdapter);
		alltext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addTagInt = new Intent(mContext, AddTagActivityNew.class);
				// The chosen name comes back under "extraString" with request code 10002.
				startActivityForResult(addTagInt, 10002);
			}
		});

		mGetSortsHandler = ExecuteHelper.SortHelper.getPublicSortsByUrl(getApplicationContext(), new ExecuteHelper.SortExecuteCallBack() {
			@Override
			public void getSorts(List<Sort> sortList) {
				// At most the first 14 sorts are taken: 20 sorts give addSize 14, 5 sorts give 5;
				// names already present, ignoring case, are skipped, so fewer may be added.
				int maxTagCount = 14; // 前14个
				if (sortList != null) {
					int addSize = sortList.size() > maxTagCount ? maxTagCount : sortList.size();
					for (int i = 0; i < addSize; ++i) {
						Sort sort = sortList.get(i);
						if (!AddTagContains(new AddTag(sort.getName()))) {
							mAddTags.add(new AddTag(sort.getName()));
						}
					}
					mTagListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * True when a suggestion with the same name, ignoring case, is already listed.
	 */
	private boolean AddTagContains(AddTag addTag) {
		boolean contains = false;
		for (AddTag at : mAddTags) {
			if (at.getName().equalsIgnoreCase(addTag.getName())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Images are identified by local path, ignoring case.
	 */
	private boolean TagPicContains(TagPic tagPic) {
		boolean contains = false;
		for (TagPic ct : mTagPics) {
			if (ct.getLocalDir().equalsIgnoreCase(tagPic.getLocalDir())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Returns null when no image is flagged current.
	 */
	private TagPic getCurrentTagPic() {
		TagPic tagPic = null;
		for (TagPic t : mTagPics) {
			if (t.getCurrent()) {
				tagPic = t;
				break;
			}
		}
		return tagPic;
	}

	private void initTag() { // 标签容器初始化
		// The dragged view's holder gives a tag that is matched in mTags by name and image, and
		// the matched stored tag is the one whose position is updated.
		mTagWrap.setOnItemMoveLitener(new ViewDragLayout.OnItemMoveLitener() {
			@Override
			public void onItemTop(View moveView, int y) {
				TagViewHolder tvh = (TagViewHolder) moveView.getTag();
				Tag tag = getTagByTag(tvh.tag, mTags);
				setTagTop(moveView, tag, y);
			}

			@Override
			public void onItemLeft(View moveView, int x) {
				TagViewHolder tvh = (TagViewHolder) moveView.getTag();
				Tag tag = getTagByTag(tvh.tag, mTags);
				setTagLeft(moveView, tag, x);
			}
		});
	}


	/**
	 * Stores x as the pixel left margin, then turns it into a fraction of the displayed image
	 * width plus a 7-unit offset. For direction "left" the view width is added, so x is measured
	 * from the view's right edge. When picScale is above 1 the image is wider than the stage and
	 * half the overflow is added; e.g. width 1080, picScale 1.5, x 100: realWidth 1620, realX =
	 * 100 + 270 + offset, X = (370 + offset) / 1620.
	 */
	private void setTagLeft(View tagView, Tag tag, int x) {
		if (tag != null) {
			tag.setLeft(x);
			float picScale = com.selroza.wenwan.ui.utils.ViewUtils.getImageScale(tag.getLocalDir());
			float width = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth(mContext), realWidth, realX;
			if (tagView != null && tag.getDir().equals("left")) {
				x += com.selroza.wenwan.ui.utils.ViewUtils.getViewWidth(mContext, tagView);
			}
			if (picScale <= 1) {
				realWidth = width;
				realX = x + com.selroza.wenwan.ui.utils.ViewUtils.getRealLength(mContext, 7);
			} else { // 居中
				realWidth = width * picScale;
				realX = x + (realWidth / 2 - width / 2) + com.selroza.wenwan.ui.utils.ViewUtils.getRealLength(mContext, 7);
			}
			// The fraction is stored as text by string concatenation.
			tag.setX(realX / realWidth + "");
		}
	}

	/**
	 * Same conversion on the vertical axis with a 14-unit offset; here picScale at or below 1
	 * means a taller image. E.g. height 1080, picScale 0.5, y 200: realHeight 2160, realY = 200 +
	 * 540 + offset, Y = (740 + offset) / 2160.
	 */
	private void setTagTop(View tagView, Tag tag, int y) {
		if (tag != null) {
			tag.setTop(y);
			float picScale = com.selroza.wenwan.ui.utils.ViewUtils.getImageScale(tag.getLocalDir());
			float height = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth(mContext), realHeight, realY;
			if (picScale <= 1) {
				realHeight = height / picScale;
				realY = y + (realHeight / 2 - height / 2) + com.selroza.wenwan.ui.utils.ViewUtils.getRealLength(mContext, 14);
			} else {
				realHeight = height;
				realY = y + com.selroza.wenwan.ui.utils.ViewUtils.getRealLength(mContext, 14);
			}
			tag.setY(realY / realHeight + "");
		}
	}

	/**
	 * Any direction other than "right" flips to "right"; "right" flips to "left".
	 */
	private void toggleTagViewDir(View v) {
		if (v.getTag() != null && v.getTag() instanceof TagViewHolder) {
			TagViewHolder t = (TagViewHolder) v.getTag();
			setTagViewDir(v, !t.tag.getDir().equals("right") ? "right" : "left");
		}
	}

	/**
	 * Swaps which set of dot and arrow views is visible, then recomputes X from the stored left
	 * margin, because the measuring edge depends on the direction.
	 */
	private void setTagViewDir(View v, String dir) {
		if (v.getTag() != null && v.getTag() instanceof TagViewHolder) {
			TagViewHolder t = (TagViewHolder) v.getTag();
			if (dir.equals("left")) {
				t.tagDot.setVisibility(View.GONE);
				t.tagDot2.setVisibility(View.VISIBLE);
				t.tagLeft.setVisibility(View.GONE);
				t.tagLeft2.setVisibility(View.VISIBLE);
				t.tagRight.setVisibility(View.GONE);
				t.tagRight2.setVisibility(View.VISIBLE);
				t.tag.setDir("left");
				setTagLeft(v, t.tag, t.tag.getLeft()); // 更新标签左坐标		
			} else {
				t.tagDot.setVisibility(View.VISIBLE);
				t.tagDot2.setVisibility(View.GONE);
				t.tagLeft.setVisibility(View.VISIBLE);
				t.tagLeft2.setVisibility(View.GONE);
				t.tagRight.setVisibility(View.VISIBLE);
				t.tagRight2.setVisibility(View.GONE);
				t.tag.setDir("right");
				setTagLeft(v, t.tag, t.tag.getLeft()); // 更新标签左坐标		
			}
		}
	}

	/**
	 * Clears the tag container and rebuilds a view for each tag whose local path matches this
	 * image.
	 */
	private void showTag(TagPic tagPic) { // 显示当前图片标签
		removeAllTagsView();
		for (Tag tag : getTagsBylocalDir(tagPic.getLocalDir())) {
			insertTagView(tag);
		}
	}

	/**
	 * Checks run in order: a fifth tag on the image is refused first, then a tag with the same
	 * name on the same image; otherwise the tag is placed and added.
	 */
	private void inserTag(String text, String localDir, String minDir) {
		Tag tag = new Tag(text, localDir, minDir);
		if (getTagsBylocalDir(tag.getLocalDir()).size() >= 4) { // 最多4个标签
			new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.addtag_pic_tag_max, true);
		} else if (getTagByTag(tag, getTagsBylocalDir(tag.getLocalDir())) != null) {
			new TipDialog(mContext).show(R.drawable.ic_alert_white, R.string.addtag_pic_tag_exist, true);
		} else { // 插入标签
			// Starts at half the screen width minus 50; with a null view the direction width
			// adjustment is skipped.
			setTagLeft(null, tag, com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth(mContext) / 2 - 50); // 设置标签左坐标	
			// Tags stack downward: with 2 tags already on the image, top is 2 * 68 + 68 = 204.
			setTagTop(null, tag, (getTagsBylocalDir(tag.getLocalDir()).size()) * 68 + 68); // 设置标签上坐标
			mTags.add(tag);
			// The whole current image is redrawn so the new tag's view is created.
			showTag(getCurrentTagPic());
		}
	}

	/**
	 * A tag matches when its name is equal and, if the probe has a local path, that path is equal
	 * ignoring case; otherwise their thumbnail paths must match. Returns null when none match.
	 */
	private Tag getTagByTag(Tag tag, List<Tag> tagList) {
		Tag rtTag = null;
		for (Tag t : tagList) {
			if (t.getName().equals(tag.getName()) && (tag.getLocalDir() != null ? t.getLocalDir().equalsIgnoreCase(tag.getLocalDir()) : tag.getMinDir() != null && t.getMinDir().equalsIgnoreCase(tag.getMinDir()))) {
				rtTag = t;
				break;
			}
		}
		return rtTag;
	}

	/**
	 * Builds a new list, so callers can count or loop without touching mTags.
	 */
	private List<Tag> getTagsBylocalDir(String localDir) {
		List<Tag> tagsByLocalDir = new ArrayList<>();
		for (Tag t : mTags) {
			if (t.getLocalDir().equalsIgnoreCase(localDir)) {
				tagsByLocalDir.add(t);
			}
		}
		return tagsByLocalDir;
	}

	/**
	 * Matches are collected first and removed with removeAll, so mTags is not changed while it is
	 * being iterated.
	 */
	private void removeTagsBylocalDir(String localDir) {
		List<Tag> tagsByLocalDir = new ArrayList<>();
		for (Tag t : mTags) {
			if (t.getLocalDir().equalsIgnoreCase(localDir)) {
				tagsByLocalDir.add(t);
			}
		}
		this.mTags.removeAll(tagsByLocalDir);
	}

	private void removeAllTagsView() {
		mTagWrap.removeAllViews();
	}

	private void insertTagView(Tag tag) {
		mTagWrap.getChildCount();
		LinearLayout tagView = CreateTagViewFromLayout(tag);
		mTagWrap.addView(tagView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The stored pixel left and top become margins that position the view inside the
		// container.
		params.setMargins(tag.getLeft(), tag.getTop(), 0, 0);
		tagView.setLayoutParams(params);
		if (tag.getDir().equals("left")) {
			TagViewHolder holder = (TagViewHolder) tagView.getTag();
		}
		// A tap flips the direction, then redraws the current image so every tag view is rebuilt
		// from its stored state.
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTagViewDir(v);
				showPic(getCurrentTagPic());
			}
		});
		tagView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showRemoveTagBox(mContext, view);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * Child views are found by their view-tag strings; setTagViewDir then applies the tag's stored
	 * direction, which also recomputes its X fraction.
	 */
	private LinearLayout CreateTagViewFromLayout(Tag tag) {
		LinearLayout tagLayout = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.item_tag_new, null);
		TextView textView = (TextView) tagLayout.findViewWithTag("tag_txt");
		RelativeLayout tagDot = (RelativeLayout) tagLayout.findViewWithTag("tag_dot");
		RelativeLayout tagDot2 = (RelativeLayout) tagLayout.findViewWithTag("tag_dot_2");
		ImageView tagLeft = (ImageView) tagLayout.findViewWithTag("tag_left");
		ImageView tagLeft2 = (ImageView) tagLayout.findViewWithTag("tag_left_2");
		ImageView tagRight = (ImageView) tagLayout.findViewWithTag("tag_right");
		ImageView tagRight2 = (ImageView) tagLayout.findViewWithTag("tag_right_2");
		textView.setText(tag.getName());
		tagLayout.setTag(new TagViewHolder(textView, tagDot, tagDot2, tagLeft, tagLeft2, tagRight, tagRight2, tag));
		setTagViewDir(tagLayout, tag.getDir());
		return tagLayout;
	}

	private void showRemoveTagBox(Context mContext, View tagView) { // 删除标签提示弹窗
		final AlertDialog quitDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown first so its window exists before its content is replaced with the
		// custom layout.
		quitDialog.show();
		quitDialog.getWindow().setContentView(R.layout.view_alertdialog);
		Button negBtn = (Button) quitDialog.getWindow().findViewById(R.id.btn_neg);
		Button posBtn = (Button) quitDialog.getWindow().findViewById(R.id.btn_pos);
		TextView txtTitle = (TextView) quitDialog.getWindow().findViewById(R.id.txt_title);
		txtTitle.setVisibility(View.GONE);
		TextView txtMsg = (TextView) quitDialog.getWindow().findViewById(R.id.txt_msg);
		negBtn.setText(R.string.cancel);
		txtMsg.setText(R.string.addtag_remove_confirm);
		txtMsg.setPadding(10, 30, 10, 30);
		posBtn.setText(R.string.confirm);
		negBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quitDialog.cancel();
			}
		});
		posBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Removes the stored tag object and its view, then redraws the current image.
					mTags.remove(((TagViewHolder) tagView.getTag()).tag);
					mTagWrap.removeView(tagView);
					showPic(getCurrentTagPic());
				} catch (Exception w) {

				}
				quitDialog.cancel();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 9) {
				// The picker returns the full selection: images with new local paths are appended.
				ArrayList<TagPic> mTagPicslist = (ArrayList<TagPic>) data.getSerializableExtra("select_result_tagpic");
				if (mTagPicslist != null && mTagPicslist.size() > 0) {
					for (TagPic tp : mTagPicslist) {
						if (!TagPicContains(tp)) {
							this.mTagPics.add(tp);
						}
					}
					// Images missing from the selection are dropped with their tags; e.g. A and B
					// shown, B and C returned: C is added, A and its tags are removed.
					List<TagPic> remlist = new ArrayList<>();
					for (TagPic t : mTagPics) {
						boolean exist = false;
						for (TagPic tp1 : mTagPicslist) {
							if (t.getLocalDir().equalsIgnoreCase(tp1.getLocalDir())) {
								exist = true;
								break;
							}
						}
						if (!exist) remlist.add(t);
					}
					this.mTagPics.removeAll(remlist);
					for (TagPic rmtp : remlist) {
						removeTagsBylocalDir(rmtp.getLocalDir());
					}
					// If the current image was dropped, the first remaining one is shown; the list
					// cannot be empty here because every returned image is kept.
					if (getCurrentTagPic() == null) {
						this.mTagPics.get(0).setCurrent(true);
						showPic(mTagPics.get(0));
					}
					mTagPicThumbAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 10002) {
				String tag = data.getStringExtra("extraString");
				if (tag != null) {
					// A name from the full tag screen is added to the current image.
					inserTag(tag, getCurrentTagPic().getLocalDir(), getCurrentTagPic().getMinDir());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending request prevents its callback from updating the adapter after the
		// screen is destroyed.
		if (mGetSortsHandler != null) {
			mGetSortsHandler.cancel();
			mGetSortsHandler = null;
		}
	}
}
