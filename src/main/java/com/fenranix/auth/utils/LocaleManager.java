/*
 * Maps the SDK's language setting to locales and produces contexts or resources in those locales.
 * Mode 0 stands for Traditional Chinese for Taiwan, 1 for US English and 2 for Japanese, both in
 * selectLocale and in getAIHelpLanguage. Any other mode falls back to the Taiwan choice.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleManager {
    private static final String ZH = "zh";
    private static final String JP = "ja";

    public static Locale getTWLocale() {
        // From API 24 the locale carries the Hant script as well as the language and region; older
        // versions use the plain zh_TW constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new Locale.Builder().setLanguage(ZH).setScript("Hant").setRegion("TW").build();
        }

        return Locale.TAIWAN;
    }

    public static String getDeviceNowLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTWLanguage() {
        // Compares language codes only, so any Chinese device locale, simplified variants
        // included, counts as TW.
        return getDeviceNowLanguage().equals(new Locale(ZH).getLanguage());
    }

    public static boolean isJPLanguage() {
        return getDeviceNowLanguage().equals(new Locale(JP).getLanguage());
    }

    public static Locale selectLocale(int mode) {
        Locale locale = getTWLocale();
        switch (mode) {
            case 0:
                locale = getTWLocale();
                break;

            case 1:
                locale = Locale.US;
                break;

            case 2:
                locale = Locale.JAPAN;
                break;
        }
        return locale;
    }

    /**
     * Changes the configuration of the passed context's resources in place and, from API 24, the
     * default locale list for the whole process. The returned context is the one created with the
     * new locale.
     */
    public static Context setDeviceLanguage(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Resources getLocalizedResources(Context context) {
        final int sdkLanguage = new SharedPreferencesUtils(context).getSdkLanguage();
        Configuration configuration = context.getResources().getConfiguration();
        // Copies the configuration so the passed context's resources keep their locale; only the
        // returned Resources use the SDK language.
        configuration = new Configuration(configuration);
        configuration.setLocale(selectLocale(sdkLanguage));
        Context configurationContext = context.createConfigurationContext(configuration);
        return configurationContext.getResources();
    }

    public static String getAIHelpLanguage(int sdkLanguage) {
        // For example, mode 2 gives "ja", while 0 or any unknown value gives "zh-TW".
        String aiHelpLanguage = "zh-TW";
        if (sdkLanguage == 1) {
            aiHelpLanguage = "en";
        } else if (sdkLanguage == 2) {
            aiHelpLanguage = "ja";
        }
        return aiHelpLanguage;
    }
}
