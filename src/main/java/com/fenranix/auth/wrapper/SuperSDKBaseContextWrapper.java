package com.fenranix.auth.wrapper;

import android.content.Context;
import android.content.ContextWrapper;

import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * Gives a screen's base context the SDK language (setSdkLanguage), so plain getString follows it.
 */
public class SuperSDKBaseContextWrapper extends ContextWrapper {

    public SuperSDKBaseContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context) {
        int sdkLanguage = new SharedPreferencesUtils(context).getSdkLanguage();
        return new SuperSDKBaseContextWrapper(LocaleManager.setDeviceLanguage(context, LocaleManager.selectLocale(sdkLanguage)));
    }
}
