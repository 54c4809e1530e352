/*
 * Checks a remote endpoint for a newer app version, then either offers to download and install it
 * or moves the user on from the start screen. checkUpdate sends the request, and its callback
 * stores the parsed fields in this object and posts a result code to mHandler. The handler shows
 * the update dialog, shows a toast, or schedules the INTENT message that opens the next activity.
 * Choosing to update either runs AsynDownloadAPKTask, which streams the APK to disk behind a
 * progress dialog and passes it to installApk, or opens the URL in another app. When isIntent is
 * true, the context must be a StartActivity, because it is cast and finished.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.service.DownloadAPKService;
import com.selroza.wenwan.ui.MainActivity;
import com.selroza.wenwan.ui.StartActivity;
import com.selroza.wenwan.ui.StartLoginActivity;
import com.selroza.wenwan.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate{
	
	/**
	 * Result codes passed as Message.what between the HTTP callback, the download task, installApk
	 * and mHandler.
	 */
	private static final int GET_DATA_EXCEPTION = 1;
	private static final int GET_DATA_FAILURE = 2;
	private static final int GET_DATA_SUCCESS = 0;
	private static final int DOWN_ERROR = 3;
	private static final int INSTALL_ERROR = 4;
	private static final int GET_AD_FLAG = 5;
	private static final int INTENT = 6;
	
	private Context mContext;
	private HttpUtils http;
	/**
	 * Versions are held as doubles, so a server versionName of "1.10" compares as 1.1 and ranks
	 * below 1.9.
	 */
	private double versionCode = 1;//版本号
	private double versionName = 1;;
	private String updateContent;
	private String apkUrl;
	private String apkName; // 下载APK的名称
	/**
	 * When true, each outcome ends by navigating away from the start screen; when false, results
	 * are only reported to the user.
	 */
	private boolean mIsIntent;
	private File apkPath;
	private boolean mIsLogin;
	private TextView mProgressPercent;
	private ProgressBar mProgressBar;
	public CheckUpdate(Context context,boolean isIntent,boolean isLogin) {
		mContext = context;
		mIsIntent = isIntent;
		mIsLogin = isLogin;
		// The field has no initializer, so this is always null here and each instance builds its
		// own client with a 3000 ms timeout.
		if(http == null){
			http = new HttpUtils();
			http.configTimeout(3000);
		}
	}
	
	public void checkUpdate(){
		String url = "https://update-server.example:9696/update/update.php";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("qudao", "web");
		params.addQueryStringParameter("from", "android");
		// Nothing is returned to the caller; results arrive only through the fields set below and
		// messages to mHandler.
		http.send(Constants.REQUEST_METHOD, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						// Only versionCode is checked for; if any other key is missing, the
						// getters throw JSONException, which is reported as GET_DATA_FAILURE
						// rather than GET_DATA_EXCEPTION.
						if(json.has("versionCode")){

							versionCode =  json.getDouble("versionCode");
							versionName =  json.getDouble("versionName");
							updateContent = json.getString("updatecontent");
							apkUrl = json.getString("updateurl");
							// Keeps the text after the last slash, so ".../files/app-2.0.apk"
							// gives "app-2.0.apk". A URL ending in "/" gives an empty name, which
							// is replaced by the default below.
							apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
							if(apkName == null || "".equals(apkName) || apkName.length() == 0){
								apkName = "wenwan.apk";
							}
							mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
							
						}else{
							mHandler.sendEmptyMessage(GET_DATA_EXCEPTION);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(GET_DATA_FAILURE);
					}
					
				}else{
					mHandler.sendEmptyMessage(GET_DATA_FAILURE);
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(GET_DATA_FAILURE);
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// Compares against the installed versionName parsed as a double; a non-numeric
				// installed name makes parseDouble throw here.
				double currentVersionName = Double.parseDouble(AppInfo.getVersionName(mContext));
				if(versionName > currentVersionName){
					showNotifyDialog();
				}else{
					if(mIsIntent){
						intentToNextActivity();
					}else{
						Toast.makeText(mContext, R.string.isNew, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case GET_DATA_EXCEPTION:
				if(mIsIntent){
					intentToNextActivity();
				}
				break;
				
			case GET_DATA_FAILURE:
				if(mIsIntent){
					intentToNextActivity();
				}
				break;
			case GET_AD_FLAG:
				if(mIsIntent){
					intentToNextActivity();
				}
				break;
			// This message arrives two seconds after intentToNextActivity. mIsLogin picks the
			// destination, and the cast means the context must be a StartActivity.
			case INTENT:
				if(mIsLogin){
					Intent intent = new Intent(mContext, MainActivity.class);
					mContext.startActivity(intent);
					
				}else{
					Intent intent = new Intent(mContext, StartLoginActivity.class);
					mContext.startActivity(intent);
				}
				((StartActivity)mContext).finish();
				break;
			}

		};
	};
	
	private void showNotifyDialog(){
		// The server's update text uses "|" as its line separator, which is turned into newlines
		// for the dialog body.
		new AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.checkNewVersionTitle)).setMsg(updateContent.replace("|", "\n")).setPositiveButton(mContext.getString(R.string.updateNow), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apkPath = FileHelper.getAPKPath(mContext);
				// The in-app download runs only when FileHelper returns an existing directory;
				// otherwise apkUrl goes to ACTION_VIEW so another app fetches it.
				if (apkPath != null&&apkPath.exists()) {
					AsynDownloadAPKTask asynDownloadFileTask = new AsynDownloadAPKTask();
					asynDownloadFileTask.execute(apkUrl);
				} else {	
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(apkUrl);
					intent.setData(content_url);
					mContext.startActivity(intent);
				}
			}
		}).setNegativeButton(mContext.getString(R.string.updateLater), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsIntent){
					intentToNextActivity();
				}
			}
		}).show();
	}
	
	class AsynDownloadAPKTask extends AsyncTask<String, Integer, File> {

		private android.app.AlertDialog progressBarDialog;

		@Override
		protected File doInBackground(String... params) {
			String url = params[0];
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			File file = null;
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long fileSize = entity.getContentLength();
				InputStream is = null;
				is = entity.getContent();
				// getContentLength returns -1 when the length is unknown, so such responses are
				// not saved and DOWN_ERROR is posted instead.
				if (fileSize >= 0) {
					if (apkPath != null && apkPath.exists()) {
						// The path is built the same way installApk rebuilds it, so the two must
						// stay in step or the installer will not find the file.
						file = new File(apkPath, apkName);
					} else {
						file = new File(apkName);
					}
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// The 100L keeps the product in long arithmetic; for example, 512000 of
						// 2048000 bytes gives 51200000 / 2048000 = 25.
						progress = (int) (count * 100L / fileSize);
						publishProgress(progress, count, (int) fileSize);
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} else {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					mHandler.sendMessage(msg);
					return null;
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = DOWN_ERROR;
				mHandler.sendMessage(msg);
				e.printStackTrace();
				return null;
			}
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			// The values are percent, bytes so far and total bytes, in the order publishProgress
			// sends them.
			mProgressPercent.setText(progresses[0] + "%  " + StringUtils.formatFileSize(progresses[1])
					+ "/" + StringUtils.formatFileSize(progresses[2]));
			mProgressBar.setProgress(progresses[0]);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the views written by
			// onProgressUpdate already exist when the first progress arrives.
			View mBarView = View.inflate(mContext, R.layout.vw_update_download, null);
			mProgressPercent = (TextView) mBarView.findViewById(R.id.progress_percent);
			mProgressBar = (ProgressBar) mBarView.findViewById(R.id.progress_bar);
			mProgressPercent.setText("0%  0/0");
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.updateTitle));
			builder.setView(mBarView);
			final Context context=mContext;
			// This button starts DownloadAPKService and closes the dialog; the task itself keeps
			// running.
			builder.setPositiveButton(R.string.backstageDownload,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, DownloadAPKService.class);
							mContext.startService(intent);
							dialog.dismiss();
						}
					});
			progressBarDialog = builder.show();
		}

		@Override
		protected void onPostExecute(File result) {

			// A null result means doInBackground already posted DOWN_ERROR; the dialog closes and
			// navigation continues when mIsIntent is set.
			if (result != null && result.exists()) {
				installApk(result, progressBarDialog);
				progressBarDialog.dismiss();
			} else {
				progressBarDialog.dismiss();
				if(mIsIntent){
					intentToNextActivity();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * The passed file only gates the checks: the file handed to the installer is rebuilt from
	 * apkPath and apkName, as in doInBackground.
	 */
	protected void installApk(File apkfile, android.app.AlertDialog pDialog) {
		if (apkfile != null) {
			if (apkfile.toString().endsWith(".apk")) {
				File installFile=null;
				if (apkPath != null && apkPath.exists()) {
					installFile = new File(apkPath, apkName);
				} else {
					installFile = new File(apkName);
				}
				if (installFile.exists()) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(installFile),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
					if(pDialog != null){
						pDialog.dismiss();
					}
					if(mIsIntent){
						((StartActivity)mContext).finish();
					}
					// Ends the app's process right after the installer activity is launched, so no
					// later code in this object runs.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				// Reached when the file name lacks the .apk suffix.
				Message msg = new Message();
				msg.what = INSTALL_ERROR;
				mHandler.sendMessage(msg);
			}
		} else {
			if(mIsIntent){
				intentToNextActivity();
			}
			Message msg = new Message();
			msg.what = INSTALL_ERROR;
			mHandler.sendMessage(msg);
		}
	}
	
	private void intentToNextActivity() {
		// The 2000 ms delay keeps the current screen visible for two seconds before the INTENT
		// message navigates away.
		mHandler.sendEmptyMessageDelayed(INTENT, 2000);
	}
	
	/**
	 * Static, so it is shared by all instances; it is written from the download thread on every
	 * chunk read.
	 */
	public static int progress;
}
