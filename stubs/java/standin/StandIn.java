/*
 * Shared part of the outside-SDK stand-ins (sign-in, billing, installations): the per-app store
 * that a device service would keep for the app, and the app's context for the calls that get none.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class StandIn {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StandIn() {
    }

    /** The running application, as the real SDKs find it without being handed a context. */
    public static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The store of one stand-in, kept per app. */
    public static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences("standin." + name, Context.MODE_PRIVATE);
    }

    /** A value made on the first call and kept per app from then on. */
    public static String once(Context context, String name, String key, String prefix, int digits) {
        SharedPreferences prefs = prefs(context, name);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = prefix + randomDigits(digits);
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    public static String randomDigits(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) s.append(i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
        return s.toString();
    }

    /** A random token of the given byte length, URL-safe text. */
    public static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return android.util.Base64.encodeToString(b, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }
}
