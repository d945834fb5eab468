/*
 * Shows a prompt that lets the user log in as a guest, go to registration, or cancel. The guest
 * path builds a request map from the game ID, the installation ID cached in ICanUtil, the optional
 * IP and a verify hash, then calls loginApi behind a loading dialog. On success it reports an Info
 * to SuperSDKManager's callback, saves the session and guest state to SharedPreferencesUtils, logs
 * events and closes. On failure it reports an ErrorInfo and stays open so the user can retry.
 * Whether the optional login_type extra is present decides if cancelling returns to
 * LoginMainActivity.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

public class GuestLoginPromptActivity extends BaseActivity {

    /**
     * Key for the boolean that opens WecanLoginCenterActivity on its register page; whatever reads
     * it must use this exact string.
     */
    private static final String EXTRA_REGISTER_PAGE = "extra_register_pge";

    private Logger mLogger;
    /**
     * Intent extra key shared with WecanLoginCenterActivity; when the extra is absent, cancel and
     * back reopen LoginMainActivity.
     */
    private static final String LOGIN_TYPE = "login_type";
    private String loginType;
    /**
     * Time of the last accepted OK tap, in elapsedRealtime milliseconds; it starts at 0, so the
     * first tap is accepted.
     */
    private long mLastClickTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its buttons with
        // findViewById.
        setContentView();
        // init sets mLogger, which the click handlers and API callbacks use.
        init();
        initView();
    }

    private void init() {
        mLogger = SuperSDKManager.mLogger;
        Intent intent = getIntent();
        loginType = intent.getStringExtra(LOGIN_TYPE);
    }

    private void setContentView() {
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // On API 26 (Android 8.0) no orientation is requested, but the layout still follows
            // the configured orientation.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.fragment_guset_loginprompt_landscape);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.fragment_guset_loginprompt_portrait);
        }
    }

    private void initView() {
        //密碼注册
        Button btn_register = findViewById(R.id.iv_regist);
        // Passes loginType on only when it was given, then closes this prompt so it is not left
        // under the register page.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestLoginPromptActivity.this, WecanLoginCenterActivity.class);
                intent.putExtra(EXTRA_REGISTER_PAGE, true);
                if (loginType != null) {
                    intent.putExtra(LOGIN_TYPE, loginType);
                }
                startActivity(intent);
                finish();
            }
        });
        ImageView ivBack = findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike onBackPressed, this path logs the cancel before applying the same
                // navigation rule.
                mLogger.showLog(3, "Click cancel");
                if (loginType == null) {
                    Intent intent = new Intent(GuestLoginPromptActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        Button btn_ok = findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ignores taps within 1000 ms of the last accepted one. With the last tap at
                // 5000, a tap at 5600 gives 600 and is dropped, while one at 6200 gives 1200 and
                // goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                SuperSDKCallback superSDKCallback = SuperSDKManager.mSuperSDKCallback;

                // If Play services are unavailable, no request is sent and no loading dialog is
                // shown.
                if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, GuestLoginPromptActivity.this)) {
                    return;
                }
                // This one value is sent as the uuid and later saved with setUuid, so the server
                // and local storage hold the same ID.
                String cachedInstanceId = ICanUtil.firebaseInstallationID;

                MapComponent mapComponent = new MapComponent();
                mapComponent.setGameId(SuperSDKManager.gameID);
                mapComponent.setUuid(cachedInstanceId);
                // The ip entry is included only when SuperSDKManager has one, so the verify hash
                // covers it only then.
                if (SuperSDKManager.ip != null) {
                    mapComponent.setIp(SuperSDKManager.ip);
                }
                // The hash is taken before the verify entry is added, so it covers only gameId,
                // uuid and the optional ip.
                String verifyString = EncryptionUtils.md5VerifyCode2(mapComponent.getMap());
                mapComponent.setVerify(verifyString);

                // Both onSuccess and onFail dismiss this dialog before doing anything else.
                LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(GuestLoginPromptActivity.this, getString(R.string.loading));
                loadingDialog.show();
                ApiComponent apiComponent = new ApiComponent(GuestLoginPromptActivity.this, mLogger);
                apiComponent.loginApi(mapComponent.getMap(), new HttpCallBack() {
                    @Override
                    public void onSuccess(Object value) {
                        loadingDialog.dismiss();
                        mLogger.showLog(2, "Call guest login api success");
                        LoginResponse data = (LoginResponse) value;

                        // A response without info data is reported as code "-3" with the server
                        // error text; nothing is saved and the prompt stays open.
                        if (data.getInfoData() == null) {
                            ErrorInfo errorInfo = new ErrorInfo("-3", getString(R.string.server_error), GuestLoginPromptActivity.this);
                            superSDKCallback.onFail(errorInfo);
                            return;
                        }

                        String session = data.getResponseSession();
                        String account = data.getInfoData().getMemberAccount();

                        // The member account is used both as the decrypted account and as the
                        // debug-whitelist value.
                        Info info = Info.newBuilder()
                                .setCallbackType("Guest")
                                .setSession(session)
                                .setDecryptAccount(account).setDebugWhitelist(account)
                                .build();
                        // The caller is told of the login before the session is written to
                        // preferences.
                        superSDKCallback.onSuccess(info);

                        // These writes record the guest session for auto-login: account, uuid,
                        // session, GUEST login type, NORMAL sign-in, and guestFirst set to
                        // "complete".
                        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(getBaseContext());
                        sharedPreferencesUtils.setDecryptAccount(account);
                        sharedPreferencesUtils.setLoginType(SharedPreferencesUtils.LoginType.GUEST);
                        sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.NORMAL);
                        sharedPreferencesUtils.setUuid(cachedInstanceId);
                        sharedPreferencesUtils.setIsAutoLogin(true);
                        sharedPreferencesUtils.setSession(session);
                        sharedPreferencesUtils.setGuestFirst("complete");

                        LogEventManager eventManager = new LogEventManager(GuestLoginPromptActivity.this);
                        eventManager.logUserId(account);
                        // A guest login is logged as both a login and a register event.
                        eventManager.loginEvent("Guest");
                        eventManager.registerEvent("Guest");
                        finish();
                    }

                    @Override
                    public void onFail(String code, String errorMessage) {
                        loadingDialog.dismiss();
                        mLogger.showLog(0, "Call guest login api fail : " + errorMessage);
                        ErrorInfo errorInfo = new ErrorInfo(code, errorMessage, GuestLoginPromptActivity.this);
                        superSDKCallback.onFail(errorInfo);
                        // The alert is shown only when the manager allows alerts and the activity
                        // is not already closing.
                        if (SuperSDKManager.instance(GuestLoginPromptActivity.this).isShowAlert() && !isFinishing()) {
                            showErrorMessage(errorInfo.getErrorMessage(), GuestLoginPromptActivity.this, 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back icon: return to LoginMainActivity only when no
        // login_type was given.
        if (loginType == null) {
            Intent intent = new Intent(GuestLoginPromptActivity.this, LoginMainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
