package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.ShareData;
import com.selroza.wenwan.model.Topic;

import java.util.List;

/**
 * 分享与底部更多操作菜单（Article、NotifyMsg）
 */
public class DialogUtils {

	/**
	 * Used when the share data or auction has no image.
	 */
	private static final String DEFAULT_SHARE_IMAGE = "http://upload.curio-app.example:9696/images/avatar.png";

	public static void shareDialog(Activity activity, String title, String content, String url, UMImage image) {
		ContentDialogs.showShareSheet(activity, title, content, url, image);
	}

	public static void shareDialog(Activity activity, ShareData shareData) {
		// Null share data shows nothing.
		if (shareData == null) {
			return;
		}
		shareDialog(activity, shareData.getTitle(), shareData.getDescription(), shareData.getUrl(),
				new UMImage(activity, TextUtils.isEmpty(shareData.getLitpic()) ? DEFAULT_SHARE_IMAGE : shareData.getLitpic()));
	}

	public static void showShareDialog(Activity activity, Topic topic) {
		// topic must be non-null.
		shareDialog(activity, topic.getShareData());
	}

	public static void showShareDialog(Activity activity, Auction auction) {
		// An empty title or body is replaced by the same fallback text.
		String title = TextUtils.isEmpty(auction.getTitle()) ? "分享给你看看！" : auction.getTitle();
		String content = TextUtils.isEmpty(auction.getContent_body()) ? "分享给你看看！" : auction.getContent_body();
		List<String> imgs = auction.getImglist();
		// Takes the first image, or the default when the list is null or empty.
		String img = imgs != null && imgs.size() > 0 ? imgs.get(0) : DEFAULT_SHARE_IMAGE;
		shareDialog(activity, title, content, auction.getShareUrl(), new UMImage(activity, img));
	}

	private static AlertDialog showBottomDialog(Activity activity, int layout) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		// The dialog is shown before its window is resized and given content. Otherwise the
		// AlertDialog installs its own layout on show and replaces the custom one.
		dialog.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The sheet spans the full screen width.
		lp.width = UiUtils.getScreenWidth(activity);
		window.setAttributes(lp);
		window.setContentView(layout);
		((Button) window.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 文章的更多操作：收藏、拉黑、举报，自己的文章可删除 */
	public static void showMoreDialog(final Activity activity, final Article article,
			final ExecuteHelper.MoreDialogCallBack callBack) {
		// A null article shows no menu.
		if (article == null) {
			return;
		}
		final AlertDialog dialog = showBottomDialog(activity, R.layout.vw_more_dialog);
		Window window = dialog.getWindow();
		final TextView btnFav = (TextView) window.findViewById(R.id.fav);
		TextView btnForward = (TextView) window.findViewById(R.id.zhuanfa);
		TextView btnBlack = (TextView) window.findViewById(R.id.black);
		TextView btnReport = (TextView) window.findViewById(R.id.report);
		TextView btnDelete = (TextView) window.findViewById(R.id.delete);

		// isFav equal to 1 picks the filled icon.
		Drawable drawable = activity.getResources().getDrawable(article.getIsFav() == 1 ? R.drawable.ic_fav : R.drawable.ic_star);
		// Bounds are required, because setCompoundDrawables draws nothing without them.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btnFav.setCompoundDrawables(drawable, null, null, null);
		// Forward is always hidden in this menu.
		UiUtils.hideView(btnForward);

		final BaseApplication app = (BaseApplication) activity.getApplication();
		// An article counts as the user's own only when the user is logged in, loaded, and has an
		// id equal to the article's uid. Own articles offer delete instead of blacklist.
		boolean isMine = app.isLogin() && app.getUser_2() != null && app.getUser_2().getId() == article.getUid();
		if (isMine) {
			UiUtils.hideView(btnBlack);
			UiUtils.showView(btnDelete);
		} else {
			UiUtils.hideView(btnDelete);
		}
		btnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every action dismisses the sheet before it runs.
				dialog.dismiss();
				ExecuteHelper.ArticleHelper.collect(activity, btnFav, article);
			}
		});
		btnBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ExecuteHelper.UserHelper.addBlack(activity, article.getUid(), callBack);
			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reporting requires login; otherwise the login box opens.
				if (app.isLogin()) {
					ContentDialogs.showReportDialog(activity, article.getId());
				} else {
					LoginUtils.showLoginBox(activity);
				}
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ExecuteHelper.ArticleHelper.delete(activity, article, callBack);
			}
		});
	}

	/** 用户主页的更多操作：拉黑 */
	public static void showMemberHomeMoreDialog(final Activity activity, final int uid,
			final ExecuteHelper.MoreDialogCallBack callBack) {
		// The layout must contain a view with id black.
		final AlertDialog dialog = showBottomDialog(activity, R.layout.vw_member_home_more_dialog);
		dialog.getWindow().findViewById(R.id.black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ExecuteHelper.UserHelper.addBlack(activity, uid, callBack);
			}
		});
	}

	/** 消息的更多操作：删除 */
	public static void showMsgMoreDialog(final Activity activity, final NotifyMsg msg,
			final ExecuteHelper.MessageExecuteCallBack callBack) {
		final AlertDialog dialog = showBottomDialog(activity, R.layout.vw_msg_more_dialog);
		dialog.getWindow().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ExecuteHelper.MessageUtils.deleteMsg(activity, msg, callBack);
			}
		});
	}
}
