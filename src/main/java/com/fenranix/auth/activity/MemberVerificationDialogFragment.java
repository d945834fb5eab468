/*
 * Verifies a member's mobile or e-mail. When the view is created it asks the server for the
 * current status and writes it into the status line. The type spinner's position (0 prompt, 1
 * mobile, 2 e-mail) decides which input shows; send-code and verify read that same position, check
 * the input, build a signed request map and set a listener on the api manager before calling it.
 * Success, failure and cancel reach the host through memberVerificationListener, except that a
 * sent code is only shown in an alert. Each button ignores presses within one second of the last
 * accepted one.
 */
package com.fenranix.auth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.CountryOptionListAdapter;
import com.fenranix.auth.adapter.VerificationOptionListAdapter;
import com.fenranix.auth.api.manager.MemberVerificationApiManager;
import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;
import com.fenranix.auth.fragment.MobileLoginFragment;
import com.fenranix.auth.listener.MemberVerificationApiManagerListener;
import com.fenranix.auth.listener.MemberVerificationListener;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.resource.WecanCallbackType;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

import java.util.Arrays;

/**
 * 密匣信箱: shows whether the member's mobile and e-mail are verified, and verifies one of them
 * with a code sent to it. A verified mobile completes with "MobileVerified"; a verified e-mail
 * completes without a callback type.
 */
public class MemberVerificationDialogFragment extends DialogFragment {
    /**
     * Equal to the spinner positions, since position 0 is the choose-a-type prompt, so the
     * selected position is compared directly.
     */
    private static final int MOBILE = 1;
    private static final int EMAIL = 2;

    /**
     * Must be an Activity: showMessage casts it, and it also feeds the adapters and the stored
     * account lookup.
     */
    private final Context context;
    private final MemberVerificationApiManager memberVerificationApiManager;
    /**
     * Set by the host before showing; cancel, failures and the final result all go through it.
     */
    private MemberVerificationListener memberVerificationListener;

    private TextView tvStatus;
    private Spinner spVerificationType;
    private Spinner spCountry;
    private View llMobile;
    private EditText etMobile;
    private EditText etCode;
    private EditText etEmail;

    /**
     * 1 means verified; both stay 0 until the status call answers, and verify passes them on for
     * the side not being verified now.
     */
    private int mobileValidation;
    private int emailValidation;
    /**
     * Measured on elapsedRealtime, so changes to the wall clock do not affect throttling.
     */
    private long lastClickTime = 0;

    @SuppressLint("ValidFragment")
    public MemberVerificationDialogFragment(Context context) {
        this.context = context;
        memberVerificationApiManager = new MemberVerificationApiManager(context);
    }

    /**
     * Used by the fragment manager when it recreates the activity. Such a dialog has neither
     * context nor listener, so it closes itself in onCreate.
     */
    public MemberVerificationDialogFragment() {
        this(null);
    }

    public MemberVerificationDialogFragment setMemberVerificationListener(MemberVerificationListener memberVerificationListener) {
        this.memberVerificationListener = memberVerificationListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        setCancelable(false);
        // A recreated dialog has no context to work with, so it closes itself at once.
        if (context == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_member_verification, container, false);
        tvStatus = rootView.findViewById(R.id.tv_status);
        spVerificationType = rootView.findViewById(R.id.sp_verification_type);
        spCountry = rootView.findViewById(R.id.sp_country);
        llMobile = rootView.findViewById(R.id.ll_mobile);
        etMobile = rootView.findViewById(R.id.et_mobile);
        etCode = rootView.findViewById(R.id.et_code);
        etEmail = rootView.findViewById(R.id.et_email);

        // The order of these three strings fixes the positions MOBILE and EMAIL refer to.
        VerificationOptionListAdapter typeAdapter = new VerificationOptionListAdapter(context, android.R.layout.simple_spinner_item,
                Arrays.asList(getString(R.string.sdk_member_verification_choose_type),
                        getString(R.string.sdk_member_verification_mobile),
                        getString(R.string.sdk_member_verification_email)));
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVerificationType.setAdapter(typeAdapter);
        spVerificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides both inputs, leaving only the prompt.
                llMobile.setVisibility(position == MOBILE ? View.VISIBLE : View.GONE);
                etEmail.setVisibility(position == EMAIL ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Uses the same country list as mobile login, so country codes match.
        spCountry.setAdapter(new CountryOptionListAdapter(context, android.R.layout.simple_spinner_dropdown_item, MobileLoginFragment.COUNTRIES));

        rootView.findViewById(R.id.btn_send_code).setOnClickListener(view -> {
            if (isFastClick()) return;
            sendCode();
        });
        rootView.findViewById(R.id.btn_verify).setOnClickListener(view -> {
            if (isFastClick()) return;
            verify();
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            if (isFastClick()) return;
            memberVerificationListener.onCancel();
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before the call so an answer can't arrive with nothing to receive
        // it.
        memberVerificationApiManager.setVerificationStatusListener(new MemberVerificationApiManagerListener<ValidationStatusResponse>() {
            @Override
            public void onComplete(ValidationStatusResponse response) {
                mobileValidation = response.getMobileValidation();
                emailValidation = response.getEmailValidation();
                // Fills a two-placeholder string, mobile first and e-mail second, each as verified
                // or not verified.
                tvStatus.setText(getString(R.string.sdk_member_verification_status,
                        getString(mobileValidation == 1 ? R.string.sdk_verified : R.string.sdk_not_verified),
                        getString(emailValidation == 1 ? R.string.sdk_verified : R.string.sdk_not_verified)));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // A status failure goes to the host only; no alert is shown here.
                memberVerificationListener.onFail(errorInfo);
            }
        });
        MapComponent mapComponent = getMapComponent();
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));
        memberVerificationApiManager.callVerificationStatusApi(mapComponent.getMap());
    }

    private void sendCode() {
        int type = spVerificationType.getSelectedItemPosition();
        // Empty means the input is fine; anything else is the prompt to show.
        String message = getInputError(type);
        if (!message.isEmpty()) {
            showMessage(message, 2);
            return;
        }
        MapComponent mapComponent = getMapComponent();
        if (type == MOBILE) {
            // Country code comes from the selected country's text; any other type reaching the
            // else branch is e-mail, because position 0 was already rejected.
            mapComponent.setCountryCode(StringUtils.getCountryCode((String) spCountry.getSelectedItem()));
            mapComponent.setMobileNumber(etMobile.getText().toString());
        } else {
            mapComponent.setEmail(etEmail.getText().toString());
        }
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        // Replaced on every accepted press, so only the latest request's listener is set.
        memberVerificationApiManager.setSmsVerificationCodeListener(new MemberVerificationApiManagerListener<CommonResponse>() {
            @Override
            public void onComplete(CommonResponse commonResponse) {
                // Style 3 for the sent notice, 2 for input problems and 1 for server errors, as
                // passed in this class.
                showMessage(getString(R.string.sdk_member_verification_code_sent), 3);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                memberVerificationListener.onFail(errorInfo);
                showMessage(errorInfo.getErrorMessage(), 1);
            }
        });
        memberVerificationApiManager.callSmsVerificationCodeApi(mapComponent.getMap());
    }

    private void verify() {
        int type = spVerificationType.getSelectedItemPosition();
        String message = getInputError(type);
        // The code is checked only when the field is filled, and it must be exactly 6 characters:
        // "12345" gives the please-input-code prompt.
        if (message.isEmpty() && etCode.getText().length() != 6) {
            message = getString(R.string.sdk_please_input_code);
        }
        if (!message.isEmpty()) {
            showMessage(message, 2);
            return;
        }

        MapComponent mapComponent = getMapComponent();
        // The server gets a type name and its value; only a mobile also gets a country code.
        mapComponent.setType(type == MOBILE ? "mobile" : "email");
        mapComponent.setValue((type == MOBILE ? etMobile : etEmail).getText().toString());
        if (type == MOBILE) {
            mapComponent.setCountryCode(StringUtils.getCountryCode((String) spCountry.getSelectedItem()));
        }
        mapComponent.setCode(etCode.getText().toString());
        // Signed last, after the code, so the verify value covers every field.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        memberVerificationApiManager.setVerificationListener(new MemberVerificationApiManagerListener<CommonResponse>() {
            // Reports the side just verified as 1 and keeps the other from the status call:
            // verifying e-mail with status mobile 1, e-mail 0 reports mobile 1, e-mail 1.
            @Override
            public void onComplete(CommonResponse commonResponse) {
                // Only a verified mobile has a callback type the game is told of.
                memberVerificationListener.onComplete(Info.newBuilder()
                        .setCallbackType(type == MOBILE ? WecanCallbackType.MOBILE_VERIFIED : null)
                        .setMobileValidation(type == MOBILE ? 1 : mobileValidation)
                        .setEmailValidation(type == EMAIL ? 1 : emailValidation)
                        .build());
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // The host hears of the failure and the player also sees it as an alert.
                memberVerificationListener.onFail(errorInfo);
                showMessage(errorInfo.getErrorMessage(), 1);
            }
        });
        memberVerificationApiManager.callVerificationApi(mapComponent.getMap());
    }

    /**
     * Returns an empty string when the selected input is filled; position 0 always returns the
     * choose-type prompt.
     */
    private String getInputError(int type) {
        if (type == MOBILE) {
            return StringUtils.isEmpty(etMobile.getText().toString()) ? getString(R.string.sdk_please_input_mobile) : "";
        } else if (type == EMAIL) {
            return StringUtils.isEmpty(etEmail.getText().toString()) ? getString(R.string.sdk_please_input_email) : "";
        }
        return getString(R.string.sdk_member_verification_choose_type);
    }

    /**
     * game_id, account, [ip]; the caller adds its own fields and then the verify code.
     */
    private MapComponent getMapComponent() {
        // Builds a new preferences reader each time, so the account is the one stored at the
        // moment of the call.
        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setAccount(new SharedPreferencesUtils(context).getDecryptAccount());
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        return mapComponent;
    }

    private boolean isFastClick() {
        // Rejected presses don't move the window: an accepted press at 5000 ms makes 5600 ms
        // return true, while 6100 ms is accepted and becomes the new mark.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    private void showMessage(String message, int style) {
        // Same guard as the base activity's error dialog: skip showing it on a finishing activity.
        if (!((Activity) context).isFinishing()) {
            new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(style)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .build()
                    .show();
        }
    }
}
