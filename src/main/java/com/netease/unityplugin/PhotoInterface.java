/*
 * Opens OpenAlbumActivity from Unity's current activity, passing the target game object and method
 * names in the OBJECT_NAME and FUNCTION_NAME extras.
 */
package com.netease.unityplugin;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class PhotoInterface{
	public static void openAlbum(String gameObjectName, String functionName)
	{
		// Assumes Unity has already set currentActivity; the intent and the start call both need
		// it.
		Activity currentActivity = _getUnityActivity();
		Intent intent = new Intent(currentActivity, OpenAlbumActivity.class);
		intent.putExtra("OBJECT_NAME", gameObjectName);
		intent.putExtra("FUNCTION_NAME", functionName);
		currentActivity.startActivity(intent);
	}

	private static Activity _getUnityActivity(){
		return UnityPlayer.currentActivity;
	}
}
