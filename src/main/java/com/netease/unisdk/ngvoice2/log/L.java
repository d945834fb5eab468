/*
 * Wraps android.util.Log so every tag gets the "NGV#" prefix, with debug and warning output gated
 * by a static flag set through setDebug. The varargs overloads format through createMsg, while the
 * plain-string overloads drop null or empty messages. Error logging ignores the flag except in
 * e(tag, msg).
 */
package com.netease.unisdk.ngvoice2.log;

import android.text.TextUtils;
import android.util.Log;

public class L {

    /**
     * Starts false, so gated output stays silent until setDebug(true) is called.
     */
    private static boolean isDebug;
    private static final String LOG_TAG = "NGV#";

    public static void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public static void d(String tag, String msg, Object... args) {
        if (isDebug) {
            Log.d(LOG_TAG + tag, createMsg(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (isDebug) {
            Log.w(LOG_TAG + tag, createMsg(msg, args));
        }
    }

    /**
     * Logs even when debug output is off, formatting the message like the other varargs overloads.
     */
    public static void e(String tag, String msg, Object... args) {
        Log.e(LOG_TAG + tag, createMsg(msg, args));
    }

    public static void d(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (isDebug) {
            Log.d(LOG_TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.w(LOG_TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.e(LOG_TAG + tag, msg);
        }
    }

    public static void d(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.w(LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(LOG_TAG, msg);
    }

    /**
     * Passes the throwable to Log so its stack trace is written; neither the flag nor an empty
     * message suppresses it.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(LOG_TAG + tag, msg, tr);
    }

    private static String createMsg(String msg, Object... args) {
        // Formats only when arguments were given, so a message with a literal percent sign passes
        // through untouched when called without arguments.
        if (args.length != 0) {
            return String.format(msg, args);
        }
        return msg;
    }
}
