/*
 * Foreground service used during screen casting. Each start command builds an ongoing notification
 * and calls startForeground. Only then does it pass the permission result Intent carried in
 * QL_INTENT_EXTRA_DATA to QLCast.readyScreenCast.
 */
package com.dratavo.qlcast.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dratavo.qlcast.QLCast;

/**
 * 投屏期间的前台服务：录屏授权结果（QL_INTENT_EXTRA_DATA）交到这里，进入前台后才开始采集，
 * 系统要求屏幕采集在前台服务中进行。QLCast.stopCast() 停止本服务。
 */
public class QLCastKeepAliveService extends Service {

    private static final String CHANNEL_ID = "ql_cast";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android 8.0; on older versions the channel id
        // given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true)
                .build();
        // startForeground needs a non-zero id; a repeated start with the same id updates the
        // existing notification.
        startForeground(NOTIFICATION_ID, notification);

        // The intent can be null when the system restarts a service; here, or with no extra,
        // capture is not started.
        Intent data = intent == null ? null : intent.getParcelableExtra(QLCast.QL_INTENT_EXTRA_DATA);
        if (data != null) {
            QLCast.getInstance().readyScreenCast(data);
        }
        // NOT_STICKY: if the process is killed the service is not recreated, since the capture
        // permission could not be replayed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }
}
