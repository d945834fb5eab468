/*
 * Stand-in for the UniSDK base (com.netease.ntunisdk.base.UniSdkUtils): device ids from the
 * telephony service ("" when unreadable), a root check by su binaries, an emulator check by build
 * properties.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

public class UniSdkUtils {
    public static String getMobileIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDeviceRooted() {
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMuMu() {
        String props = (Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.DEVICE).toLowerCase(Locale.ROOT);
        return props.contains("mumu");
    }
}
