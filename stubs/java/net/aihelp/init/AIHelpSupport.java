/*
 * Stand-in for the AIHelp customer-service SDK: its entry. It keeps the app id, the language
 * and the user config, and shows nothing: each show is recorded in `opened` (the entrance asked
 * for and the user it was opened for). Before init, show records nothing.
 */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;

import java.util.ArrayList;
import java.util.List;

public final class AIHelpSupport {
    /** What was opened, oldest first. */
    public static final List<String> opened = new ArrayList<>();

    private static String appId;
    private static String language;
    private static UserConfig userConfig;

    private AIHelpSupport() {
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        AIHelpSupport.appId = appId;
    }

    public static void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
    }

    public static void updateUserInfo(UserConfig userConfig) {
        AIHelpSupport.userConfig = userConfig;
    }

    public static void show(ApiConfig apiConfig) {
        if (appId == null) {
            Log.w("AIHelp", "show before init: nothing opened");
            return;
        }
        String record = apiConfig + " for " + userConfig + " (app " + appId + ", language " + language + ")";
        opened.add(record);
        Log.i("AIHelp", "opened " + record);
    }
}
