/*
 * A modal dialog that collects a six-character SMS code, sends it for verification and lets the
 * user request a new code after a countdown. It is built with a request map that resends reuse and
 * with the member Info. The caller must set an SmsOtpListener before the user taps anything,
 * because results, failures and cancels are all forwarded to it. SmsOtpApiManager makes the calls
 * and reports back through smsOtpApiManagerListener, which closes the loading dialog and then
 * either forwards the result or, after a resend, stores the refreshed Info for the next submit.
 * countdownRunnable, run by a main-looper Handler, keeps the resend button disabled while time is
 * above zero.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.manager.SmsOtpApiManager;
import com.fenranix.auth.api.response.Info;
import com.fenranix.auth.api.response.SmsOtpResponse;
import com.fenranix.auth.listener.SmsOtpApiManagerListener;
import com.fenranix.auth.listener.SmsOtpListener;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.StringUtils;

public class SmsOtpDialog extends Dialog {
    private final MapComponent mapComponent;
    private final Context context;

    private Info info;
    private SmsOtpListener<SmsOtpResponse> smsOtpCallBack;
    private final SmsOtpApiManager smsOtpApiManager;

    /**
     * One timestamp is shared by the back, resend and submit buttons and by the back key, so any
     * of them is ignored within one second of an accepted tap on another.
     */
    private long lastClickTime = 0;

    private Handler timeHandler;
    /**
     * Seconds left before a resend is allowed. It is reset to 30 on each resend and set to 0 when
     * a resend fails.
     */
    private int time = 30;
    private String resubmitHint;
    private String resubmit;

    private TextView tvTitle;
    private Button btnResubmit;
    private Button btnBack;
    private Button btnSubmit;
    private EditText etOtp;

    private LoadingDialog loadingDialog;

    public SmsOtpDialog(Context context, MapComponent mapComponent, Info info) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.mapComponent = mapComponent;
        this.info = info;

        this.smsOtpApiManager = new SmsOtpApiManager(context);
    }

    public SmsOtpDialog setSmsOtpListener(SmsOtpListener<SmsOtpResponse> smsOtpListener) {
        this.smsOtpCallBack = smsOtpListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        initViewText();
        initDialog();
        init();
        setListener();
    }

    private int getLayout() {
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return R.layout.activity_sms_otp_landscape;
        else return R.layout.activity_sms_otp_portrait;
    }

    private void initView() {
        this.tvTitle = findViewById(R.id.tv_title);
        this.btnResubmit = findViewById(R.id.btn_resubmit);
        this.btnBack = findViewById(R.id.btn_back);
        this.btnSubmit = findViewById(R.id.btn_submit);
        this.etOtp = findViewById(R.id.et_otp);
    }

    private void initViewText() {
        this.tvTitle.setText(LocaleManager.getLocalizedResources(context).getString(R.string.text_sms_verify));
        this.etOtp.setHint(LocaleManager.getLocalizedResources(context).getString(R.string.text_sms_verify_hint));
        this.btnSubmit.setText(LocaleManager.getLocalizedResources(context).getString(R.string.text_submit));
    }

    private void initDialog() {
        // Because the dialog is not cancelable, the back key and outside touches don't dismiss it.
        // The back key still reaches onBackPressed, which reports a cancel.
        this.setCancelable(false);
    }

    private void init() {
        this.resubmitHint = LocaleManager.getLocalizedResources(context).getString(R.string.text_sms_resubmit_hint);
        this.resubmit = LocaleManager.getLocalizedResources(context).getString(R.string.text_sms_resubmit);

        this.timeHandler = new Handler(Looper.getMainLooper());
        // Starts the first countdown as soon as the dialog is created.
        this.timeHandler.post(countdownRunnable);
    }

    private void setListener() {
        this.smsOtpApiManager.setSmsOtpApiManagerListener(smsOtpApiManagerListener);

        this.btnBack.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // Only reports the cancel; this handler does not dismiss the dialog.
            smsOtpCallBack.onCancel();
            SuperSDKManager.mLogger.showLog(2, "sms otp cancel");
        });

        this.btnResubmit.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            loadingDialogShow();

            // Restarts the countdown from 30 before the API call, so the button is disabled again
            // on the next tick.
            this.time = 30;
            this.timeHandler.post(countdownRunnable);
            this.smsOtpApiManager.callResubmitApi(getResubmitRequest().getMap());

            SuperSDKManager.mLogger.showLog(2, "resubmit sms otp");
        });

        this.btnSubmit.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // The loading dialog is shown before validation, so a rejected code has to dismiss it
            // again below.
            loadingDialogShow();

            String code = etOtp.getText().toString();
            if (isSmsOtpValidator(code)) {
                this.smsOtpApiManager.callSmsOtpApi(getSubmitRequest(code).getMap());

                SuperSDKManager.mLogger.showLog(2, "submit sms otp");
            } else {
                loadingDialogDismiss();
                showErrorMessage(LocaleManager.getLocalizedResources(context).getString(R.string.error_code_two), context, 2);
                SuperSDKManager.mLogger.showLog(0, "sms otp error");
            }
        });
    }

    // Reuses the original request with a fresh time and verify code
    private MapComponent getResubmitRequest() {
        // The old verify entry is removed first, and setTime refreshes the time, so the new hash
        // covers only the other fields. This changes the shared mapComponent in place.
        this.mapComponent.removeKey("verify");
        this.mapComponent.setTime();
        this.mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(this.mapComponent.getMap()));
        return this.mapComponent;
    }

    private MapComponent getSubmitRequest(String code) {
        MapComponent param = new MapComponent();

        param.setGameId(SuperSDKManager.gameID);
        param.setAccount(info.getMemberAccount());
        param.setCode(code);
        if (SuperSDKManager.ip != null) param.setIp(SuperSDKManager.ip);
        // Computed last, after every field including the optional ip, so the hash covers the whole
        // request.
        param.setVerify(EncryptionUtils.md5VerifyCode2(param.getMap()));

        return param;
    }

    // The code must be exactly six characters
    private boolean isSmsOtpValidator(String code) {
        boolean validator = false;
        if (!StringUtils.isEmpty(code)) {
            // Any six characters pass, digits or not: "123456" and "abcdef" are accepted, and
            // "12345" is rejected.
            if (code.length() == 6) validator = true;
        }
        return validator;
    }

    private final SmsOtpApiManagerListener<SmsOtpResponse> smsOtpApiManagerListener = new SmsOtpApiManagerListener<SmsOtpResponse>() {
        @Override
        public void onComplete(SmsOtpResponse smsOtpResponse) {
            loadingDialogDismiss();
            smsOtpCallBack.onComplete(smsOtpResponse);
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            loadingDialogDismiss();
            smsOtpCallBack.onFail(errorInfo);
        }

        @Override
        public void onRefresh(Info info) {
            loadingDialogDismiss();
            // A successful resend replaces the Info, so the next submit uses the new member
            // account.
            SmsOtpDialog.this.info = info;
        }

        @Override
        public void onRefreshFail(ErrorInfo errorInfo) {
            loadingDialogDismiss();
            // Setting time to 0 makes the next countdown tick re-enable the resend button at once.
            time = 0;
            smsOtpCallBack.onFail(errorInfo);
        }
    };

    // Counts down once per second before the resubmit button is enabled again
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                btnResubmit.setClickable(false);
                btnResubmit.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_btn_gray, null));
                // The text shows time - 1 before the decrement. Starting at 30, the ticks show 29,
                // 28 … 0 one second apart, and the tick after 0 enables the button, about 30
                // seconds in all.
                String resubmitText = String.format(resubmitHint, time - 1);
                btnResubmit.setText(resubmitText);
                time-- ;
                timeHandler.postDelayed(this, 1000);
            } else {
                btnResubmit.setClickable(true);
                btnResubmit.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_btn_green, null));
                btnResubmit.setText(resubmit);
            }
        }
    };

    private void showErrorMessage(String message, Context context, int alertStyle) {
        SuperSDKManager.mLogger.showLog(3, "Show error message method");
        // The context must be an Activity for this cast, and no alert is shown while that activity
        // is finishing.
        if (!((Activity) context).isFinishing()) {
            new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(alertStyle)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .build()
                    .show();
        }
    }

    private void loadingDialogShow() {
        // Each call creates a new loading dialog and replaces the field, so a dismiss reaches only
        // the most recent one.
        this.loadingDialog = DialogUtil.getLoadingDialog(context, context.getString(R.string.loading));
        this.loadingDialog.show();
    }

    private void loadingDialogDismiss() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The debounce is checked after super.onBackPressed, which does nothing here because the
        // dialog is not cancelable. Unlike the back button, this path allows a missing listener.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
        lastClickTime = SystemClock.elapsedRealtime();

        if (this.smsOtpCallBack != null) smsOtpCallBack.onCancel();
        SuperSDKManager.mLogger.showLog(2, "sms otp cancel");
    }
}
