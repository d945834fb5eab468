/*
 * Registers a new account from a dialog-style fragment. It picks a landscape or portrait layout,
 * then checks the account, password, confirmation and terms checkbox, and sends a signed request
 * through ApiComponent. On success it saves the account and session with SharedPreferencesUtils,
 * logs register and login events, hands an Info to the shared SuperSDKCallback and finishes the
 * host activity. On failure it reports an ErrorInfo and may show an alert. The onAttach fields
 * must be set before any view callback runs, and checkAccountValid fills the account and password
 * fields that startRegister then passes to callRegistApi.
 */
package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.MemberArticleActivity;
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

public class AccountRegisterFragment extends BaseFragment {

    /**
     * Base address of the terms page. onViewCreated appends a lan query whose value comes from
     * getParam.
     */
    private static final String COPYRIGHT_URL = "https://www.sdk-vendor.example/m_services";
    private static final String TW = "tw";
    private static final String JP = "jp";
    private static final String EN = "en";
    /**
     * Extra keys that openTerms puts on the intent, carrying the terms page address and its title.
     */
    private static final String INTENT_URL = "INTENT_URL";
    private static final String EXTRA_TITLE = "extra_title";

    /**
     * Inclusive length limits: an account needs 5 to 20 characters and a password 6 to 20. For
     * example, a 4-character account or a 21-character password fails checkAccountValid.
     */
    private static final int ACCOUNT_MINIMUM_LENGTH = 5;
    private static final int PASSWORD_MINIMUM_LENGTH = 6;
    private static final int MAXIMUM_LENGTH = 20;

    /**
     * Overwritten from the input fields on every checkAccountValid call. The url field is built
     * once in onViewCreated.
     */
    private String account;
    private String password;
    private String url;

    private EditText etAccount;
    private EditText etPwd;
    private EditText etCheckPwd;
    private CheckBox checkBox;
    private Context mContext;
    private Activity mActivity;
    private Logger mLogger;
    private SuperSDKCallback superSDKCallback;
    /**
     * Time of the last accepted register click in elapsedRealtime milliseconds. Starting at 0 lets
     * the first click through.
     */
    private long mLastClickTime = 0;

    /**
     * Caches the callback and logger from SuperSDKManager and casts the context to Activity, so
     * the host must be an Activity or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        superSDKCallback = SuperSDKManager.mSuperSDKCallback;
        mContext = context;
        mLogger = SuperSDKManager.mLogger;
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any stored orientation other than landscape gets the portrait layout.
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return inflater.inflate(R.layout.fragment_register_landscape, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_register_portrait, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        url = COPYRIGHT_URL
                + "?lan=" + getParam();

        checkBox = view.findViewById(R.id.checkBox);
        // Starting checked means the terms rule in checkAccountValid passes unless the user
        // unchecks the box.
        checkBox.setChecked(true);
        setCheckBoxText();

        etAccount = view.findViewById(R.id.et_account);
        etPwd = view.findViewById(R.id.et_pwd);
        etCheckPwd = view.findViewById(R.id.et_pwd2);

        ImageView ivEye = view.findViewById(R.id.iv_eye);
        // Shows the password as plain text only while the eye icon is held: DOWN reveals it and UP
        // masks it again. Returning true consumes DOWN, so the later UP is delivered here too.
        // Only the first password field is affected.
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
            }
            return true;
        });

        Button btnRegister = view.findViewById(R.id.btnregister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops clicks within 1000 ms of the last accepted one, so a second tap at 400 ms
                // is ignored and one press cannot start two register requests.
                if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mLogger.showLog(3, "Click register");
                startRegister();
            }
        });
    }

    /**
     * Builds the label from three localized pieces and makes only the middle piece clickable. For
     * example, a front of length 10 and a link of length 4 put the span over indices 10 to 14.
     */
    private void setCheckBoxText() {
        Resources resources = LocaleManager.getLocalizedResources(getActivity());
        String front = resources.getString(R.string.agree_and_read_front);
        String link = resources.getString(R.string.agree_and_read_link);
        String back = resources.getString(R.string.agree_and_read_back);

        String agree = front + link + back;
        SpannableString spannableString = new SpannableString(agree);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTerms();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getAdjustColor(R.color.urlBlue));
            }
        };
        spannableString.setSpan(clickableSpan, front.length(), front.length() + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkBox.setText(spannableString);
        // Without LinkMovementMethod the span would not receive clicks.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openTerms() {
        mLogger.showLog(3, "Click member");
        Intent i = new Intent(getActivity(), MemberArticleActivity.class);
        i.putExtra(EXTRA_TITLE, getResources().getString(R.string.member_article));
        i.putExtra(INTENT_URL, url);
        startActivity(i);
    }

    private String getParam() {
        // The tw check runs first, and any locale matching neither check falls back to en.
        if (LocaleManager.isTWLanguage()) {
            return TW;
        } else if (LocaleManager.isJPLanguage()) {
            return JP;
        } else {
            return EN;
        }
    }

    private void startRegister() {
        mLogger.showLog(3, "StartRegister method");
        // An empty message means every rule passed. Otherwise the message becomes a style-2 alert
        // when SuperSDKManager enables alerts, or is passed to the callback with code -1.
        if (StringUtils.isEmpty(checkAccountValid())) {
            callRegistApi(account, password);
        } else if (SuperSDKManager.instance(mContext).isShowAlert()) {
            showErrorMessage(new ErrorInfo("-1", checkAccountValid(), mContext).getErrorMessage(), 2);
        } else {
            superSDKCallback.onFail(new ErrorInfo("-1", checkAccountValid(), mContext));
        }
    }

    /**
     * Reads all three fields and returns the message of the first failing rule, in this order:
     * empty account, empty password, account length, password length, mismatch, unchecked terms.
     * For example, account abc with a valid password returns the account range message.
     */
    private String checkAccountValid() {
        mLogger.showLog(3, "CheckAccountValid method");
        String confirmPsw = etCheckPwd.getText().toString();
        account = etAccount.getText().toString();
        password = etPwd.getText().toString();
        if (StringUtils.isEmpty(account)) {
            return getString(R.string.please_input_account);
        } else if (StringUtils.isEmpty(password)) {
            return getString(R.string.please_input_password);
        } else if (account.length() < ACCOUNT_MINIMUM_LENGTH || account.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_account_range);
        } else if (password.length() < PASSWORD_MINIMUM_LENGTH || password.length() > MAXIMUM_LENGTH) {
            return getString(R.string.input_password_range);
        } else if (!password.equals(confirmPsw)) {
            return getString(R.string.check_password_diff);
        } else if (!checkBox.isChecked()) {
            return getString(R.string.agree_terms);
        } else {
            return "";
        }
    }

    private void callRegistApi(String account, String password) {
        mLogger.showLog(3, "CallRegistApi method");
        // Returns without sending any request when ICanUtil.isGooglePlayServicesAvailable reports
        // false.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, mContext)) {
            return;
        }
        MapComponent regBindComponent = new MapComponent();
        regBindComponent.setGameId(SuperSDKManager.gameID);
        regBindComponent.setAccount(account);
        regBindComponent.setPassword(password);
        regBindComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        // The ip is added only when SuperSDKManager has one.
        if (SuperSDKManager.ip != null) {
            regBindComponent.setIp(SuperSDKManager.ip);
        }
        // The verify code is computed from the map after every other field is set, so a field
        // added below this line would not be part of that computation.
        regBindComponent.setVerify(EncryptionUtils.md5VerifyCode2(regBindComponent.getMap()));

        // Shown until the request ends; both callbacks dismiss it first.
        LoadingDialog dialog = DialogUtil.getLoadingDialog(mContext, getString(R.string.loading));
        dialog.show();

        ApiComponent apiComponent = new ApiComponent(mContext, mLogger);
        apiComponent.regBindApi(regBindComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                mLogger.showLog(2, "Call Wecan API Register success ");

                LoginResponse apiResponse = (LoginResponse) response;
                String session;

                // A response without info data counts as a failure with code -3 and the server
                // error message, and the activity stays open.
                if (apiResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", mActivity.getString(R.string.server_error), mContext));
                    mLogger.showLog(0, "Json info data is null !!");
                } else {
                    session = apiResponse.getResponseSession();
                    String decryptMemberAccount = apiResponse.getInfoData().getMemberAccount();

                    // Stores the login state so later sessions can auto-login with this account as
                    // the last one used.
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mContext);
                    sharedPreferencesUtils.setDecryptAccount(decryptMemberAccount);
                    sharedPreferencesUtils.setPassword(password);
                    sharedPreferencesUtils.setGameAccount(account);
                    sharedPreferencesUtils.setIsAutoLogin(true);
                    sharedPreferencesUtils.setLastLoginAccount(decryptMemberAccount);
                    sharedPreferencesUtils.setLoginType(SharedPreferencesUtils.LoginType.WECAN);
                    sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.NORMAL);
                    sharedPreferencesUtils.setSession(session);

                    LogEventManager logEventManager = new LogEventManager(mContext);
                    logEventManager.logUserId(decryptMemberAccount);
                    logEventManager.registerEvent("wecan");
                    logEventManager.loginEvent("wecan");
                    // Reports success with callback type Register, the session and the member
                    // account, which is also passed as the debug whitelist value. It then finishes
                    // the host activity to end the register flow.
                    superSDKCallback.onSuccess(Info.newBuilder().setCallbackType("Register").setSession(session).setDecryptAccount(decryptMemberAccount).setDebugWhitelist(decryptMemberAccount).build());
                    mActivity.finish();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                dialog.dismiss();
                mLogger.showLog(0, "Call Wecan APIRegister fail : " + errorMessage);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, mContext);
                superSDKCallback.onFail(errorInfo);
                if (SuperSDKManager.instance(mContext).isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), 1);
                }
            }
        });
    }

    private int getAdjustColor(int color) {
        mLogger.showLog(3, "GetAdjustColor method");
        // Context.getColor exists from API 23 (M), so older versions use Resources.getColor
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().getColor(color);
        } else {
            return getResources().getColor(color);
        }
    }
}
