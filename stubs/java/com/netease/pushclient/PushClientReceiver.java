/*
 * Stand-in for the push client (com.netease.pushclient.PushClientReceiver): the app's receiver for
 * the push client's broadcasts (a new device id, a pushed message). A message is shown as a
 * notification that opens the app with the message, unless the app is in front and
 * setForceShowMsgOnFront(false) was called.
 */
package com.netease.pushclient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.action.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.action.MESSAGE";
    public static final String EXTRA_DEVID = "devid";
    private static final String CHANNEL_ID = "push_messages";

    private static String sLastShown;
    private static int sNotificationId = 1000;
    private boolean mForceShowMsgOnFront = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra(EXTRA_DEVID));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            NotifyMessage message = NotifyMessage.getFrom(intent);
            if (message != null) {
                onReceiveNotifyMessage(context, message);
            }
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        if (!mForceShowMsgOnFront && PushManager.isAppInFront()) {
            return;
        }
        String key = message.getTitle() + "\n" + message.getMsg();
        if (PushManager.sRepeatProtect && key.equals(sLastShown)) {
            return;
        }
        sLastShown = key;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, sNotificationId,
                message.putTo(open), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMsg())
                .setDefaults((PushManager.sSound ? NotificationCompat.DEFAULT_SOUND : 0)
                        | (PushManager.sVibrate ? NotificationCompat.DEFAULT_VIBRATE : 0))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(sNotificationId++, builder.build());
    }

    public void setForceShowMsgOnFront(boolean force) {
        mForceShowMsgOnFront = force;
    }
}
