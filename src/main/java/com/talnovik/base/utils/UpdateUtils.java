/*
 * Reads the running app's version data and manifest meta-data, and drives the in-app update flow.
 * checkUpate fetches update info over HTTP and compares its version code with the installed one.
 * On a newer version it opens a confirm dialog, then a download dialog whose progress, success and
 * failure come from the same Deferred download that also drives a status-bar notification. A
 * downloaded APK is installed only when its set of signers equals the installed app's. The
 * Update's isForece value decides in every dialog whether the user can back out: above zero
 * removes the cancel buttons, finishes the activity after install and exits the process after a
 * download error.
 */
package com.talnovik.base.utils;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.talnovik.base.BaseLib;
import com.talnovik.base.R;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.http.RequestFail;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.model.Update;

import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.FailCallback;
import org.jdeferred2.ProgressCallback;

import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtils {
    /**
     * 获取当前应用版本号
     * @return
     */
    public static int getVerCode() {
        // -1 is returned when the package lookup fails, so any update with a non-negative version
        // code then counts as newer.
        int verCode=-1;
        try {
            verCode = BaseLib.getInstance().application.getPackageManager().getPackageInfo(BaseLib.getInstance().application.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }

    /**
     * 获取当前应用版本名称
     * @return
     */
    public static String getVerName() {
        // Falls back to the empty string when the lookup throws.
        String verName="";
        try {
            verName = BaseLib.getInstance().application.getPackageManager().getPackageInfo(BaseLib.getInstance().application.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * 获取带android前缀的应用版本名称
     * @return
     */
    public static String getAndroidVerName() {
        // For example, versionName "1.2.0" gives "android_1.2.0".
        return "android_" + getVerName();
    }

    /**
     * 获取系统类型
     * @return
     */
    public static String getOsName() {
        // No separator is added, so release "11" gives "android11".
        return "android" + Build.VERSION.RELEASE;
    }

    /**
     * 获取应用meta-data数据
     * @param key
     * @return
     */
    public static String getApplicationMeta(String key) {
        String value="";
        try {
            ApplicationInfo appInfo = BaseLib.getInstance().application.getPackageManager().getApplicationInfo(BaseLib.getInstance().application.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data the bundle is null, and the exception leaves the
            // empty default; a missing key instead returns Bundle.getString's null.
            value = appInfo.metaData.getString(key);
        } catch (Exception e){
        }
        return value;
    }

    /**
     * 检测更新
     * @param mContext
     * @param url
     * @return
     */
    public static final Deferred checkUpate(final AppCompatActivity mContext,String url) {
        // showIsNew defaults to false, so an up-to-date result shows nothing.
        return checkUpate(mContext,url,false);
    }

    /**
     * 检测更新
     * @param mContext
     * @param url
     * @param showIsNew
     * @return
     */
    public static final Deferred checkUpate(final AppCompatActivity mContext,final String url,final boolean showIsNew) {
        // Only the success path is handled here; request failures are left to whoever holds the
        // returned Deferred.
        Deferred d = HttpUtils.get(url,null);
        d.done(new DoneCallback() {
            @Override
            public void onDone(Object resultp) {
                // The response may arrive after the activity is closing, and then no dialog or
                // toast is shown on it.
                if(mContext == null || mContext.isFinishing()) {
                    return;
                }
                RequestSuccess result=(RequestSuccess)resultp;
                try {
                    // The request format unwraps the payload, which is turned back into a string
                    // and parsed into Update; a parse error or a null result lands in the catch
                    // and is only logged.
                    Update update = JSON.parseObject(BaseLib.getInstance().handler.getRequestFormat().getSuccessData(result.getData()).toString(), Update.class);

                    //need update
                    if(update.getVersionCode() > UpdateUtils.getVerCode()) {
                        // The comparison is strictly greater: installed 12 with offered 12 counts
                        // as up to date, while offered 13 opens the dialog.
                        showUpdateConfirmDialog(mContext,update);
                    } else {
                        if(showIsNew){
                            // The "already newest" toast appears only for checks that passed
                            // showIsNew as true.
                            TipUtils.success(mContext,mContext.getResources().getString(R.string.update_isnew));
                        }
                    }
                } catch (Exception e) {
                    Helper.log(e.getMessage());
                }
            }
        });
        return d;
    }

    /**
     * 检测是否更新弹出框
     * @param mContext
     * @param update
     */
    public static final void showUpdateConfirmDialog(final AppCompatActivity mContext,final Update update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.upadate_title_prex) + update.getVersionName());
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        builder.setMessage(update.getUpdatecontent());
        builder.setPositiveButton(R.string.update_confirm_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showUpdateDialog(mContext,update);
            }
        });
        //update force block exit
        if (update.getIsForece() <= 0 ) {
            // The cancel button exists only when isForece is zero or below; a forced update leaves
            // just the confirm button, so the user has to download.
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.show();
    }

    /**
     * 显示更新的弹出框
     *
     * @param mContext
     * @param update
     */
    public static final void showUpdateDialog(final AppCompatActivity mContext,final Update update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.downloading));
        builder.setCancelable(false);

        // The seek bar and its percentage label are captured so the progress and done callbacks
        // below can update them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_update_progress, null, false);
        final SeekBar seekBar = view.findViewById(R.id.seekBar);
        final TextView seekBarState = view.findViewById(R.id.seekBarState);
        builder.setView(view);

        if (update.getIsForece() <= 0 ) {
            builder.setNegativeButton(R.string.update_background_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // The dialog is shown before the download starts so the callbacks can update and dismiss
        // it.
        final AlertDialog alertDialog = builder.show();

        // With versionName "2.0" the file is the download directory, a slash, the app save name,
        // then "2.0.apk".
        final String savePath = FileUtils.getDownloadPath() + "/" + FileUtils.getAppSaveName() +update.getVersionName()+".apk";
        Deferred d = HttpUtils.download(savePath, update.getUpdateurl());
        d.done(new DoneCallback() {
            @Override
            public void onDone(Object resultp) {
                if(mContext == null || mContext.isFinishing()) {
                    return;
                }
                RequestSuccess result=(RequestSuccess)resultp;
                seekBarState.setText("100%");
                alertDialog.dismiss();

                String apkPath=(String)result.getObjData();
                // The APK is rejected unless its signers match the installed app's; a mismatch
                // gets the same error dialog as a failed download.
                if(!hasSameSignature(apkPath)) {
                    Helper.log("download update error:signature mismatch");
                    UpdateUtils.showUpdateErrorDialog(mContext, update);
                    return;
                }
                Helper.installApk(mContext.getApplication(),apkPath);
                // For forced updates the activity is finished after the APK is handed to the
                // installer.
                if(update.isForece>=1) {
                    mContext.finish();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object resultp) {
                if(mContext == null || mContext.isFinishing()) {
                    return;
                }
                RequestFail result=(RequestFail) resultp;
                Helper.log("download update error:"+result.getTitle());
                alertDialog.dismiss();

                //显示下载失败弹出框
                UpdateUtils.showUpdateErrorDialog(mContext, update);
            }
        }).progress(new ProgressCallback() {
            @Override
            public void onProgress(Object progressp) {
                if(mContext == null || mContext.isFinishing()) {
                    return;
                }
                // Progress arrives as an integer percentage; the max is set to 100 on each call so
                // the bar shows that value directly.
                Integer progress=(Integer)progressp;
                seekBar.setMax(100);
                seekBar.setProgress(progress);
                seekBarState.setText(progress+"%");
            }
        });

        int num=Helper.getRandomInt(8);
        // A new NotifyUtil gets a random number and the same Deferred, so the notification follows
        // the same download as the dialog.
        NotifyUtil notify = new NotifyUtil(mContext,num);
        Resources res=mContext.getResources();
        notify.notify_download_apk_progress(savePath, R.mipmap.notify_download, res.getString(R.string.notify_ticker),BaseLib.getInstance().appCnName + res.getString(R.string.upadate_title_prex),res.getString(R.string.downloading),d, false, false, false);
    }

    /**
     * Signatures are compared as sets, so order and duplicates don't matter; a missing archive, an
     * archive without signatures, a null installed list or any exception yields false.
     */
    private static boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = BaseLib.getInstance().application.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(BaseLib.getInstance().application.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
                return false;
            }
            return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    public static final void showUpdateErrorDialog(final AppCompatActivity activity,final Update update){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.download_error);
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //是强制更新的时候，退出应用
                //update force block exit
                if (update.getIsForece() > 0 ) {
                    // A failed forced update ends the whole process once the user confirms;
                    // otherwise the button only closes the dialog.
                    System.exit(0);
                }
            }
        });
        builder.show();
    }
}
