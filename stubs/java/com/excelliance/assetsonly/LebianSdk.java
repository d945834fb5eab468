/*
 * Stand-in for the updater SDK (com.excelliance.assetsonly.LebianSdk). There is no update server:
 * a query answers RESULT_NO_UPDATE once the privacy check was set, RESULT_PRIVACY_UNCHECKED before,
 * delivered through the looper of the calling thread (so the caller needs one). restartGame starts
 * the app's launch activity in a fresh task.
 */
package com.excelliance.assetsonly;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class LebianSdk {
    public static final int RESULT_NO_UPDATE = 0;
    public static final int RESULT_PRIVACY_UNCHECKED = -1;

    private static volatile boolean privacyChecked;

    public static void setPrivacyChecked(Application application, Context context) {
        privacyChecked = true;
    }

    public static void queryUpdate(Context context, final IQueryUpdateCallback callback, String channel) {
        final int ret = privacyChecked ? RESULT_NO_UPDATE : RESULT_PRIVACY_UNCHECKED;
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateResult(ret);
            }
        });
    }

    public static void restartGame(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
