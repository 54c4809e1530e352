/*
 * Resolves and creates the app's storage directories, chooses between the external and internal
 * cache, clears and measures directories, and discovers mounted volumes by parsing the output of
 * the shell mount command. Most directory getters require external storage to be mounted
 * read-write and return null otherwise, so callers must handle null. getExternalSdPath builds on
 * getMountedVolumes, which in turn calls getExternalStoragePath to add the primary storage path.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selroza.wenwan.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    /**
     * Subdirectory names start with a slash; new File(parent, child) still joins them beneath the
     * parent rather than treating them as absolute paths.
     */
    private static String offlineDirName = "/offline";
    private static String imageDirName = "/image";
    private static String videoDirName = "/video";
    private static String voiceDirName = "/voice";

    private static String fileDirName = "/file";
    private static String tempDirName = "/temp";
    private static String apkDirName = "/apk";

    private static String imagesDirName = "/images";

    /**
     * 检查存储设备是否就绪
     */
    public static boolean isExternalStorageReady() {
        // Counts read-only media as ready, unlike the other checks here, which require
        // MEDIA_MOUNTED and so treat read-only storage as unavailable.
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())
                || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取应用缓存目录
     */
    public static File getCacheDirectory(Context context) {
        // Picks the external cache only when storage is mounted read-write and falls back to
        // internal cache otherwise, so a missing card still yields a cache directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? context.getExternalCacheDir()
                : context.getCacheDir();
    }

    /**
     * 清除应用缓存文件
     */
    public static void clearCache(Context context) {
        // Deletes only the direct children of the cache directory. File.delete does not remove a
        // directory that still has entries, so non-empty subdirectories stay. listFiles returns
        // null on I/O error, and the check below turns that case into a no-op.
        File[] cacheFiles = StorageUtils.getCacheDirectory(context).listFiles();
        if (cacheFiles != null) {
            for (File file : cacheFiles) {
                file.delete();
            }
        }
    }

    /**
     * 获取图片目录
     */
    public static File getImageDirectory(Context context) {
        File fileRoot = null;
        // Returns null unless storage is mounted read-write. mkdir creates only the last level and
        // relies on getExternalFilesDir for the parent; its result is ignored, so the returned
        // File may not exist. The getters below repeat this pattern with their own subdirectory
        // names.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), imageDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }
    /**
     * 获取APK目录
     */
    public static File getApkDirectory(Context context) {
        File fileRoot = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), apkDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }

    /**
     * 获取临时目录
     */
    public static File getTempDirectory(Context context) {
        File fileRoot = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), tempDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }

    /**
     * 获取视频目录
     */
    public static File getVideoDirectory(Context context) {
        File fileRoot = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), videoDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }

    /**
     * 获取文件目录
     */
    public static File getFileDirectory(Context context) {
        File fileRoot = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), fileDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }

    /**
     * 获取音频目录
     */
    public static File getVoiceDirectory(Context context) {
        File fileRoot = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileRoot = new File(context.getExternalFilesDir(null), voiceDirName);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
        }
        return fileRoot;
    }


    /**
     * 获取外部存储根目录下以应用名命名的图片目录
     */
    public static File getAppImagesDirectory(Context context) {
        File fileRoot = null;
        // Unlike the getters above, this directory sits at the root of shared external storage,
        // named after the app_name string resource, rather than under the app-specific files
        // directory.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // app_name plus "/" plus "/images" yields a doubled slash, which File normalizes. mkdirs
        // is used because the app-name parent may not exist yet; its boolean result is only
        // logged.
        fileRoot = new File(Environment.getExternalStorageDirectory(),
                context.getResources().getString(R.string.app_name) + "/" + imagesDirName);
        if (!fileRoot.exists()) {
            Log.e("mkdirs", fileRoot.mkdirs() + "");
        }
        return fileRoot;
    }

    /**
     * 获取外部存储设备，如：sdcard
     */
    public static String getExternalStoragePath() {
        // Null when storage is not mounted read-write, so getMountedVolumes may append a null
        // entry; getExternalSdPath skips that entry.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * 获取外部SD卡，如：extsdcard
     */
    public static String getExternalSdPath() {
        List<String> volumes = getMountedVolumes();
        // Only the case of exactly two volumes is handled: the one that is not the primary path is
        // returned. For example, volumes [X, primary] give X, while one or three volumes give
        // null.
        if (volumes.size() == 2) {
            for (String volume : volumes) {
                if (volume == null || volume.equals(getExternalStoragePath())) {
                    continue;
                }
                return volume;
            }
        }
        return null;
    }

    /**
     * 获取所有挂载的存储设备，如：sdcard、sdcard2等等
     */
    public static List<String> getMountedVolumes() {
        List<String> volumns = new ArrayList<String>();
        List<String> mMounts = new ArrayList<String>();
        String line = null;

        String externalStoragePath = getExternalStoragePath();

        try {
            // Runs the shell mount command and reads its output line by line. Any exception is
            // printed, and the volumes gathered so far are still returned with the primary path
            // appended.
            Process process = Runtime.getRuntime().exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while (null != (line = br.readLine())) {
                // A line containing any of these substrings anywhere (device, mount point, type or
                // options) is skipped before the filesystem-type test.
                if (line.contains("secure")) {
                    continue;
                }
                if (line.contains("asec")) {
                    continue;
                }
                if (line.contains("media")) {
                    continue;
                }
                if (line.contains("system")) {
                    continue;
                }
                if (line.contains("cache")) {
                    continue;
                }
                if (line.contains("sys")) {
                    continue;
                }
                if (line.contains("data")) {
                    continue;
                }
                if (line.contains("tmpfs")) {
                    continue;
                }
                if (line.contains("shell")) {
                    continue;
                }
                if (line.contains("root")) {
                    continue;
                }
                if (line.contains("acct")) {
                    continue;
                }
                if (line.contains("proc")) {
                    continue;
                }
                if (line.contains("misc")) {
                    continue;
                }
                if (line.contains("obb")) {
                    continue;
                }
                // For a FAT, FUSE or NTFS line, the second space-separated field is taken as the
                // mount point, following the device, mount point, type, options layout. It is kept
                // only if it contains sd and has not been seen before.
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                    String[] rows = line.split(" ");
                    if (rows != null && rows.length > 1) {
                        String sdDir = rows[1];
                        if (sdDir != null && !mMounts.contains(sdDir)) {
                            if (sdDir.contains("sd")) {
                                mMounts.add(rows[1]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The primary storage path is appended whenever it is not already present, even when it is
        // null.
        if (!mMounts.contains(externalStoragePath)) {
            mMounts.add(externalStoragePath);
        }

        // Copies into a second list in insertion order, dropping repeats.
        for (String str : mMounts) {
            if (!volumns.contains(str)) {
                volumns.add(str);
            }
        }

        return volumns;
    }

    /**
     * 获取目录大小
     *
     * @param dir
     * @return 目录大小，单位 M
     */
    public static float getDirectorySizeMb(File dir) throws Exception {
        float dirSize = 0;
        File[] files = dir.listFiles();
        // Sums file lengths in bytes. Each recursive call returns megabytes, so its result is
        // multiplied back to bytes before adding. Example: a subdirectory holding 1,048,576 bytes
        // returns 1.0, which adds 1,048,576, and a parent holding only it returns 1.0. The sum is
        // a float, so very large totals lose precision.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += getDirectorySizeMb(files[i]) * (float) (1024 * 1024);
            } else {
                // 累加每一个文件的大小
                dirSize += files[i].length();
            }
        }
        // 转换为 M 单位
        return dirSize / (float) (1024 * 1024);
    }

}
