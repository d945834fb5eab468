package com.fenranix.auth;

import android.util.Log;

/**
 * The SDK's log switch. Levels: 0 error, 1 info, 2 verbose, 3 debug. Nothing is written while the
 * switch is off.
 */
public class Logger {
    private static final String TAG = "SuperSDK";

    private boolean logEnable;

    public void showLog(int level, String message) {
        if (!logEnable) {
            return;
        }
        switch (level) {
            case 0:
                Log.e(TAG, message);
                break;
            case 1:
                Log.i(TAG, message);
                break;
            case 3:
                Log.d(TAG, message);
                break;
            default:
                Log.v(TAG, message);
                break;
        }
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }
}
