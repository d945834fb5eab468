/*
 * Relaunches the app: restartApplication finds Unity's current activity by reflection, builds a
 * restart-task intent for the package's launch activity, starts it, then ends the process.
 */
package com.pm03.restart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Restart {
    private Activity _unityActivity;

    public Restart() {
    }

    public void restartApplication() {
        Log.d("Unity", "restartApplication");

        Context context = getActivity();
        try {
            Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            ComponentName mComponentName = mStartActivity.getComponent();
            // Wrapping the launch component this way makes the start clear the existing task.
            Intent mRestartIntent = Intent.makeRestartActivityTask(mComponentName);
            context.startActivity(mRestartIntent);
            // Any exception above, such as a null launch intent, is only logged and skips the
            // exit.
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    Activity getActivity	() {
        // Cached after the first successful lookup; a failed lookup leaves it null and is retried
        // next call.
        if (null == _unityActivity) {
            try {
                Class classtype = Class.forName ("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity)classtype.getDeclaredField ("currentActivity").get (classtype);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return _unityActivity;
    }
}
