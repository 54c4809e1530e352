/*
 * Builds and shows the bottom-sheet dialogs for sharing a post or the app, reporting content, and
 * the "more" menus for posts, members and messages, and sends a report request over HTTP. Each
 * show method creates a new AlertDialog, keeps it in a static field, shows it, stretches its
 * window to the screen width, then swaps in a custom layout and wires each button to a listener
 * class built with the data that button needs. Share entry points first settle the title, text,
 * link and image, then hand them to showShareSheet. showReportDialog seeds reportReason from the
 * default radio button before any choice is made, and submitReport shows a loading dialog while
 * the request runs.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

import java.util.List;

public class ContentDialogs {
	static final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	// TODO 是否建议使用static的资源
	static AlertDialog shareDialog;
	/**
	 * Each show method overwrites its field with the newest dialog, so only the last one created
	 * stays reachable, for example through dismissShareDialog.
	 */
	static AlertDialog msgMoreDialog;
	static AlertDialog memberMoreDialog;
	static AlertDialog contentMoreDialog;
	static AlertDialog reportDialog;
	/**
	 * Set by submitReport and shown as non-closeable, so the user cannot dismiss it while the
	 * report request runs.
	 */
	static LoadingDialog loadingDialog;
	// 默认选中“骚扰信息”
	static String reportReason;
	private Context context;

	/**
	 * 分享 参数post实例必须保证
	 */
	public static void showShareDialog(Activity activity, Post post) {
		// A null post returns before any dialog is created, so nothing appears on screen.
		if (post == null) {
			return;
		}

		UiUtils.logDebug(Boolean.valueOf(TextUtils.isEmpty(post.getTitle())));
		UiUtils.logDebug(Boolean.valueOf(TextUtils.isEmpty(post.getContent())));

		// TextUtils.isEmpty is true for both null and "", so either case falls back to the fixed
		// prompt text; the content line below follows the same rule.
		String title = TextUtils.isEmpty(post.getTitle()) ? "分享给你看看！" : post
				.getTitle();
		String content = TextUtils.isEmpty(post.getContent()) ? "分享给你看看！"
				: post.getContent();
		String link = post.getShareUrl();
		// Uses the post's first image when it has one, otherwise the default image.
		UMImage shareImage = buildShareImage(activity, post);

		UiUtils.logDebug((Object) ("link" + link));
		showShareSheet(activity, title, content, link, shareImage);
	}

	/**
	 * 默认分享
	 */
	public static void showDefaultShareDialog(Activity activity) {
		String title = activity.getResources().getString(R.string.app_name);
		String content = activity.getResources().getString(
				R.string.share_app_content);
		String link = "http://www.curio-app.example/";
		UMImage image = new UMImage(activity,
				"http://upload.curio-app.example:9696/images/avatar.png");
		showShareSheet(activity, title, content, link, image);
	}

	/**
	 * Shared by both share entry points, so every share sheet has the same buttons and layout
	 * whatever its source.
	 */
	static void showShareSheet(Activity activity, String title,
			String content, String link, UMImage image) {
		shareDialog = new AlertDialog.Builder(activity).create();
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		// show() must come before setContentView: an AlertDialog installs its own layout when it
		// is first shown, and that would replace a view set earlier.
		shareDialog.show();

		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = UiUtils.getScreenWidth(activity);
		// The default dialog width is narrower than the screen, so the full screen width is set to
		// make the sheet span the bottom edge.
		lp.width = screenW;
		window.setAttributes(lp);

		window.setContentView(R.layout.vw_share_dialog);
		TextView btnWeixin = (TextView) window.findViewById(R.id.btn_weixin);
		TextView btnWeixinCircle = (TextView) window
				.findViewById(R.id.btn_weixin_circle);
		TextView btnWeibo = (TextView) window.findViewById(R.id.btn_weibo);
		TextView btnQq = (TextView) window.findViewById(R.id.btn_qq);
		TextView btnQqZone = (TextView) window.findViewById(R.id.btn_qqzone);
		TextView btnCopyLink = (TextView) window
				.findViewById(R.id.btn_copy_link);
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);

		// The listener constructors take the same values in different argument orders (content,
		// title, link, image versus link, title, content, image), so check each signature before
		// changing a call.
		btnCancel.setOnClickListener(new ShareCancelListener());
		btnWeixin.setOnClickListener(new WeixinShareClickListener(activity,
				content, title, link, image));
		btnWeixinCircle.setOnClickListener(new WeixinCircleShareClickListener(
				activity, content, title, image, link));
		btnWeibo.setOnClickListener(new SinaShareClickListener(content, link,
				image, activity));
		btnQq.setOnClickListener(new QqShareClickListener(activity, link, title,
				content, image));
		btnQqZone.setOnClickListener(new QzoneShareClickListener(activity, link,
				content, image));
		// The copy-link action gets only the link; the title, text and image are not used there.
		btnCopyLink.setOnClickListener(new StringActionClickListener(activity, link));
	}

	/**
	 * 举报对话框
	 */
	public static void showReportDialog(Activity activity, int cateId) {
		// A cateId of 0 returns without showing a dialog, so no report can be made for it.
		if (0 == cateId) {
			return;
		}

		reportDialog = new AlertDialog.Builder(activity).create();
		Window window = reportDialog.getWindow();
		reportDialog.show();

		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = UiUtils.getScreenWidth(activity);
		lp.width = screenW;
		window.setAttributes(lp);

		window.setContentView(R.layout.vw_report_dialog);
		RadioGroup radioTabs = (RadioGroup) window
				.findViewById(R.id.report_tabs);
		RadioButton mShBtn = (RadioButton) window
				.findViewById(R.id.check_message_harassment);
		Button submit = (Button) window.findViewById(R.id.submit);

		// Re-read from the harassment button's label every time the dialog opens, so a reason
		// picked in an earlier dialog does not carry over. RadioCheckedListener is given the
		// window so it can look up the checked button.
		reportReason = mShBtn.getText().toString().trim();
		radioTabs.setOnCheckedChangeListener(new RadioCheckedListener(window));
		submit.setOnClickListener(new ReportSubmitClickListener(cateId, activity));
	}

	/**
	 * The request carries cid, plus token only when the user is logged in, so guests send just the
	 * content id.
	 */
	static void submitReport(Activity activity, int cateId, String reason) {
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setIconResource(R.drawable.rotate_loading_white);
		loadingDialog.getMessageView().setText("正在提交...");
		loadingDialog.setCloseable(false);
		loadingDialog.showDialog();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cid", String.valueOf(cateId));

		BaseApplication application = (BaseApplication) activity
				.getApplication();
		if (application.isLoggedIn()) {
			params.addQueryStringParameter("token", application.getAuth()
					.getToken());
		}

		// The request is tagged RequestTags.INFORM, and its result is handled by ReportCallback.
		HttpHelper.getHttpUtils().send(RequestTags.INFORM,
				"https://data.curio-app.example:9696/app/content.php?action=inform",
				params, new ReportCallback());
	}

	/**
	 * 底部更多操作菜单
	 * 
	 * @param post
	 *            必须保证
	 */
	public static void showContentMoreDialog(Activity activity, final Post post,
			ContentActions.DeleteCallback callback) {
		if (post == null) {
			return;
		}

		contentMoreDialog = new AlertDialog.Builder(activity).create();
		Window window = contentMoreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		contentMoreDialog.show();

		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = UiUtils.getScreenWidth(activity);
		lp.width = screenW;
		window.setAttributes(lp);

		window.setContentView(R.layout.vw_more_dialog);
		TextView btnFav = (TextView) window.findViewById(R.id.fav);
		TextView btnForward = (TextView) window.findViewById(R.id.zhuanfa);
		TextView btnBlack = (TextView) window.findViewById(R.id.black);
		TextView btnReport = (TextView) window.findViewById(R.id.report);
		TextView btnDelete = (TextView) window.findViewById(R.id.delete);

		final BaseApplication application = (BaseApplication) activity
				.getApplication();
		Drawable drawable = null;
		// An isFav of exactly 1 shows the favourite icon; any other value, including 0, shows the
		// star.
		if (post.getIsFav() == 1) {
			drawable = activity.getResources().getDrawable(R.drawable.ic_fav);
			// setBounds is needed because setCompoundDrawables draws a drawable at its current
			// bounds, which start empty, so without it the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnFav.setCompoundDrawables(drawable, null, null, null);
		} else {
			drawable = activity.getResources().getDrawable(R.drawable.ic_star);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btnFav.setCompoundDrawables(drawable, null, null, null);
		}
		btnFav.setOnClickListener(new FavClickListener(application, post,
				activity, btnFav));
		btnForward.setOnClickListener(new ForwardClickListener(application,
				post, activity));

		// Hidden only when a user is logged in and their id equals post.getPostId(); guests always
		// see the block button.
		if (application.isLoggedIn()
				&& (application.getCurrentUser().getId() == post.getPostId())) {
			UiUtils.hideView(btnBlack);
		}

		btnBlack.setOnClickListener(new BlackClickListener(application,
				activity, post, callback));
		btnReport.setOnClickListener(new ReportClickListener(application,
				activity, post));

		// Delete is shown, and given a listener, only under that same logged-in and matching-id
		// condition.
		if (application.isLoggedIn()
				&& (application.getCurrentUser().getId() == post.getPostId())) {
			UiUtils.showView(btnDelete);
			btnDelete.setOnClickListener(new DeleteClickListener(activity,
					post, callback));
		}

		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new MoreCancelListener());
	}

	/**
	 * 在用户个人主页的房间更多操作
	 */
	public static void showMemberMoreDialog(Activity activity, int memberId,
			ContentActions.DeleteCallback callback) {
		// Unlike showContentMoreDialog, there is no early return, so the dialog opens for any
		// memberId, including 0.
		memberMoreDialog = new AlertDialog.Builder(activity).create();
		Window window = memberMoreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		memberMoreDialog.show();

		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = UiUtils.getScreenWidth(activity);
		lp.width = screenW;
		window.setAttributes(lp);

		window.setContentView(R.layout.vw_member_home_more_dialog);
		TextView btnBlack = (TextView) window.findViewById(R.id.black);

		final BaseApplication application = (BaseApplication) activity
				.getApplication();
		btnBlack.setOnClickListener(new MemberBlackClickListener(application,
				activity, memberId, callback));

		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new MemberCancelListener());
	}

	/**
	 * 底部更多操作菜单
	 */
	public static void showMsgMoreDialog(Activity activity,
			final Message2 message, ContentActions.MessageCallback callback) {
		// The message is passed to the delete listener as given, with no null check here.
		msgMoreDialog = new AlertDialog.Builder(activity).create();
		Window window = msgMoreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		msgMoreDialog.show();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = UiUtils.getScreenWidth(activity);
		lp.width = screenW;
		window.setAttributes(lp);

		window.setContentView(R.layout.vw_msg_more_dialog);
		TextView btnDelete = (TextView) window.findViewById(R.id.delete);
		
		BaseApplication application = (BaseApplication) activity
				.getApplication();
		btnDelete.setOnClickListener(new MsgDeleteClickListener(callback,
				activity, message));

		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		// Cancel dismisses the menu through DialogDismissListener.
		btnCancel.setOnClickListener(new DialogDismissListener());
	}

	/**
	 * Safe to call when no share dialog was ever built or it is already closed, because of the
	 * null check and the isShowing check.
	 */
	public static void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	private static UMImage buildShareImage(Context context, Post post) {
		// TODO remove hard code of default image link
		UMImage shareImage = null;
		List<String> imgList = post.getImgList();
		// Only the first entry is used. A null or empty list falls through to the default image,
		// so every share has an image.
		if (imgList != null && imgList.size() > 0) {
			shareImage = new UMImage(context, imgList.get(0));
		} else {
			shareImage = new UMImage(context,
					"http://upload.curio-app.example:9696/images/avatar.png");
		}
		return shareImage;
	}
}
