package com.talnovik.base.utils;

import android.os.Environment;

import com.talnovik.base.BaseLib;

import java.io.File;

public class FileUtils {

    /**
     * 下载目录：应用外部存储的Download目录，不可用时为应用内部files目录
     */
    public static String getDownloadPath() {
        File dir = BaseLib.getInstance().application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to internal files.
        if (dir == null) {
            dir = BaseLib.getInstance().application.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 保存文件名前缀（应用英文名）
     */
    public static String getAppSaveName() {
        // Example: appEnName "demo" gives the prefix "demo_".
        return BaseLib.getInstance().appEnName + "_";
    }
}
