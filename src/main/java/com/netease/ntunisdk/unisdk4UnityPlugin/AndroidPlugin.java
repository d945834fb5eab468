/*
 * Hosts the Unity player and forwards Android lifecycle, activity-result, intent, focus,
 * configuration, back-press and permission events to the SDK instance held in sdkU3d. It also
 * exposes static helpers that Unity can call. onCreate marks privacy as checked for LebianSdk,
 * caches the application context in a static field, and starts push. The static helpers and
 * MyPushClientReceiver read that field. The push registration id is kept under "PushRegId" in
 * default shared preferences, written both here and by MyPushClientReceiver.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.excelliance.assetsonly.IQueryUpdateCallback;
import com.excelliance.assetsonly.LebianSdk;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.SdkU3d;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AndroidPlugin extends UnityPlayerActivity {
	private static final String TAG = "AndroidPlugin";
	
    /**
     * Returns null until onCreate has run, because context is only assigned there.
     */
    public static Context getAppContext(){
    	return context;
    }
	
	private static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so it precedes Unity's own activity setup.
		LebianSdk.setPrivacyChecked(this.getApplication(),this.getApplicationContext());
		super.onCreate(savedInstanceState);
		// The application context outlives this activity, so holding it statically does not keep
		// the activity alive.
		context = getApplicationContext();
		
		// If getInst throws any of the four caught exceptions, sdkU3d stays null and every
		// lifecycle forwarder below skips its SDK call.
		try {
			Log.i(TAG, "init SdkU3d");
			sdkU3d = SdkU3d.getInst();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
		
		Log.i(TAG, "before init channel SDK");
		
        // Picks up a notification that started this activity; notifications delivered while it is
        // running arrive through onNewIntent instead.
        NotifyMessage msg = NotifyMessage.getFrom(this);
        if (msg != null) {
            onPushNotification(msg);
        }
        PushManager.init(this, new PushManager.PushManagerCallback() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess");
                // 设置网络组件sdk模式
                PushManager.setNiepushMode(0);

                // 告诉网络组件sdk应用已经可以启动消息通道服务
                PushManager.startService();

                // if application life cycle callback
                PushManager.applicationLifeListen(getApplication());

                // if show Notification, muted or unmuted
                PushManager.enableSound(false);

                // if vibrate when show Notification
                PushManager.enableVibrate(true);

                // if push notification with same title and content repeatedly
                PushManager.enableRepeatProtect(false);
                
                /* 获取regid的调用，regid将由 MyPushClientReceiver中的onGetNewDevId消息回调通知 */
                String regid = PushManager.getDevId();
                Log.d(TAG,"devId=" + regid);
                // Only a non-empty id is saved, so a null or empty result leaves any previously
                // stored "PushRegId" untouched.
                if(regid != null && regid.length() > 0){
                	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PushRegId", regid).commit();
                }
            }

            @Override
            public void onInitFailed(String msg) {
                // Failure is only logged; nothing here retries the init.
                Log.e(TAG, "onInitFailed:" + msg);
            }
        });
		
	}
	
	/**
	 * Assigned in onCreate and left null if SdkU3d.getInst failed, which is why each handler
	 * null-checks it.
	 */
	private GamerInterface sdkU3d;
	
	/**
	 * Posts to the UI thread of UnityPlayer.currentActivity, so that activity must already exist;
	 * SdkU3d.init runs on every call.
	 */
	static public void init() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkU3d.init();
				// Only on the first call is the SDK handed start and resume, so it gets them even
				// if the activity's own callbacks fired before init. isFirstInit turns false only
				// when no exception is thrown, so a failed getInst lets the next call try again.
				if (isFirstInit) {
					try {
						SdkU3d.getInst().handleOnStart();
						SdkU3d.getInst().handleOnResume();
						isFirstInit = false;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Static, so it keeps its value across activity recreation and resets only when the process
	 * ends.
	 */
	private static boolean isFirstInit = true;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only IllegalArgumentException is caught here and in the other forwarders; any other
		// runtime exception from the SDK propagates.
		try {
			if (sdkU3d != null)
				sdkU3d.handleOnPause();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (sdkU3d != null)
				sdkU3d.handleOnResume();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (sdkU3d != null)
				sdkU3d.handleOnStart();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			if (sdkU3d != null)
				sdkU3d.handleOnRestart();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		try {
			if (sdkU3d != null)
				sdkU3d.handleOnStop();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips teardown when the activity is being destroyed for recreation, such as a
		// configuration change, keeping the SDK instance.
		if(!isFinishing())return;
		
		Log.i(TAG, "application onDestroy");
		SdkU3d.destroyInst(); 
		// Ends the process right after the SDK instance is destroyed, so static state like context
		// and isFirstInit starts fresh on the next launch.
		System.exit(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The voice manager call below runs whether or not sdkU3d is null.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (sdkU3d != null)
				sdkU3d.handleOnActivityResult(requestCode, resultCode, data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		// the text-to-speech data check (request 8) continues in the voice module
		NgVoiceManager.onActivityResult(requestCode, resultCode);
	}

    @Override
    protected void onNewIntent(Intent intent) {
  		super.onNewIntent(intent);

		try {
			if (sdkU3d != null)
				sdkU3d.handleOnNewIntent(intent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
  		
        // Notifications tapped while the activity is alive arrive here rather than in onCreate.
        NotifyMessage msg = NotifyMessage.getFrom(intent);
        if (msg != null) {
            onPushNotification(msg);
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try  {
			if (sdkU3d != null) {
				sdkU3d.handleOnSaveInstanceState(outState);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try  {
			if (sdkU3d != null) {
				sdkU3d.handleOnWindowFocusChanged(hasFocus);

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try  {
			if (sdkU3d != null)
				sdkU3d.handleOnConfigurationChanged(newConfig);
			// Sent to Unity's "GameManager" even when sdkU3d is null, but skipped if the SDK
			// handler throws IllegalArgumentException.
			UnityPlayer.UnitySendMessage("GameManager", "OnAndroidScreenChanged", "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Default back handling, which may finish the activity, runs before the SDK sees the
		// event.
		super.onBackPressed();
		try  {
			if (sdkU3d != null)
				sdkU3d.handleOnBackPressed();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to push and to SdkMgr rather than sdkU3d, and SdkMgr.getInst is not
        // null-checked.
        PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
   /**
    * Only logs the title, message and extra; nothing is passed on to Unity.
    */
   private void onPushNotification(final NotifyMessage message) {

	   Log.d(TAG, "new intent title:"+message.getTitle()+" msg:"+message.getMsg()+" ext:"+message.getExt());
   }
   
   /**
    * Runs the query on a new thread and sends the integer result, as a string, to
    * OnQueryUpdateCallback on the Unity object "LeBianGameObject".
    */
   public static void queryUpdate(String channel){
	     Log.d(TAG,"queryUpdate channel="+channel);
	     IQueryUpdateCallback callBack=new IQueryUpdateCallback(){

		@Override
		public void onUpdateResult(int ret) {
			Log.d(TAG,"QueryLBUpdate result="+ret);
			UnityPlayer.UnitySendMessage("LeBianGameObject", "OnQueryUpdateCallback", String.valueOf(ret));
		}};
	       Thread t = new Thread(new Runnable() {
   			
   			@Override
   			public void run() {
   				// the update query needs a looper on this worker thread
   				Looper.prepare(); 
   				LebianSdk.queryUpdate(AndroidPlugin.getAppContext(), callBack, channel);
   				// Looper.loop returns only if the looper is quit, which nothing here does, so the
   				// thread stays parked to deliver the callback.
   				Looper.loop(); 
   			}
   		});
		
   		t.start();
   }
   public static void restartGame(){
	   // Uses the cached context, which is null before onCreate.
	   LebianSdk.restartGame(context);
   }
   
   /**
    * Both identifiers are read through the application context cached in onCreate.
    */
   public static String getIMEI(){
	   return UniSdkUtils.getMobileIMEI(context);
   }
   
   public static String getIMSI(){
	   return UniSdkUtils.getMobileIMSI(context);
   }
}
