/*
 * Static entry points that start and stop PMService for one host activity and relay its
 * destruction to Unity. StartPMService stops any earlier service, stores the activity and an
 * explicit intent, then starts the service. ClearService stops it through that stored pair.
 * OnPMServiceDestroy, called from the service's onDestroy, drops the intent and messages Unity.
 */
package com.netease.pm03service;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

// 服务管理器

public final class PMServiceManager {

    private static final String TAG = "PMServiceManager";
    private static Activity myActivity;
    private static Intent currentService;

    public static String actionName = "com.netease.pm03.PMService.rebotService";
    public static String notificationTitle = "忘川风华录正在运行"; // 默认通知标题
    public static String notificationText = "欢迎使君回家~"; // 默认通知文本

    public static String unityGameObject = "GameEnvironment";
    public static String unityMethod = "OnNativeServiceDestroyed";

    // ==========================================================
    // ==========================Interface===========================
    // ==========================================================

    public static void StartPMService(Activity currentActivity) {
        Log.d(TAG, "startPMService");
        // Stops a previously started service first, so only one is tracked.
        ClearService();
        myActivity = currentActivity;
        Log.d(TAG, "currentActivty package name = " + currentActivity.getPackageName());
        currentService = new Intent(myActivity, PMService.class);

        // startService
        currentService.setAction(actionName);
        currentService.setPackage(currentActivity.getPackageName());
        currentActivity.startService(currentService);
    }

    public static void ClearService()
    {
        Log.d(TAG, "clearPMService");
        if(currentService == null && myActivity == null)
        {
            return;
        }
        // Reached after OnPMServiceDestroy cleared the intent; the activity reference is left in
        // place.
        if(currentService == null)
        {
            Log.d(TAG, "clearServiceWithNoneService");
            return;
        }
        if(myActivity == null)
        {
            Log.e(TAG, "clearServiceWithNoneActivity");
            return;
        }
        myActivity.stopService(currentService);
        myActivity = null;
        currentService = null;
        Log.d(TAG, "clearPMService Done");
    }

    public static void OnPMServiceDestroy()
    {
        Log.d(TAG, "onPMServiceDestroyed");
        // myActivity is kept, so a later ClearService logs and returns without stopping anything.
        currentService = null;
        // The target object and method come from the public fields, so they must match names in
        // the Unity scene.
        UnityPlayer.UnitySendMessage(unityGameObject, unityMethod, "");
    }
}
