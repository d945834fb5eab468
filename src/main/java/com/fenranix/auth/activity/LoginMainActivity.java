package com.fenranix.auth.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.signIn.SignInManager;

/**
 * The sign-in chooser: one button per way in. Account and visitor sign-in open their own screens
 * (which come back here on cancel), so the chooser closes behind them; the others finish here and
 * close the chooser when they succeed.
 */
public class LoginMainActivity extends BaseActivity {

    private final SignInManager signInManager = new SignInManager();
    private SuperSDKCallback superSDKCallback;

    private final SuperSDKCallback signInCallback = new SuperSDKCallback() {
        @Override
        public void onSuccess(Info info) {
            SuperSDKManager.mSuperSDKCallback = superSDKCallback;
            superSDKCallback.onSuccess(info);
            finish();
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            SuperSDKManager.mSuperSDKCallback = superSDKCallback;
            superSDKCallback.onFail(errorInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        superSDKCallback = SuperSDKManager.mSuperSDKCallback;

        findViewById(R.id.btn_login_ican).setOnClickListener(view -> openSignIn("ICan"));
        findViewById(R.id.btn_login_visitors).setOnClickListener(view -> openSignIn("Visitors"));
        findViewById(R.id.btn_login_guest).setOnClickListener(view -> signIn("Guest"));
        findViewById(R.id.btn_login_google).setOnClickListener(view -> signIn("Google"));
        findViewById(R.id.btn_login_facebook).setOnClickListener(view -> signIn("Facebook"));
        findViewById(R.id.btn_login_line).setOnClickListener(view -> signIn("Line"));
    }

    private void openSignIn(String loginType) {
        signInManager.createSignIn(loginType).signIn(this, superSDKCallback);
        finish();
    }

    private void signIn(String loginType) {
        // Google and LINE answer through SuperSDKManager.onActivityResult, which reports to
        // mSuperSDKCallback; the chooser's own callback stands there until the answer comes.
        SuperSDKManager.mSuperSDKCallback = signInCallback;
        signInManager.createSignIn(loginType).signIn(this, signInCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuperSDKManager.instance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
