package com.fenranix.auth.aIHelp;

import android.content.Context;

import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

/**
 * The SDK's door to AIHelp customer service. The game's AIHelp keys and entrance id are its string
 * resources "aihelp_app_key", "aihelp_domain", "aihelp_app_id" and "aihelp_entrance_id", read by
 * name like "client_id".
 */
public class AIHelpManager {
    private final Context context;

    public AIHelpManager(Context context) {
        this.context = context;
        AIHelpSupport.init(context,
                ICanUtil.getStringFromXml(context, "aihelp_app_key"),
                ICanUtil.getStringFromXml(context, "aihelp_domain"),
                ICanUtil.getStringFromXml(context, "aihelp_app_id"));
    }

    public String getEntranceId() {
        return ICanUtil.getStringFromXml(context, "aihelp_entrance_id");
    }

    public void updateUserInfo(UserConfig userConfig) {
        AIHelpSupport.updateUserInfo(userConfig);
    }

    /**
     * Opens in the SDK's current language.
     */
    public void showAIHelpCenter(ApiConfig apiConfig) {
        AIHelpSupport.updateSDKLanguage(LocaleManager.getAIHelpLanguage(new SharedPreferencesUtils(context).getSdkLanguage()));
        AIHelpSupport.show(apiConfig);
    }
}
