/*
 * Finds the app's cache, media and save directories and the device's SD card mount points, and
 * measures folder sizes. Most directory getters check that external storage is in the writable
 * "mounted" state. They return null when it is not, and otherwise create one named subfolder under
 * the app's external files directory on demand. Card discovery parses the output of the "mount"
 * command and always adds the primary external path, which getSecondExternalPath then excludes to
 * find a second card.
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
import java.util.Iterator;
import java.util.List;

public class FileHelper {

    /**
     * Each name is joined as a child of getExternalFilesDir(null) by the matching getter below.
     */
    private static String DOWNLOAD_DIRECTORY = "/offline";
    private static String IMAGE_DIRECTORY = "/image";
    private static String VIDEO_DIRECTORY = "/video";
    private static String VOICE_DIRECTORY = "/voice";
    private static String FILE_DIRECTORY = "/file";

    private static String TEMP_DIRECTORY = "/temp";
    private static String APK_DIRECTORY = "/apk";
    
    /**
     * Used in getSavePath after the app name and a "/" separator, under the external storage root
     * rather than the app's own files directory.
     */
    private static String SAVE_DIRECTORY = "/images";

    // 判断是否存在SD卡
    public static boolean sdAvailable() {
        // Also accepts a read-only mount, whereas the directory getters below need the writable
        // "mounted" state.
        return "mounted_ro".equals(Environment.getExternalStorageState()) || "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * 获取缓存目录
     * @param mContext
     * @return
     */
    public static File getCachePath(Context mContext) {
        File cacheDir;
        // Falls back to the internal cache directory whenever external storage is not in the
        // writable mounted state.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = mContext.getCacheDir();
        } else {
            cacheDir = mContext.getExternalCacheDir();
        }
        return cacheDir;
    }

    /**
     * Deletes only the direct children of the cache directory; File.delete fails on a non-empty
     * folder, so such folders and their contents remain.
     */
    public static void cleanCache(Context mContext) {
        File floder = FileHelper.getCachePath(mContext);
        File[] files = floder.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 获取图片目录 （android/data/包名/files/image）
     * @param mContext
     * @return
     */
    public static File getImagePath(Context mContext) {
        File mImagePath = null;
        // Returns null when not mounted. mkdir creates only the last level, with the parent coming
        // from getExternalFilesDir(null).
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mImagePath = new File(mContext.getExternalFilesDir(null), IMAGE_DIRECTORY);
            if (!mImagePath.exists()) {
                mImagePath.mkdir();
            }
        }
        return mImagePath;
    }

    /**
     * 获取apk安装包目录 （android/data/包名/files/apk）
     * @param mContext
     * @return
     */
	public static File getAPKPath(Context mContext) {
		// Same pattern as getImagePath with the "/apk" child.
		File mAPKPath = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mAPKPath = new File(mContext.getExternalFilesDir(null),
					APK_DIRECTORY);
			if (!mAPKPath.exists()) {
				mAPKPath.mkdir();
			}
		}

		return mAPKPath;
	}
    
    /**
     * 获取临时目录 （android/data/包名/files/temp）
     * @param mContext
     * @return
     */
	public static File getTempPath(Context mContext) {
		// Same pattern with the "/temp" child.
		File mTempPath = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mTempPath = new File(mContext.getExternalFilesDir(null),
					TEMP_DIRECTORY);
			if (!mTempPath.exists()) {
				mTempPath.mkdir();
			}
		}

		return mTempPath;
	}

    /**
     * 获取视频目录 （android/data/包名/files/video）
     * @param mContext
     * @return
     */
	public static File getVideoPath(Context mContext) {
		// Same pattern with the "/video" child.
		File mVideoPath = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mVideoPath = new File(mContext.getExternalFilesDir(null),
					VIDEO_DIRECTORY);
			if (!mVideoPath.exists()) {
				mVideoPath.mkdir();
			}
		}

		return mVideoPath;
	}

	/**
	 * 获取file目录 （android/data/包名/files/file）
	 * @param mContext
	 * @return
	 */
	public static File getFilePath(Context mContext) {
		// Same pattern with the "/file" child.
		File mFilePath = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mFilePath = new File(mContext.getExternalFilesDir(null),
					FILE_DIRECTORY);
			if (!mFilePath.exists()) {
				mFilePath.mkdir();
			}
		}

		return mFilePath;
	}
    
    /**
     * 获取语音目录 （android/data/包名/files/voice）
     * @param mContext
     * @return
     */
	public static File getVoicePath(Context mContext) {
		// Same pattern with the "/voice" child.
		File mVoicePath = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mVoicePath = new File(mContext.getExternalFilesDir(null),
					VOICE_DIRECTORY);
			if (!mVoicePath.exists()) {
				mVoicePath.mkdir();
			}
		}

		return mVoicePath;
	}

    /**
     * 获取保存文件目录
     * @param mContext
     * @return
     */
    public static File getSavePath(Context mContext) {
        File mSavePath = null;
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return null;
        }else {
            // Unlike the other getters this uses mkdirs, so a missing app-name folder is created
            // too, and the boolean result is logged.
            mSavePath = new File(Environment.getExternalStorageDirectory(),mContext.getResources().getString(R.string.app_name) + "/" + SAVE_DIRECTORY);
            if (!mSavePath.exists()) {
            	Log.e("mkdirs", mSavePath.mkdirs()+"");
            }
        }
        return mSavePath;
    }
	
    /**
     * 获取主sd卡路径
     * @return
     */
    public static String getFirstExternalPath() {
		// Returns null when not mounted, and that null can end up in the list built by
		// getAllExterSdcardPath.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

    /**
     * 获取副卡路径
     * @return
     */
    public static String getSecondExternalPath() {
        String firstPath = getFirstExternalPath();
        String sdcard = null;
        List<String> sdlist = FileHelper.getAllExterSdcardPath();
        // Only a list of exactly two entries yields a second card; with one or three entries the
        // result stays null.
        if (sdlist.size() == 2) {
            for (String path : sdlist) {
                if (path != null && !path.equals(firstPath)) {
                    sdcard = path;
                    break;

                }
            }
        }
        return sdcard;
    }

    public static List<String> getAllExterSdcardPath() {
        List<String> SdList = new ArrayList<String>();
        String firstPath = getFirstExternalPath();
        try {
            //运行mount命令，获取命令的输出，得到系统中挂载的所有目录
            Runtime runtime = Runtime.getRuntime();
            // Each output line of "mount" describes one mounted filesystem and is read in turn
            // until the stream ends.
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                //将常见的linux分区过滤掉
                if (line.contains("secure")) continue;
                // Checks match substrings anywhere in the line, so a mount point or option
                // containing e.g. "data" or "sys" is dropped wherever it appears.
                if (line.contains("asec")) continue;
                if (line.contains("media")) continue;
                if (line.contains("system") || line.contains("cache")) continue;
                if (line.contains("sys")) continue;
                if (line.contains("data")) continue;
                if (line.contains("tmpfs")) continue;
                if (line.contains("shell")) continue;
                if (line.contains("root")) continue;
                if (line.contains("acct")) continue;
                if (line.contains("proc")) continue;
                if (line.contains("misc")) continue;
                if (line.contains("obb")) continue;
                //下面这些分区是我们需要的
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                    // The second space-separated field is taken as the mount point and kept only
                    // if it contains "sd" and is not listed yet.
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String path = (String) columns[1];
                        if (path != null && !SdList.contains(path) && path.contains("sd"))
                            SdList.add(columns[1]);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the paths collected so far are still returned.
            e.printStackTrace();
        }
        // The primary path is appended last when it was not found, and it is null when storage is
        // not mounted.
        if (!SdList.contains(firstPath))
            SdList.add(firstPath);
        return SdList;
    }

    /**
     * 获取文件夹大小（MB）
     * @param file
     * @return
     * @throws Exception
     */
    public static float getFolderSize(java.io.File file) throws Exception {
        float size = 0;
        java.io.File[] fileList = file.listFiles();
        // Throws NullPointerException if file is not a readable directory, because listFiles
        // returns null. Sizes of subfolders come back in MB and are converted back to bytes before
        // they are added.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                // Example: a folder holding a 1048576-byte file and a subfolder with a 524288-byte
                // file gets 0.5 × 1048576 = 524288 back, totals 1572864 bytes and returns 1.5.
                size = size + getFolderSize(fileList[i]) * (1024 * 1024);
            } else {
                size = size + fileList[i].length();
            }
        }

        return size / (1024 * 1024);
    }
}
