/*
 * Binds the current guest to a new account: the user enters an account, a password twice and ticks
 * a terms checkbox whose middle text opens the terms page. A debounced bind click validates the
 * input locally, then sends game id, account, password, installation id, an optional IP and a
 * verify value to the register-bind API. On success it stores the bound account, reports to the
 * SDK callback, logs analytics events and finishes. Validation and API failures go to the
 * callback, an alert or both, depending on SuperSDKManager's alert setting. checkAccountValid
 * fills the account and password fields that callWecanRegisterApi later sends, so validation must
 * run first.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

public class GuestBindingActivity extends BaseActivity {
    /**
     * Upper bound shared by account and password, so the accepted lengths are 5–20 characters for
     * the account and 6–20 for the password, inclusive.
     */
    private static final int MAXIMUM_LENGTH = 20;
    private static final int ACCOUNT_MINIMUM_LENGTH = 5;
    private static final int PASSWORD_MINIMUM_LENGTH = 6;
    /**
     * Extra keys put on the intent that opens MemberArticleActivity for the terms page.
     */
    private static final String INTENT_URL = "INTENT_URL";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * Base address of the terms page; getTermsOfServiceURL appends a language query to it.
     */
    private static final String COPYRIGHT_URL = "https://www.auth-portal.example/m_services";

    private Logger mLogger;
    private SuperSDKCallback mSuperSDKCallback;

    /**
     * Filled by checkAccountValid and sent by callWecanRegisterApi.
     */
    private String account;
    private String password;

    private EditText etAccount;
    private EditText etPwd;
    private EditText etCheckPwd;
    private CheckBox checkBox;

    /**
     * Time of the last accepted bind click, on the elapsedRealtime clock; it starts at 0, so the
     * first click passes.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        mLogger = SuperSDKManager.mLogger;
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        initView();

        setCheckBoxText();
    }

    private void setContentView() {
        // Layout and locked orientation follow the SDK-wide orientation setting; on API 26 the
        // orientation request is skipped and only the layout is chosen.
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.fragment_bind_guest_account_landscape);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setContentView(R.layout.fragment_bind_guest_account_portrait);
        }
    }

    private void initView() {
        ImageView close = findViewById(R.id.btn_back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        etCheckPwd = findViewById(R.id.et_pwd2);
        checkBox = findViewById(R.id.checkBox);
        Button bind = findViewById(R.id.btnregister);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止快速頻繁點擊
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    // Only accepted clicks move the timer: with clicks at 5000 ms and 5600 ms, the
                    // second is dropped, and a third at 6100 ms passes.
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                mLogger.showLog(3, "Click bind");
                startBinding();
            }
        });

        final ImageView ivEye = findViewById(R.id.iv_eye);
        // The password shows in plain text only while the eye is held down. Returning true
        // consumes ACTION_DOWN, which the listener needs in order to receive the matching
        // ACTION_UP. Only the first password field is affected.
        ivEye.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            mLogger.showLog(2, "Action event : " + action);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLogger.showLog(2, "ACTION_DOWN");
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEye.setBackground(getResources().getDrawable(R.drawable.ic_eye_focused));
                    break;

                case MotionEvent.ACTION_UP:
                    mLogger.showLog(2, "ACTION_UP");
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEye.setBackground(getResources().getDrawable(R.drawable.ic_eye_default));
                    break;
                default:
            }
            return true;
        });
    }

    private void setCheckBoxText() {
        // Builds the checkbox text from localized resources so that all three parts share one
        // language.
        Resources resources = LocaleManager.getLocalizedResources(this);

        final String agree = resources.getString(R.string.agree_and_read_front);
        final String memberArticle = resources.getString(R.string.agree_and_read_link);
        final String rule = resources.getString(R.string.agree_and_read_back);

        String toClickify = agree + memberArticle + rule;
        // Only the middle part is clickable; with a front of 11 characters and a link of 5, the
        // span covers indexes 11 to 16.
        int startClickableIndex = agree.length();
        int endClickableIndex = startClickableIndex + memberArticle.length();

        SpannableString clickifyString = new SpannableString(toClickify);

        ClickableSpan memberSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the URL colour with no underline.
                ds.setUnderlineText(false);
                ds.setColor(getAdjustColor(R.color.urlBlue));
            }

            @Override
            public void onClick(View view) {
                openTerms();
            }
        };
        clickifyString.setSpan(memberSpan, startClickableIndex, endClickableIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBox.setText(clickifyString);
        // Without LinkMovementMethod the span would not receive taps, and a tap would only toggle
        // the checkbox.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getTermsOfServiceURL() {
        String appendStr;

        // Traditional Chinese maps to "tw", Japanese to "jp" and any other language to "en", and
        // the result is passed as the lan query parameter.
        if (LocaleManager.isTWLanguage()) {
            appendStr = "tw";
        } else if (LocaleManager.isJPLanguage()) {
            appendStr = "jp";
        } else {
            appendStr = "en";
        }

        return COPYRIGHT_URL + "?" + "lan" + "=" + appendStr;
    }

    private void openTerms() {
        mLogger.showLog(3, "Click member");
        Intent intent = new Intent(this, MemberArticleActivity.class);
        intent.putExtra(EXTRA_TITLE, getResources().getString(R.string.member_article));
        intent.putExtra(INTENT_URL, getTermsOfServiceURL());
        startActivity(intent);
    }

    private int getAdjustColor(int color) {
        mLogger.showLog(3, "GetAdjustColor method");

        // Context.getColor exists from API 23; older devices fall back to Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(color);
        } else {
            return getResources().getColor(color);
        }
    }

    private void startBinding() {
        mLogger.showLog(3, "StartBinding method");

        String validInfo = checkAccountValid();
        // An empty string means every check passed.
        if (StringUtils.isEmpty(validInfo)) {
            callWecanRegisterApi();
        } else {
            SuperSDKManager superSDKManager = SuperSDKManager.instance(this);
            // With alerts enabled the error is only shown in a dialog and the callback is not
            // called; with alerts disabled only the callback hears of it.
            if (superSDKManager.isShowAlert()) {
                final ErrorInfo errorInfo = new ErrorInfo("-1", validInfo, this);
                showErrorMessage(errorInfo.getErrorMessage(), this, 2);
            } else {
                mSuperSDKCallback.onFail(new ErrorInfo("-1", validInfo, this));
            }
        }
    }

    private String checkAccountValid() {
        mLogger.showLog(3, "CheckAccountValid method");

        // Checks run in a fixed order and the first failure's message is returned: empty account,
        // empty password, account length, password length, mismatch, then terms. A 4-character
        // account gets the account-range message even if the passwords differ.
        String checkPwd = etCheckPwd.getText().toString();
        account = etAccount.getText().toString();
        password = etPwd.getText().toString();

        if (StringUtils.isEmpty(account)) {
            return getString(R.string.please_input_account);
        }

        if (StringUtils.isEmpty(password)) {
            return getString(R.string.please_input_password);
        }

        if (account.length() < ACCOUNT_MINIMUM_LENGTH || account.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_account_range);
        }

        if (password.length() < PASSWORD_MINIMUM_LENGTH || password.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_password_range);
        }

        if (!password.equals(checkPwd)) {
            return getString(R.string.check_password_diff);
        }

        if (!checkBox.isChecked()) {
            return this.getString(R.string.agree_terms);
        }

        return "";
    }

    private void callWecanRegisterApi() {
        mLogger.showLog(3, "CallWecanRegisterApi method");

        if (!ICanUtil.isGooglePlayServicesAvailable(mSuperSDKCallback, this)) {
            return;
        }

        // Both the uuid and the device id are the Firebase installation id.
        final String uuid = ICanUtil.firebaseInstallationID;

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setAccount(account);
        mapComponent.setPassword(password);
        mapComponent.setUuid(uuid);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);

        // The IP is added only when the SDK has one, so the verify value covers it only in that
        // case.
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }

        // Computed last, from all the fields set above.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        ApiComponent api = new ApiComponent(this, mLogger);
        api.regBindApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                loadingDialog.dismiss();

                mLogger.showLog(2, "Call Wecan API bind success ");
                LoginResponse response = (LoginResponse) data;
                // A missing info payload is reported as code -3; no alert is shown and the
                // activity is not finished here.
                if (response.getInfoData() == null) {
                    ErrorInfo errorInfo = new ErrorInfo("-3", getString(R.string.server_error), GuestBindingActivity.this);
                    mSuperSDKCallback.onFail(errorInfo);
                    return;
                }

                String account = response.getInfoData().getMemberAccount();
                // From here on the SDK acts for the bound account, not the guest.
                new SharedPreferencesUtils(GuestBindingActivity.this).setDecryptAccount(account);

                // The success callback carries only its type, with no session or account.
                mSuperSDKCallback.onSuccess(Info.newBuilder()
                        .setCallbackType("GuestBinding")
                        .build());

                // The user id is set to the bound account first, then register and login events
                // are logged under the GuestBinding name before the activity finishes.
                LogEventManager logEventManager = new LogEventManager(GuestBindingActivity.this);
                logEventManager.logUserId(account);

                logEventManager.registerEvent("GuestBinding");
                logEventManager.loginEvent("GuestBinding");
                finish();
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                loadingDialog.dismiss();
                mLogger.showLog(0, "Call iCan bind api fail : " + errMsg);
                ErrorInfo errorInfo = new ErrorInfo(errCode, errMsg, GuestBindingActivity.this);
                mSuperSDKCallback.onFail(errorInfo);

                SuperSDKManager superSDK = SuperSDKManager.instance(GuestBindingActivity.this);
                // The alert is shown only when the SDK enables alerts; the callback has already
                // received the error either way.
                if (superSDK.isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), GuestBindingActivity.this, 1);
                }

            }
        });
    }
}
