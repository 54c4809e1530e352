package com.talnovik.base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import org.jdeferred2.AlwaysCallback;
import org.jdeferred2.Deferred;
import org.jdeferred2.ProgressCallback;
import org.jdeferred2.Promise;

/**
 * 通知栏工具：一个实例对应一个通知id
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "download";

    /**
     * Notifications with the same id replace each other, so two instances given one id share one
     * entry.
     */
    private final int notifyId;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NotifyUtil(AppCompatActivity context, int notifyId) {
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so every instance may call
            // this. From O on, the channel's low importance decides sound, not the defaults set
            // below.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * 显示apk下载进度，随deferred的进度（0-100）更新，下载结束或失败后移除
     */
    public void notify_download_apk_progress(String savePath, int smallIcon, String ticker, String title, String content,
                                             Deferred deferred, boolean sound, boolean vibrate, boolean lights) {
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // Ongoing stops the user from swiping it away. Only-alert-once keeps each progress update
        // from alerting again.
        builder.setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        manager.notify(notifyId, builder.build());
        deferred.progress(new ProgressCallback() {
            @Override
            public void onProgress(Object progress) {
                // Progress must arrive as an Integer from 0 to 100; any other type throws
                // ClassCastException here.
                builder.setProgress(100, (Integer) progress, false);
                manager.notify(notifyId, builder.build());
            }
        }).always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Object rejected) {
                // Runs on resolve and on reject alike, so a failed download leaves no ongoing
                // notification behind.
                manager.cancel(notifyId);
            }
        });
    }
}
