/*
 * Static helpers over PackageManager and ActivityManager: copying an installed package's APK to
 * external storage, checking whether a package is installed or has a foreground process, and
 * reading this app's own version code, version name and label. Lookups catch NameNotFoundException
 * and fall back to a default; only backupApk declares IOException.
 */
package com.selroza.wenwan.ui.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class AppInfo
{
  public static void backupApk(String packageName, Activity ctx)
    throws IOException
  {
    String backupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    String sourceDir = null;
    try
    {
      ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, 0);
      sourceDir = ai.sourceDir;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    System.out.println(backupPath);
    System.out.println(sourceDir);

    File sourceFile = new File(sourceDir);
    // The destination is the external storage root plus the package name and .apk;
    // FileOutputStream truncates an existing file, so an earlier backup is overwritten.
    File backupFile = new File(backupPath + packageName + ".apk");
    if (!backupFile.exists())
    {
      backupFile.createNewFile();
      Toast.makeText(ctx, "文件备份成功！存放于" + backupPath + "目录下", Toast.LENGTH_LONG).show();
    }
    else
    {
      Toast.makeText(ctx, "文件已经存在！查看" + backupPath + "目录下", Toast.LENGTH_LONG).show();
    }
    FileInputStream in = new FileInputStream(sourceFile);
    FileOutputStream out = new FileOutputStream(backupFile);
    // Copies in 256 KiB chunks until read returns -1 at end of stream; for example a 600000-byte
    // APK is read as 262144, 262144 and 75712 bytes.
    byte[] buf = new byte[262144];
    while (true)
    {
      int length = in.read(buf);
      if (length <= 0)
        break;
      out.write(buf, 0, length);
    }

    in.close();
    out.flush();
    out.close();
  }

  /**
   * True only when the lookup succeeds and the returned packageName matches the argument exactly;
   * any exception, including a missing package, yields false.
   */
  public static boolean isAppInstalled(Context context, String packageName)
  {
    boolean isInstalled = false;
    try
    {
      ApplicationInfo pInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
      if ((pInfo != null) && (pInfo.packageName.equals(packageName)))
      {
        isInstalled = true;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      isInstalled = false;
    }
    catch (Exception e)
    {
      isInstalled = false;
    }
    return isInstalled;
  }

  public static int getVersionCode(Context context)
  {
    // Reads this app's own versionCode, returning -1 if its package cannot be found.
    int versionCode = -1;
    try
    {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return versionCode;
  }

  public static String getAppName(Context context)
  {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  public static String getVersionName(Context context)
  {
    // Falls back to an empty string when the package lookup fails.
    String version = "";
    try
    {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return version;
  }

  /**
   * Returns true only for a process whose name equals packageName exactly and whose importance is
   * 100; a background process, one named packageName + ":remote", or a null or empty process list
   * all yield false.
   */
  public static boolean isAppRunning(Context context, String packageName)
  {
    boolean isAppRunning = false;
    ActivityManager am = (ActivityManager)context.getApplicationContext().getSystemService("activity");
    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    if (list == null || list.size() == 0) return isAppRunning;
    Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
    while (iterator.hasNext())
    {
      ActivityManager.RunningAppProcessInfo appInfo = iterator.next();
      // importance 100 means the process is in the foreground
      if ((appInfo.importance != 100) || (!appInfo.processName.equals(packageName))) continue;
      isAppRunning = true;
      break;
    }

    return isAppRunning;
  }
}
