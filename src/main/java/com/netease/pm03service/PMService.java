/*
 * Runs a started, unbound Android service that keeps itself in the foreground with a notification
 * whose title and text come from PMServiceManager's static fields. Each start request posts that
 * notification under the id channelIndex. On Android O and newer, the notification channel is
 * registered once per service instance before the notification is built. Tapping the notification
 * opens UnityPlayerActivity. When the service is destroyed, it removes its notification and calls
 * PMServiceManager.OnPMServiceDestroy, which forgets the stored intent and messages Unity.
 */
package com.netease.pm03service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayerActivity;

public class PMService extends Service {

    private static final String TAG = "PMService";

    /**
     * Used as the startForeground notification id, which must stay nonzero; it is public and
     * mutable, so a change before a start alters the posted id.
     */
    public static int channelIndex = 39393;
    private static final String CHANNEL_ID = "PMServiceChannel";
    private static final String CHANNEL_NAME = "DefaultPMServiceChannel";

    /**
     * Set on the first getNotification call on API 26+, so the channel is created at most once per
     * service instance.
     */
    private NotificationChannel notificationChannel = null;

    // ==========================================================
    // ==========================PMService===========================
    // ==========================================================

    @Override
    public void onCreate() {
        Log.d(TAG, "createPMService");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Runs on every start request, so a repeated start re-posts under the same id instead of
        // adding a second notification.
        startForeground(channelIndex, getNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind has not implement");
        // Returning null means clients that bind get no interface; the service is meant to be
        // started only.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Passing true also removes the notification when leaving the foreground state.
        stopForeground(true);
        PMServiceManager.OnPMServiceDestroy();
        super.onDestroy();
    }

    // ==========================================================
    // ==========================Internal===========================
    // ==========================================================

    private Notification getNotification() {
        Log.d(TAG, "getNotification");

        // 创建点击通知后打开的页面（这里就是主页面）
        Intent notificationIntent = new Intent(this, UnityPlayerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
        // FLAG_IMMUTABLE is required when targeting Android 12 and newer.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 如果是OREO及以上版本，需要增加渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationChannel == null) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // If no manager is returned, the channel object stays cached anyway, so no later
                // call creates it.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Title and text are read when this runs, so changing the manager's fields affects only
        // notifications built afterwards.
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(PMServiceManager.notificationTitle)
                .setContentText(PMServiceManager.notificationText)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pIntent)
                .setAutoCancel(true);
        return builder.build();
    }
}
