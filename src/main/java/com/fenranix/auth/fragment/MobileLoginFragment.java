package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.manager.AutoLoginApiManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.SpinerPopWindow;
import com.fenranix.auth.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Mobile number + password login (second tab of WecanLoginCenterActivity). Mobile, country code
 * and password are stored first, because AutoLoginApiManager.mobileLogin sends the stored ones.
 */
public class MobileLoginFragment extends BaseFragment {

    /**
     * The names StringUtils.getCountryCode knows.
     */
    public static final List<String> COUNTRIES = Arrays.asList("台灣/886", "香港/852", "馬來西亞/60", "新加坡/65", "澳門/853");

    private TextView tvCountryCode;
    private EditText etMobile;
    private EditText etPwd;
    private Activity mActivity;
    private SuperSDKCallback superSDKCallback;
    private SpinerPopWindow<String> countryPopWindow;
    private long mLastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        superSDKCallback = SuperSDKManager.mSuperSDKCallback;
        mActivity = (Activity) context;
    }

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
        etMobile.setText(sharedPreferencesUtils.getLastLoginMobile());
        for (String country : COUNTRIES) {
            if (StringUtils.getCountryCode(country).equals(sharedPreferencesUtils.getCountryCode())) {
                tvCountryCode.setText(country);
            }
        }

        countryPopWindow = new SpinerPopWindow<>(mActivity, COUNTRIES, (parent, v, position, id) -> {
            tvCountryCode.setText(COUNTRIES.get(position));
            countryPopWindow.dismiss();
        });
        tvCountryCode.setOnClickListener(v -> countryPopWindow.showAsDropDown(tvCountryCode));

        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startLogin();
        });
    }

    private void startLogin() {
        String countryCode = StringUtils.getCountryCode(tvCountryCode.getText().toString());
        String mobile = etMobile.getText().toString();
        String password = etPwd.getText().toString();
        String message = "";
        if (!COUNTRIES.contains(tvCountryCode.getText().toString())) {
            message = getString(R.string.sdk_please_choose_country);
        } else if (StringUtils.isEmpty(mobile)) {
            message = getString(R.string.sdk_please_input_mobile);
        } else if (StringUtils.isEmpty(password)) {
            message = getString(R.string.please_input_password);
        }
        if (!message.isEmpty()) {
            if (SuperSDKManager.instance(mActivity).isShowAlert()) {
                showErrorMessage(message, 2);
            } else {
                superSDKCallback.onFail(new ErrorInfo("-1", message, mActivity));
            }
            return;
        }

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mActivity);
        sharedPreferencesUtils.setPhone(mobile);
        sharedPreferencesUtils.setCountryCode(countryCode);
        sharedPreferencesUtils.setPassword(password);

        // mobileLogin itself shows the alert of a failed login.
        new AutoLoginApiManager(mActivity).mobileLogin(mActivity, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                sharedPreferencesUtils.setLastLoginMobile(mobile);
                sharedPreferencesUtils.setLoginType(SharedPreferencesUtils.LoginType.MOBILE);
                sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.NORMAL);
                sharedPreferencesUtils.setIsAutoLogin(true);
                superSDKCallback.onSuccess(info);
                mActivity.finish();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                superSDKCallback.onFail(errorInfo);
            }
        });
    }
}
