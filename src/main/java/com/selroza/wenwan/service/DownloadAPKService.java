package com.selroza.wenwan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载：更新包的下载任务在进程中继续运行，此服务在下载期间保持应用进程
 */
public class DownloadAPKService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate this service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
