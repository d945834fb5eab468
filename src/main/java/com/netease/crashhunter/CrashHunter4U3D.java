/*
 * Forwards static calls to the crash-reporting kit's shared instance and, for the callback, to the
 * crash handler singleton. init hands the kit the Activity and start begins crash hunting. The
 * setters store string values under fixed parameter keys, and conditions bind and unbind key-value
 * pairs. postScriptDump uploads a master file with one attached file. Lag monitoring starts either
 * with defaults or with options parsed from a JSON string, and is stopped by a separate call.
 */
package com.netease.crashhunter;

import android.app.Activity;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHunter4U3D {

    /**
     * Tag passed to postFile for every script dump.
     */
    private final static String U3D_CRASH_FLAG       = "U3D_ERROR";

    public static void init(final Activity main) {
        NTCrashHunterKit.sharedKit().init(main);
    }

    public static void start() {
        NTCrashHunterKit.sharedKit().startHuntingCrash();
    }

    public static void setCallBack(MyCrashCallBack callBack){
        AndroidCrashHandler handler = AndroidCrashHandler.getInstance();
        // A null callback is ignored, so any callback set earlier stays in place.
        if(callBack != null) {
            handler.setCallBack(callBack);
        }
    }

    public static void setProjectInfo(String project, String appkey) {
        NTCrashHunterKit.sharedKit().setParam("project", project);
        NTCrashHunterKit.sharedKit().setParam("appkey", appkey);
    }

    public static void setVersion(String engineVersion, String resVersion) {
        NTCrashHunterKit.sharedKit().setParam("engine_version", engineVersion);
        NTCrashHunterKit.sharedKit().setParam("res_version", resVersion);
    }

    public static void setUserInfo(String serverName, String uid, String userName) {
        NTCrashHunterKit.sharedKit().setParam("server_name", serverName);
        NTCrashHunterKit.sharedKit().setParam("uid", uid);
        NTCrashHunterKit.sharedKit().setParam("username", userName);
    }

    public static void setBranch(String branch) {
        NTCrashHunterKit.sharedKit().setBranch(branch);
        Log.v("CHU3D", "setBranch " + branch);
    }

    public static boolean bindCondition(String key, String value) {
        Log.v("CHU3D", "bind condition " + key + " " + value);
        // Returns the kit's own result; the log line is written first, whatever that result turns
        // out to be.
        return NTCrashHunterKit.sharedKit().safelyBindCondition(key, value);
    }

    public static boolean unbindCondition(String key, String value) {
        Log.v("CHU3D", "unbind condition " + key + " " + value);
        return NTCrashHunterKit.sharedKit().safelyUnbindCondition(key, value);
    }

    /**
     * 提交主文件与附带文件
     * 始终返回 "ok"
     */
    public static String postScriptDump(String masterFilePath, String firstFilePath) {
        NTAssociatedFile master = NTCrashHunterKit.sharedKit().initWithFile("master", masterFilePath, null, null);
        ArrayList<NTAssociatedFile> files = new ArrayList<>();
        // Both files are built with null for the last two arguments; only the file key and the
        // path differ.
        NTAssociatedFile first = NTCrashHunterKit.sharedKit().initWithFile("first", firstFilePath, null, null);
        files.add(first);
        NTCrashHunterKit.sharedKit().postFile(master, files, U3D_CRASH_FLAG);
        return "ok";
    }

    public static void startLagMonitor()
    {
        NTCrashHunterKit.sharedKit().startLagMonitor();
    }

    /**
     * Malformed JSON makes the JSONObject constructor throw JSONException before the kit is
     * reached; "{}" passes an empty option object.
     */
    public static void startLagMonitor(String param) throws JSONException {
        JSONObject jsonObject = new JSONObject(param);
        NTCrashHunterKit.sharedKit().startLagMonitor(jsonObject);
    }

    public static void stopLagMonitor(){
        NTCrashHunterKit.sharedKit().stopLagMonitor();
    }
}
