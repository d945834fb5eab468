/*
 * Stand-in for the crash kit (com.netease.androidcrashhandler.AndroidCrashHandler): keeps the
 * callback that hears of crashes.
 */
package com.netease.androidcrashhandler;

public class AndroidCrashHandler {
    private static final AndroidCrashHandler INSTANCE = new AndroidCrashHandler();
    private volatile MyCrashCallBack callBack;

    public static AndroidCrashHandler getInstance() {
        return INSTANCE;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public MyCrashCallBack getCallBack() {
        return callBack;
    }
}
