/*
 * Stores purchase-related strings in the app-private preference file
 * "ican_sdk_purchase_preferences", using the names in Key as keys. Writes go through apply, so
 * they reach disk asynchronously. Reads return an empty string for absent keys.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PurchasePreferences {

    private final SharedPreferences sharedPreferences;

    /**
     * Key names that callers pass as the key argument; source retention leaves the annotation no
     * runtime trace.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String TEMPORARY_ORDER_KEY = "temporary_order_key";
        String RESEND_ORDER_KEY = "resend_order_key";
    }

    public PurchasePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("ican_sdk_purchase_preferences", Context.MODE_PRIVATE);
    }

    public void setSharedInfo(String key, String value) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getSharedInfo(String key) {
        if (sharedPreferences != null) {
            // An empty string comes back both for a key never set and for one stored as empty, so
            // callers cannot tell the two apart.
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    public void removePreferencesByKey(String key) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public void removePreferencesAll() {
        if (sharedPreferences != null) {
            // Wipes every key in this file, including ones not listed in Key.
            sharedPreferences.edit().clear().apply();
        }
    }

}
