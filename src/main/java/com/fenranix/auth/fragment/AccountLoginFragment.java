/*
 * Handles the account-and-password tab. startLogin checks the two fields and reports the first
 * empty one through showMistake. It then stores the credentials and calls
 * AutoLoginApiManager.wecanLogin. A success goes to the shared loginSucceeded; a failure is passed
 * to the game's callback.
 */
package com.fenranix.auth.fragment;

import android.os.Bundle;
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
 * stored first, because AutoLoginApiManager.wecanLogin sends the stored ones.
 */
public class AccountLoginFragment extends LoginFragment {

    private EditText etAccount;
    private EditText etPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etAccount = view.findViewById(R.id.et_account);
        etPwd = view.findViewById(R.id.et_pwd);
        // Fills in the account that last logged in successfully, so that returning users only type
        // the password.
        etAccount.setText(new SharedPreferencesUtils(mActivity).getLastLoginAccount());
        setLoginButton(view);
    }

    @Override
    protected void startLogin() {
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        // An empty message means nothing is wrong. The account is checked before the password, so
        // only the first problem is shown.
        String message = "";
        if (StringUtils.isEmpty(account)) {
            message = getString(R.string.please_input_account);
        } else if (StringUtils.isEmpty(password)) {
            message = getString(R.string.please_input_password);
        }
        // When showMistake has reported a problem, the login stops here and nothing is stored.
        if (showMistake(message)) {
            return;
        }

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(mActivity);
        sharedPreferencesUtils.setGameAccount(account);
        sharedPreferencesUtils.setPassword(password);

        new AutoLoginApiManager(mActivity).wecanLogin(mActivity, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                // The prefill account changes only on success, so a failed try does not replace
                // the one that last worked.
                sharedPreferencesUtils.setLastLoginAccount(account);
                // Marks the session as account login for later automatic sign-in, then closes the
                // login screen.
                loginSucceeded(sharedPreferencesUtils, SharedPreferencesUtils.LoginType.WECAN, info);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // The game is told about the failure before the alert shows, and the screen stays
                // open so the user can try again.
                superSDKCallback.onFail(errorInfo);
                if (SuperSDKManager.instance(mActivity).isShowAlert()) {
                    // Type 1 here, while showMistake uses type 2 for input problems.
                    showErrorMessage(errorInfo.getErrorMessage(), 1);
                }
            }
        });
    }
}
