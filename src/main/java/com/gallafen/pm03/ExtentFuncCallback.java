/*
 * Forwards each extend-function callback's JSON string unchanged to Unity's UniSdkGameObject
 * through UnitySendMessage.
 */
package com.gallafen.pm03;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.unity3d.player.UnityPlayer;

public class ExtentFuncCallback implements OnExtendFuncListener {
    @Override
    public void onExtendFuncCall(String jsonData) {
        UnityPlayer.UnitySendMessage("UniSdkGameObject", "OnExtendFuncCallback", jsonData);
    }
}
