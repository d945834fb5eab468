/*
 * Handles the mobile-number tab. onViewCreated fills in the last mobile and its country and
 * connects the country popup. startLogin checks the chosen country, then the mobile, then the
 * password. If all three are present, it stores them and calls AutoLoginApiManager.mobileLogin,
 * and a success ends in the shared loginSucceeded.
 */
package com.fenranix.auth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.api.manager.AutoLoginApiManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.SpinnerPopWindow;
import com.fenranix.auth.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Mobile number + password login (second tab of WecanLoginCenterActivity). Mobile, country code
 * and password are stored first, because AutoLoginApiManager.mobileLogin sends the stored ones.
 */
public class MobileLoginFragment extends LoginFragment {

    /**
     * The names StringUtils.getCountryCode knows.
     */
    public static final List<String> COUNTRIES = Arrays.asList("台灣/886", "香港/852", "馬來西亞/60", "新加坡/65", "澳門/853");

    private TextView tvCountryCode;
    private EditText etMobile;
    private EditText etPwd;
    /**
     * Assigned in onViewCreated before any click can happen, so its own item listener can dismiss
     * it.
     */
    private SpinnerPopWindow<String> countryPopWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvCountryCode = view.findViewById(R.id.tv_country_code);
        etMobile = view.findViewById(R.id.et_mobile);
        etPwd = view.findViewById(R.id.et_pwd);

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mActivity);
        // Fills in the last mobile that logged in successfully.
        etMobile.setText(sharedPreferencesUtils.getLastLoginMobile());
        // Selects each entry whose code matches the stored country code. If there is no match, the
        // text view keeps whatever the layout gave it.
        for (String country : COUNTRIES) {
            if (StringUtils.getCountryCode(country).equals(sharedPreferencesUtils.getCountryCode())) {
                tvCountryCode.setText(country);
            }
        }

        // Choosing an item writes its full text, which startLogin later both validates and turns
        // into a code.
        countryPopWindow = new SpinnerPopWindow<>(mActivity, COUNTRIES, (parent, v, position, id) -> {
            tvCountryCode.setText(COUNTRIES.get(position));
            countryPopWindow.dismiss();
        });
        // The list opens below the country field each time that field is tapped.
        tvCountryCode.setOnClickListener(v -> countryPopWindow.showAsDropDown(tvCountryCode));
        setLoginButton(view);
    }

    @Override
    protected void startLogin() {
        // The code is derived before validation; it is used only when the country check below
        // passes.
        String countryCode = StringUtils.getCountryCode(tvCountryCode.getText().toString());
        String mobile = etMobile.getText().toString();
        String password = etPwd.getText().toString();
        String message = "";
        // The shown text must equal one of the COUNTRIES entries exactly, so a placeholder left by
        // the layout gives the choose-country message.
        if (!COUNTRIES.contains(tvCountryCode.getText().toString())) {
            message = getString(R.string.sdk_please_choose_country);
        } else if (StringUtils.isEmpty(mobile)) {
            message = getString(R.string.sdk_please_input_mobile);
        } else if (StringUtils.isEmpty(password)) {
            message = getString(R.string.please_input_password);
        }
        if (showMistake(message)) {
            return;
        }

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mActivity);
        // Stored before the call because mobileLogin sends the stored values; if a check above
        // fails, nothing is written.
        sharedPreferencesUtils.setPhone(mobile);
        sharedPreferencesUtils.setCountryCode(countryCode);
        sharedPreferencesUtils.setPassword(password);

        // mobileLogin itself shows the alert of a failed login.
        new AutoLoginApiManager(mActivity).mobileLogin(mActivity, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                // The prefill mobile changes only on success.
                sharedPreferencesUtils.setLastLoginMobile(mobile);
                // Marks the session as mobile login for later automatic sign-in.
                loginSucceeded(sharedPreferencesUtils, SharedPreferencesUtils.LoginType.MOBILE, info);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // No alert is shown here, unlike the account tab.
                superSDKCallback.onFail(errorInfo);
            }
        });
    }
}
