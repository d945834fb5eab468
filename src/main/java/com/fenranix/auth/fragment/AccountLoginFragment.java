package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.manager.AutoLoginApiManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

/**
 * Account + password login (first tab of WecanLoginCenterActivity). The account and password are
 * stored first, because AutoLoginApiManager.wecanLogin sends the stored ones; the login type is
 * stored once the login succeeds, so later starts log in again by themselves.
 */
public class AccountLoginFragment extends BaseFragment {

    private EditText etAccount;
    private EditText etPwd;
    private Activity mActivity;
    private SuperSDKCallback superSDKCallback;
    private long mLastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        superSDKCallback = SuperSDKManager.mSuperSDKCallback;
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etAccount = view.findViewById(R.id.et_account);
        etPwd = view.findViewById(R.id.et_pwd);
        etAccount.setText(new SharedPreferencesUtils(mActivity).getLastLoginAccount());

        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startLogin();
        });
    }

    private void startLogin() {
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        String message = "";
        if (StringUtils.isEmpty(account)) {
            message = getString(R.string.please_input_account);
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
        sharedPreferencesUtils.setGameAccount(account);
        sharedPreferencesUtils.setPassword(password);

        new AutoLoginApiManager(mActivity).wecanLogin(mActivity, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                sharedPreferencesUtils.setDecryptAccount(info.getDebugWhitelist());
                sharedPreferencesUtils.setLastLoginAccount(account);
                sharedPreferencesUtils.setLoginType(SharedPreferencesUtils.LoginType.WECAN);
                sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.NORMAL);
                sharedPreferencesUtils.setIsAutoLogin(true);
                superSDKCallback.onSuccess(info);
                mActivity.finish();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                superSDKCallback.onFail(errorInfo);
                if (SuperSDKManager.instance(mActivity).isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), 1);
                }
            }
        });
    }
}
