/*
 * Runs the member-center screen. It picks a landscape or portrait layout from the SDK's configured
 * orientation, shows the stored decrypted account and wires four buttons. Logout, and a completed
 * account deletion, both log out through the SDK, report a "Logout" callback and close the screen.
 * The secret-mail button opens a verification dialog whose result goes to the SDK callback. The
 * support button requests user tags from an API and then configures and opens the AIHelp help
 * center, whether that request succeeds or fails.
 */
package com.fenranix.auth.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.aIHelp.AIHelpManager;
import com.fenranix.auth.api.manager.AIHelpApiManager;
import com.fenranix.auth.api.response.AIHelpUserTagsResponse;
import com.fenranix.auth.listener.AIHelpApiManagerListener;
import com.fenranix.auth.listener.DeleteAccountListener;
import com.fenranix.auth.listener.MemberVerificationListener;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends BaseActivity {
    /**
     * Intent extra key whose value becomes the AIHelp server id in getUserConfig.
     */
    private static final String EXTRA_SID = "extra_sid";

    /**
     * Copied from the static SuperSDKManager.mLogger; when that is null the screen closes before
     * any button is wired.
     */
    private Logger mLogger;

    private SuperSDKManager superSDKManager;
    private SuperSDKCallback superSDKCallback;

    private LoadingDialog loadingDialog;

    /**
     * One timestamp shared by the support, secret-mail and delete buttons, so a tap on any of them
     * within 1000 ms of an accepted tap on another is ignored. For example, an accepted tap at
     * 5000 ms blocks a tap at 5800 ms (800 < 1000), but a tap at 6000 ms is accepted.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here, before the findViewById lookups below.
        setContentView();

        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(this);

        // Checked before init(), so the activity finishes without reading the manager or callback.
        if ((mLogger = SuperSDKManager.mLogger) == null) {
            finish();
            return;
        }

        init();

        EditText edtAccount = findViewById(R.id.edtAccount);
        Button btnLogout = findViewById(R.id.btnLogout);
        // 客服與問題
        Button btnServicerQuestion = findViewById(R.id.btnServicerQuestion);
        // 返回
        ImageView btnBack = findViewById(R.id.btn_back);
        // 密匣信箱
        Button btnSecretMail = findViewById(R.id.btnSecretMail);
        // 三方註銷
        Button btnDeleteAccount = findViewById(R.id.btnDeleteAccount);

        edtAccount.setText(preferencesUtils.getDecryptAccount());
        btnBack.setOnClickListener(v -> finish());

        btnLogout.setOnClickListener(view -> {
            superSDKManager.logout(this);
            // Reports logout to the SDK callback that init() copied from the static field, then
            // closes the screen.
            superSDKCallback.onSuccess(Info.newBuilder().setCallbackType("Logout").build());
            finish();
        });

        btnServicerQuestion.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Support needs a stored sid, account and session; if any one is empty, only a toast
            // is shown and no API call is made.
            if (StringUtils.isEmpty(preferencesUtils.getSid()) || StringUtils.isEmpty(preferencesUtils.getDecryptAccount()) || StringUtils.isEmpty(preferencesUtils.getSession())) {
                Toast.makeText(this, getString(R.string.uninitialization), Toast.LENGTH_SHORT).show();
                return;
            }

            String account = preferencesUtils.getDecryptAccount();
            AIHelpManager aiHelpManager = SuperSDKManager.instance(this).getAIHelpManager();

            AIHelpApiManager aiHelpApiManager = new AIHelpApiManager(this);

            // The listener is registered before the request is sent, so both outcomes reach it.
            aiHelpApiManager.setAIHelpUserTagsListener(new AIHelpApiManagerListener<AIHelpUserTagsResponse>() {
                @Override
                public void onComplete(AIHelpUserTagsResponse response) {
                    // Builds the help-center user profile from the API's tags, plus its account
                    // and verify values as custom data.
                    String userTags = getUserTagsToString(response.getUserTags());
                    JSONObject customData = getCustomData(response.getAccount(), response.getVerify());

                    UserConfig userConfig = getUserConfig(account, userTags, customData);

                    //Create ApiConfig
                    aiHelpManager.updateUserInfo(userConfig);
                    ApiConfig apiConfig = getApiConfig(aiHelpManager.getEntranceId());
                    aiHelpManager.showAIHelpCenter(apiConfig);

                    loadingDialogDismiss();
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    // On failure the help center still opens, but with no tags and empty account
                    // and verify custom data, so the user can still reach support.
                    String userTags = getUserTagsToString(new String[]{});
                    JSONObject customData = getCustomData("", "");

                    UserConfig userConfig = getUserConfig(account, userTags, customData);

                    //Create ApiConfig
                    aiHelpManager.updateUserInfo(userConfig);
                    ApiConfig apiConfig = getApiConfig(aiHelpManager.getEntranceId());
                    aiHelpManager.showAIHelpCenter(apiConfig);

                    loadingDialogDismiss();
                }
            });

            // The loading dialog shown here is dismissed in both onComplete and onFail.
            loadingDialogShow();
            aiHelpApiManager.callAIHelpUserTagsApi(getUserInfoHashMap(account));
        });

        btnSecretMail.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            MemberVerificationDialogFragment memberVerificationDialogFragment = new MemberVerificationDialogFragment(this);
            memberVerificationDialogFragment.setMemberVerificationListener(new MemberVerificationListener() {
                @Override
                public void onComplete(Info info) {
                    memberVerificationDialogFragment.dismiss();
                    // The dialog is dismissed either way, but the info is forwarded only when it
                    // carries a callback type.
                    if (null != info.getCallbackType()) {
                        superSDKCallback.onSuccess(info);
                    }
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    // The error is passed on while the dialog stays shown.
                    superSDKCallback.onFail(errorInfo);
                }

                @Override
                public void onCancel() {
                    memberVerificationDialogFragment.dismiss();
                }
            }).show(getSupportFragmentManager(), "member verification");
        });

        btnDeleteAccount.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // 取得目前的 FragmentManager
            FragmentManager fragmentManager = getSupportFragmentManager();

            // 建立新的 Fragment 實例
            DeleteAccountDialogFragment deleteAccountDialogFragment = new DeleteAccountDialogFragment(this, getDeleteAccountMapComponent(preferencesUtils));
            deleteAccountDialogFragment.setDeleteAccountListener(new DeleteAccountListener() {
                @Override
                public void onComplete() {
                    deleteAccountDialogFragment.dismiss();
                    // A completed deletion ends the session exactly as the logout button does.
                    superSDKManager.logout(MemberCenterActivity.this);
                    // onSuccess 回傳這個
                    superSDKCallback.onSuccess(Info.newBuilder().setCallbackType("Logout").build());
                    finish();
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    superSDKCallback.onFail(errorInfo);
                }

                @Override
                public void onCancel() {
                    deleteAccountDialogFragment.dismiss();
                }
            });
            deleteAccountDialogFragment.show(fragmentManager, "delete account");
        });
    }

    /**
     * Builds the delete-account request from the game id, the decrypted account and the client IP;
     * the IP entry is added only when it is non-null.
     */
    private MapComponent getDeleteAccountMapComponent(SharedPreferencesUtils preferencesUtils) {
        MapComponent tempMap = new MapComponent();
        tempMap.setGameId(SuperSDKManager.gameID);
        tempMap.setAccount(preferencesUtils.getDecryptAccount());

        String ip = SuperSDKManager.ip;
        if (ip != null) {
            tempMap.setIp(ip);
        }

        // The verify code is computed over the map before it is set, so verify is not part of its
        // own input.
        String verify = EncryptionUtils.md5VerifyCode2(tempMap.getMap());
        tempMap.setVerify(verify);
        return tempMap;
    }

    private void init() {
        superSDKManager = SuperSDKManager.instance(this);

        superSDKCallback = SuperSDKManager.mSuperSDKCallback;
    }

    private void setContentView() {
        // On API level 26 (Build O), no orientation is requested and only the matching layout is
        // chosen. Any orientation other than landscape or portrait sets no layout.
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.activity_member_center_landscape);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.activity_member_center_portrait);
        }
    }

    private void loadingDialogShow() {
        // A new dialog is created for each request, and the field keeps only the latest one.
        loadingDialog = DialogUtil.getLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
    }

    private void loadingDialogDismiss() {
        // The null check covers a dismiss call made before any dialog has been shown.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Request parameters for the user-tags API: game_id and the decrypted account.
     */
    private Map<String, String> getUserInfoHashMap(String account) {
        Map<String, String> userInfoHashMap = new HashMap<>();
        userInfoHashMap.put("game_id", SuperSDKManager.gameID);
        userInfoHashMap.put("account", account);
        return userInfoHashMap;
    }

    /**
     * Strips spaces from each tag, wraps it in double quotes and joins the tags with commas. For
     * example, {"vip 1","new"} becomes "vip1","new", and an empty array gives an empty string.
     */
    private String getUserTagsToString(String[] userTag) {
        StringBuilder userTags = new StringBuilder();
        for (int i = 0; i < userTag.length; i++) {
            userTags.append("\"").append(userTag[i].replace(" ", "")).append("\"");
            if (i < userTag.length - 1) {
                userTags.append(",");
            }
        }

        return userTags.toString();
    }

    /**
     * The account is used as both user id and user name. The server id comes from the launching
     * intent and is null when the extra is absent.
     */
    private UserConfig getUserConfig(String userId, String userTags, JSONObject customData) {
        return new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(userId)
                .setServerId(getIntent().getStringExtra(EXTRA_SID))
                .setUserTags(userTags)
                .setCustomData(customData.toString())
                .build();

    }

    //Account and Verify values passed to AIHelp as custom data
    private JSONObject getCustomData(String account, String verify) {

        // Any JSONException from the puts is printed and swallowed, so the object is still
        // returned.
        JSONObject custom = new JSONObject();
        try {
            custom.put("account", account);
            custom.put("verify", verify);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return custom;
    }

    /**
     * The welcome message is read through LocaleManager's localized resources, and the entrance id
     * comes from the AIHelp manager.
     */
    private ApiConfig getApiConfig(String entranceId) {
        return new ApiConfig.Builder()
                .setEntranceId(entranceId)
                .setWelcomeMessage(LocaleManager.getLocalizedResources(this).getString(R.string.aihelp_welcome_message))
                .build();
    }
}
