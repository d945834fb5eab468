package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * What the account and mobile login tabs share: the login button, the message of a mistake in what
 * was typed, and the end of a login that succeeded. The login type is stored only then, so later
 * starts log in again by themselves.
 */
public abstract class LoginFragment extends BaseFragment {

    protected Activity mActivity;
    protected SuperSDKCallback superSDKCallback;
    private long mLastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        superSDKCallback = SuperSDKManager.mSuperSDKCallback;
        mActivity = (Activity) context;
    }

    protected abstract void startLogin();

    protected void setLoginButton(View view) {
        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startLogin();
        });
    }

    /**
     * Shows the message, or reports it when alerts are off; false when there is no message.
     */
    protected boolean showMistake(String message) {
        if (message.isEmpty()) {
            return false;
        }
        if (SuperSDKManager.instance(mActivity).isShowAlert()) {
            showErrorMessage(message, 2);
        } else {
            superSDKCallback.onFail(new ErrorInfo("-1", message, mActivity));
        }
        return true;
    }

    protected void loginSucceeded(SharedPreferencesUtils sharedPreferencesUtils, String loginType, Info info) {
        sharedPreferencesUtils.setDecryptAccount(info.getDebugWhitelist());
        sharedPreferencesUtils.setLoginType(loginType);
        sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.NORMAL);
        sharedPreferencesUtils.setIsAutoLogin(true);
        superSDKCallback.onSuccess(info);
        mActivity.finish();
    }
}
