/*
 * Checks a remote endpoint for a newer app version and, if one exists, offers to download and
 * install it. checkUpdate sends the request. VersionRequestCallback fills the remote version,
 * text, URL and file name fields and posts a message to UpdateHandler, which compares versions and
 * calls showUpdateDialog. Choosing "update now" runs ApkDownloadTask. That task streams the APK to
 * disk with a progress dialog and calls installApk. When finishOnExit is set, the context is the
 * start page, and the no-update, failure, later and empty-download paths post a delayed jump that
 * opens the next screen and finishes that page.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.StartActivity;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新
 * 
 */
public class AppUpdater {

	// 消息处理器编码
	private static final int MSG_CHECK_VERSION = 0;
	/**
	 * These codes must stay equal to the literal case labels in UpdateHandler, which handles 0, 1,
	 * 2, 5 and 6.
	 */
	private static final int MSG_NO_NEW_VERSION = 1;
	private static final int MSG_CHECK_FAILED = 2;
	private static final int MSG_DOWNLOAD_FAILED = 3;
	private static final int MSG_DOWNLOAD_DONE = 4;
	private static final int MSG_RETRY = 5;
	private static final int MSG_JUMP_NEXT = 6;

	// 进度
	public static int progress;

	// 上下文环境
	Context context;

	// 是否由启动页发起检查（结束后跳转并关闭启动页）
	boolean finishOnExit;

	// 用户是否在登录状态
	boolean loggedIn;

	// 保存文件的目录
	File saveDir;
	
	// 文件名
	String fileName;

	// DEFAULT VERSION CODE FOR UPDATE
	double remoteVersionCode = 1.0;
	/**
	 * Only remoteVersionName is compared against the installed version; remoteVersionCode is
	 * stored but not read here. Both keep 1.0 until a successful check overwrites them.
	 */
	double remoteVersionName = 1.0;

	// 更新信息
	String updateContent;
	/**
	 * updateContent uses "|" as its line separator. updateUrl is both the download source and the
	 * address opened when no APK directory is available.
	 */
	String updateUrl;

	// 消息处理器
	Handler handler = new UpdateHandler(this);

	// 下载进度框
	private TextView progressText;
	private ProgressBar progressBar;

	// HttpUtils
	private HttpUtils httpUtils;

	/**
	 * With finishOnExit true, the context must be a StartActivity, because the jump and install
	 * paths cast it and finish it. loggedIn decides whether the jump goes to the main screen or to
	 * login.
	 */
	public AppUpdater(Context context, boolean finishOnExit, boolean loggedIn) {
		this.context = context;
		this.finishOnExit = finishOnExit;
		this.loggedIn = loggedIn;

		// A new instance has no client yet, so each updater gets its own HttpUtils with a 3000 ms
		// timeout.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configTimeout(3000);
		}
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		// The request is asynchronous. Its result arrives only through VersionRequestCallback, so
		// no field here is filled when this method returns.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("qudao", "qq");
		params.addQueryStringParameter("from", "android");

		httpUtils.send(RequestTags.httpMethod, "http://data.app-update.example:9696/update/update.php", params, new VersionRequestCallback(this));
	}
	
	/**
	 * 显示更新窗口
	 */
	final void showUpdateDialog() {
		// Needs updateContent from a successful check. For example, "A|B" is shown as two lines, A
		// and B.
		new AlertDialog(context)
			.builder()
			.setTitle(context.getString(R.string.checkNewVersionTitle))
			.setMsg(updateContent.replace("|", "\n"))
			.setPositiveButton(context.getString(R.string.updateNow), new UpdateNowListener(this))
			.setNegativeButton(context.getString(R.string.updateLater), new UpdateLaterListener(this))
			.show();
	}
	
	/**
	 * 安装Apk文件
	 * @param tempFile
	 * @param alertDialog
	 */
	protected void installApk(File tempFile, android.app.AlertDialog alertDialog) {
		// tempFile is used only for its null and ".apk" checks. The file actually installed is
		// rebuilt from saveDir and fileName by the same rule downloadApk used. After the installer
		// is started, the dialog is dismissed, the start page is finished, and this process is
		// killed. A null or non-APK file instead posts MSG_DOWNLOAD_DONE.
		Uri uri;
		if (tempFile != null) {
			if (tempFile.toString().endsWith(".apk")) {
				File apkFile;
				if (saveDir != null && saveDir.exists()) {
					apkFile = new File(saveDir, fileName);
				} else {
					apkFile = new File(fileName);
				}
				
				if (apkFile.exists()) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					uri = Uri.fromFile(apkFile);// 要安装的文件路径
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					context.startActivity(intent);
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (finishOnExit) {
						((StartActivity) context).finish();
					}
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				Message msg = new Message();
				msg.what = MSG_DOWNLOAD_DONE;
				handler.sendMessage(msg);
			}
		} else {
			// A null download gives nothing to install, so the start page still moves on after the
			// delay.
			if (finishOnExit) {
				sendJumpDelayed();
			}
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_DONE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送延迟跳转出消息
	 */
	final void sendJumpDelayed() {
		// The jump runs 2000 ms later on the handler, and UpdateHandler checks again that the
		// start page is still open.
		handler.sendEmptyMessageDelayed(MSG_JUMP_NEXT, 2000);
	}

	/**
	 * 下载Apk文件，带下载进度显示
	 * 
	 */
	class ApkDownloadTask extends AsyncTask<String, Integer, File> {

		/**
		 * Shown in onPreExecute and dismissed in onDownloaded.
		 */
		private android.app.AlertDialog progressDialog;

		@Override
		protected File doInBackground(String... params) {
			return this.downloadApk(params);
		}

		@Override
		protected void onPostExecute(File result) {
			this.onDownloaded(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		// 供对话框按钮回调访问外部的更新器
		AppUpdater getUpdater() {
			return AppUpdater.this;
		}

		/**
		 * Runs on the background thread. It writes the response body to the same path installApk
		 * later rebuilds, reading 1 KB at a time. An unknown content length (negative) or any
		 * exception posts MSG_DOWNLOAD_FAILED and returns null.
		 */
		protected File downloadApk(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			String url = params[0];
			HttpGet request = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(request);
				HttpEntity entity = httpResponse.getEntity();

				long total = entity.getContentLength();
				InputStream is = entity.getContent();
				if (total >= 0) {
					int count = 0; // 当前下载流的长度
					int process; // 当前进度
					int length = 1024; // 缓存取1K

					File file = null;
					if (saveDir != null && saveDir.exists()) {
						file = new File(saveDir, fileName);
					} else {
						file = new File(fileName);
					}
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[length];
					int readLength = 0;
					while (true) {
						readLength = is.read(buffer);
						if (readLength == -1) {
							break;
						}
						fos.write(buffer, 0, readLength);
						count += readLength;
						// 100L makes the multiplication long, so large byte counts do not overflow
						// before the division. Example: 51200 of 204800 bytes gives 25.
						progress = (int) (count * 100L / total);
						process = progress;
						// Sends percent, bytes so far and total bytes, in the order updateProgress
						// reads them.
						publishProgress(process, count, (int) total);
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					return file;
				} else {
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_FAILED;
					handler.sendMessage(msg);

					return null;
				}

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = MSG_DOWNLOAD_FAILED;
				handler.sendMessage(msg);
				e.printStackTrace();
				return null;
			}
		}

		protected void updateProgress(Integer... values) {
			// values[0] is the percent, and values[1] and values[2] are byte counts passed to
			// StringUtils.formatFileSize.
			progressText.setText(values[0] + "%  " + StringUtils.formatFileSize(values[1]) + "/" + StringUtils.formatFileSize(values[2]));
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download starts and fills progressText and
			// progressBar, which updateProgress then uses. The backstage button hands the download
			// to a service.
			View view = View.inflate(context, R.layout.vw_update_download, null);
			progressText = (TextView) view.findViewById(R.id.progress_percent);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			progressText.setText("0%  0/0");

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.updateTitle));
			builder.setView(view);
			builder.setPositiveButton(R.string.backstageDownload, new StartDownloadListener(this));

			progressDialog = builder.show();
		}

		/**
		 * On a present file, installApk normally ends the process. Otherwise the dialog is closed
		 * and, from the start page, the delayed jump is scheduled.
		 */
		protected void onDownloaded(File result) {
			if (result != null && result.exists()) {
				installApk(result, progressDialog);
				progressDialog.dismiss();
			} else {
				progressDialog.dismiss();
				if (finishOnExit) {
					sendJumpDelayed();
				}
			}
			super.onPostExecute(result);
		}
	}
}
