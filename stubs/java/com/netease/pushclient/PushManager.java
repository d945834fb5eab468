/*
 * Stand-in for the push client (com.netease.pushclient.PushManager). No push server: init always
 * succeeds and hands out a device id kept per app; startService announces it to the app's
 * PushClientReceiver by broadcast; the settings are kept and used when a pushed message is shown.
 */
package com.netease.pushclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String msg);
    }

    private static Context sContext;
    private static String sDevId;
    static boolean sSound = true;
    static boolean sVibrate = true;
    static boolean sRepeatProtect = true;
    static int sStartedActivities;
    private static Application sListened;

    public static void init(Context context, PushManagerCallback callback) {
        if (context == null) {
            callback.onInitFailed("context is null");
            return;
        }
        sContext = context.getApplicationContext();
        SharedPreferences prefs = sContext.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String devId = prefs.getString("devid", null);
        if (devId == null) {
            devId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("devid", devId).apply();
        }
        sDevId = devId;
        callback.onInitSuccess();
    }

    /** There is no push server to pick a channel of. */
    public static void setNiepushMode(int mode) {
    }

    public static void startService() {
        if (sContext == null) {
            return;
        }
        sContext.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID)
                .setPackage(sContext.getPackageName())
                .putExtra(PushClientReceiver.EXTRA_DEVID, sDevId));
    }

    /** Counts the app's started activities, so a message knows whether the app is in front. */
    public static void applicationLifeListen(Application application) {
        if (application == sListened) {
            return;
        }
        sListened = application;
        sStartedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { sStartedActivities++; }

            public void onActivityStopped(Activity activity) { sStartedActivities--; }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static void enableSound(boolean enable) {
        sSound = enable;
    }

    public static void enableVibrate(boolean enable) {
        sVibrate = enable;
    }

    public static void enableRepeatProtect(boolean enable) {
        sRepeatProtect = enable;
    }

    public static String getDevId() {
        return sDevId;
    }

    /** The stand-in asks for no permission. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    static boolean isAppInFront() {
        return sStartedActivities > 0;
    }
}
