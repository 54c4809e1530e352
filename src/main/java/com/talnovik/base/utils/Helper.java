package com.talnovik.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talnovik.base.BaseLib;

import java.io.File;
import java.util.Random;

public class Helper {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random random = new Random();

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.d.
        Log.d(BaseLib.getInstance().appEnName, String.valueOf(msg));
    }

    /**
     * 指定长度的随机字母数字串
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each of the 62 characters is drawn independently, so repeats occur. A length of 0 or
            // less gives an empty string.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 指定位数的随机正整数（最多9位）
     */
    public static int getRandomInt(int digits) {
        // Example: digits 3 gives min 100 and nextInt(900), so the result runs from 100 to 999.
        int min = (int) Math.pow(10, digits - 1);
        return min + random.nextInt(min * 9);
    }

    public static boolean isNetworkAvailable(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network this is null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 打开系统安装界面安装apk；7.0起通过应用的FileProvider（authority：包名.fileProvider）提供文件
     */
    public static void installApk(Application application, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because an Application context starts the activity outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(application, application.getPackageName() + ".fileProvider", file);
            // Lets the installer read the content URI. The authority must match the provider
            // declared in the manifest.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N a plain file URI is still accepted.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        application.startActivity(intent);
    }
}
