/*
 * Builds identification strings for HTTP headers from the app's package name, version name and the
 * device's OS, build and model fields. It also offers a helper that escapes non-printable
 * characters. getDeviceInfo appends the country from SuperSDKManager once that value is set.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenranix.auth.SuperSDKManager;

public class HeaderUtils {
    private final Context context;

    public HeaderUtils(Context context) {
        this.context = context;
    }

    /**
     * Produces "<package>/<versionName> (Android <release>; Build/<build id>)".
     */
    public String getUserAgent() {
        return this.getPackageName() +
            '/' +
            this.getAppVersion() +
            " (" +
            this.getAndroidOS() +
            "; " +
            this.getBuildID() +
            ")";
    }

    private String getPackageName() {
        return this.context.getPackageName();
    }

    /**
     * Falls back to an empty string if the package can't be found, which leaves "<package>/ (" at
     * the start of the user agent.
     */
    private String getAppVersion() {
        String version = "";
        try {
            version = this.context.getPackageManager()
                .getPackageInfo(
                    this.context.getPackageName(),
                    0
                ).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return version;
    }

    private String getAndroidOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private String getBuildID() {
        return "Build/" + Build.ID;
    }

    private String getBrand() {
        return Build.BRAND + ' ' + Build.MODEL;
    }

    public String getDeviceInfo() {
        // A null country drops the last segment, giving "<package>/<version>/<brand>
        // <model>/Android <release>"; otherwise "/<country>" is appended.
        if (SuperSDKManager.country == null) {
            return this.getPackageName() +
                '/' +
                this.getAppVersion() +
                '/' +
                this.getBrand() +
                '/' +
                this.getAndroidOS();
        } else {
            return this.getPackageName() +
                '/' +
                this.getAppVersion() +
                '/' +
                this.getBrand() +
                '/' +
                this.getAndroidOS() +
                '/' +
                SuperSDKManager.country;
        }
    }

    // Header must be printable ASCII
    public String getValidHeaderValue(String raw) {
        StringBuilder escaped = new StringBuilder();
        int length = raw.length();

        for (int offset = 0; offset < length; ++offset) {
            char currentChar = raw.charAt(offset);

            if (
                currentChar <= 31 ||
                currentChar >= 127
            ) {
                escaped.append(
                    String.format(
                        "\\u%04x",
                        (int)currentChar
                    )
                );
            } else {
                escaped.append(currentChar);
            }
        }

        return escaped.toString();
    }
}
