/*
 * Stores each new push device id under "PushRegId" in default shared preferences; GetPushRegId
 * reads it back, returning an empty string when none is stored.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class MyPushClientReceiver extends PushClientReceiver {
	private static final String TAG = "MyPushClientReceiver";
	
	@Override
	public void onGetNewDevId(Context context, String regid) {
		Log.d(TAG,"onGetNewDevId");
		Log.d(TAG,"regid:"+regid);
		// Uses AndroidPlugin's cached context rather than the callback's, so it relies on onCreate
		// having run; the id is saved even if empty.
		PreferenceManager.getDefaultSharedPreferences(AndroidPlugin.getAppContext()).edit().putString("PushRegId", regid).commit();
	}
	
	public static String GetPushRegId(){
    	return PreferenceManager.getDefaultSharedPreferences(AndroidPlugin.getAppContext()).getString("PushRegId", "");
    }
	
	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
		Log.i(TAG,"onReceiveNotifyMessage");
		Log.d(TAG,"notifyMessage="+notifyMessage);
		// 应用在前台时不强制弹出通知
		setForceShowMsgOnFront(false);
		super.onReceiveNotifyMessage(context, notifyMessage);
	}
}
