/*
 * Holds the app-wide guest id and helpers that find resource ids by name.
 * loadFirebaseInstallationID fills the static id from SharedPreferences. If no id is stored, it
 * fills the id from an asynchronous Firebase Installations request whose result is Base64-encoded
 * and saved. isGooglePlayServicesAvailable only checks whether that id has been set, so it reports
 * failure until loading has finished.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallations;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;

import java.nio.charset.StandardCharsets;

public class ICanUtil {

    /**
     * This stays null until a stored id is read or the Firebase task succeeds;
     * isGooglePlayServicesAvailable relies on that null.
     */
    public static String firebaseInstallationID = null;

    public static void loadFirebaseInstallationID(Context context) {
        final SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context);
        // A stored id wins, so the Firebase request runs only while no id has been saved.
        boolean uuidIsEmpty = StringUtils.isEmpty(sharedPreferencesUtils.getUuid());
        if (!uuidIsEmpty) {
            firebaseInstallationID = sharedPreferencesUtils.getUuid();
            Log.d("SuperSDK", "get guest id: " + firebaseInstallationID);
        } else {
            // The listener runs later, so when no id was stored the static field is still null
            // right after this method returns.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // The id's UTF-8 bytes are encoded URL-safe, with no line breaks and no '='
                    // padding; for example, a 22-character ASCII id (22 bytes) becomes 30
                    // characters.
                    firebaseInstallationID = Base64.encodeToString(task.getResult().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    sharedPreferencesUtils.setUuid(firebaseInstallationID);
                } else {
                    sharedPreferencesUtils.setUuid(firebaseInstallationID);
                    Log.e("SuperSDK", "unable to get guest id");
                }
            });
        }
    }

    public static boolean isGooglePlayServicesAvailable(SuperSDKCallback callback, Context context) {
        // Reports failure with code "-1" through the callback before returning false, so a false
        // result means the callback has already been told.
        if (firebaseInstallationID == null) {
            ErrorInfo errorInfo = new ErrorInfo("-1", "請確認是否搭載 Google Play Services 套件", context);
            callback.onFail(errorInfo);
            Log.e("SuperSDK", "請確認是否搭載 Google Play Services 套件");
            return false;
        } else {
            return true;
        }
    }

    /**
     * getIdentifier searches this app's package for a resource of the given name and type and
     * returns 0 when none exists.
     */
    private static int resourcesID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getArray(Context context, String name) {
        return resourcesID(context, name, "array");
    }

    public static int getColor(Context context, String name) {
        return resourcesID(context, name, "color");
    }

    public static int getStyle(Context context, String name) {
        return resourcesID(context, name, "style");
    }

    public static int getID(Context context, String name) {
        return resourcesID(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return resourcesID(context, name, "layout");
    }

    public static String getStringFromXml(Context context, String name) {
        // A name with no string resource gives id 0, for which getString throws
        // Resources.NotFoundException.
        return context.getString(resourcesID(context, name, "string"));
    }

    public static int getIDFromDrawable(Context context, String name) {
        return resourcesID(context, name, "drawable");
    }

    public static int getIDFromAnim(Context context, String name) {
        return resourcesID(context, name, "anim");
    }

    public static ApplicationInfo getApplicationInfo(Context context) {
        try {
            // GET_META_DATA makes the returned info carry the manifest meta-data bundle; a missing
            // package yields null, so callers must check the result.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
