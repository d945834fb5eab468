/*
 * Stand-in for the crash kit (com.netease.androidcrashhandler.MyCrashCallBack): told about each
 * crash the kit catches, with the crash report.
 */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    void crashCallBack(String report);
}
