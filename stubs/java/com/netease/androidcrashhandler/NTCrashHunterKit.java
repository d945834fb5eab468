/*
 * Stand-in for the crash kit (com.netease.androidcrashhandler.NTCrashHunterKit). No crash server:
 * it keeps the params, branch, bound conditions, lag monitor state and posted files (posts); once
 * hunting, an uncaught exception becomes a report (params, conditions, stack) kept in reports and
 * handed to AndroidCrashHandler's callback before the previous handler runs.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.other.NTAssociatedFile;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NTCrashHunterKit {
    private static final NTCrashHunterKit KIT = new NTCrashHunterKit();

    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> conditions = new LinkedHashMap<>();
    /** Each post as "TAG [master=path, name=path, ...]", in order. */
    public final List<String> posts = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    public String branch;
    public boolean hunting;
    public boolean lagMonitoring;
    public JSONObject lagConfig;

    public static NTCrashHunterKit sharedKit() {
        return KIT;
    }

    public synchronized void init(Context context) {
        params.put("package", context.getPackageName());
    }

    public synchronized void startHuntingCrash() {
        if (hunting) {
            return;
        }
        hunting = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                String report = report(thread, e);
                MyCrashCallBack callBack = AndroidCrashHandler.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.crashCallBack(report);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private synchronized String report(Thread thread, Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String report = "params=" + params + "\nbranch=" + branch + "\nconditions=" + conditions
                + "\nthread=" + thread.getName() + "\n" + stack;
        reports.add(report);
        return report;
    }

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized void setBranch(String branch) {
        this.branch = branch;
    }

    public synchronized boolean safelyBindCondition(String key, String value) {
        if (key == null || key.isEmpty() || value == null) {
            return false;
        }
        conditions.put(key, value);
        return true;
    }

    public synchronized boolean safelyUnbindCondition(String key, String value) {
        if (key == null || !conditions.containsKey(key) || !conditions.get(key).equals(value)) {
            return false;
        }
        conditions.remove(key);
        return true;
    }

    public NTAssociatedFile initWithFile(String name, String path, String type, String description) {
        return new NTAssociatedFile(name, path, type);
    }

    public synchronized void postFile(NTAssociatedFile master, List<NTAssociatedFile> others, String tag) {
        List<NTAssociatedFile> files = new ArrayList<>();
        files.add(master);
        files.addAll(others);
        posts.add(tag + " " + files);
    }

    public synchronized void startLagMonitor() {
        lagMonitoring = true;
    }

    public synchronized void startLagMonitor(JSONObject config) {
        lagConfig = config;
        lagMonitoring = true;
    }

    public synchronized void stopLagMonitor() {
        lagMonitoring = false;
    }
}
