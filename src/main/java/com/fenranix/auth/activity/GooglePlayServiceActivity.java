/*
 * Signs the player in to Google Play Games as soon as the activity opens, then exchanges the
 * signed-in player's id for an SDK session through the login API. Control passes from the sign-in
 * intent to onActivityResult, then onConnected, then the player lookup, then
 * callSuperGooglePlayApi. A successful login reports the session and account to the SDK callback,
 * stores them for automatic login and finishes. Sign-in, player and API failures go to the same
 * callback and usually also show an alert whose dismissal finishes the activity. The logger and
 * callback come from SuperSDKManager's static fields and are used without null checks.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Task;
import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

public class GooglePlayServiceActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so results
     * from any other launched activity are ignored.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Built in onCreate with the default games sign-in options; it is the only source of the
     * sign-in intent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set once sign-in succeeds and cleared by onDisconnected when sign-in fails.
     */
    private PlayersClient mPlayersClient;

    private SuperSDKCallback mSuperSDKCallback;
    private Logger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play_service);

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        mLogger = SuperSDKManager.mLogger;
        mSuperSDKCallback = SuperSDKManager.mSuperSDKCallback;

        // Sign-in starts at once, so this layout only sits behind the Google sign-in screen.
        startSignInIntent();
    }

    private void startSignInIntent() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mLogger.showLog(2, "onActivityResult  requestCode = " + requestCode);

        if (requestCode == RC_SIGN_IN) {
            // The returned task is already complete; getResult(ApiException.class) rethrows a
            // failed sign-in as ApiException, so a user cancel also lands in the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                onConnected(signInAccount);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // Falls back to a localized generic message when the exception carries no text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                // Drops the players client and tells the caller before the dialog appears;
                // dismissing the dialog finishes the activity.
                onDisconnected();
                mSuperSDKCallback.onFail(new ErrorInfo("-1", message, this));
                showErrorMessage(message, this, 2);
            }
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mLogger.showLog(2, "onConnected(): connected to Google APIs");
        // The client is bound to the signed-in account; the current player's id becomes the mid
        // sent to the login API.
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

        mPlayersClient.getCurrentPlayer()
                .addOnCompleteListener(task -> {

                    if (task.isSuccessful()) {
                        // A successful lookup with no player ends the activity without any
                        // callback to the caller.
                        if (task.getResult() == null) {
                            mLogger.showLog(0, "result is null");
                            finish();
                        } else {
                            String mid = task.getResult().getPlayerId();
                            callSuperGooglePlayApi(mid);
                        }
                    } else {
                        Exception e = task.getException();
                        // Lookup failures go through handleException, which reports to the
                        // callback and shows an alert.
                        handleException(e, getString(R.string.players_exception));
                    }
                });
    }

    private void onDisconnected() {
        mLogger.showLog(2, "onDisconnected()");
        mPlayersClient = null;
    }

    private void callSuperGooglePlayApi(String mid) {
        mLogger.showLog(3, "callGooglePlayServiceLogin method");

        // Returns before any network call when the Play Services check fails; the check is given
        // the SDK callback and this activity.
        if (!ICanUtil.isGooglePlayServicesAvailable(mSuperSDKCallback, this)) {
            return;
        }

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setMid(mid);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        // The verify value is computed from the map as it stands here, so it covers game id, mid
        // and device id; any new field must be set before this line.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));


        LoadingDialog loadingDialog = DialogUtil.getLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        ApiComponent api = new ApiComponent(this, mLogger);
        api.loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                loadingDialog.dismiss();
                mLogger.showLog(3, "Call GooglePlayService API login success ");
                // The cast relies on loginApi delivering a LoginResponse on success.
                LoginResponse response = (LoginResponse) data;

                // A response with no info data is reported as code -3 with the server-error text,
                // and the activity finishes without an alert.
                if (response.getInfoData() == null) {
                    mSuperSDKCallback.onFail(new ErrorInfo("-3", getString(R.string.server_error), GooglePlayServiceActivity.this));
                    finish();
                    return;
                }

                String session = response.getResponseSession();
                String account = response.getInfoData().getMemberAccount();
                mLogger.showLog(1, "account = " + account);

                mSuperSDKCallback.onSuccess(Info.newBuilder()
                        .setCallbackType("GooglePlayGame")
                        .setSession(session)
                        .setDecryptAccount(account).setDebugWhitelist(account)
                        .build());

                // Stores account, mid, login type, auto-login flag and session after the caller
                // has already been told of the success.
                SharedPreferencesUtils SPUtils = new SharedPreferencesUtils(getBaseContext());
                SPUtils.setDecryptAccount(account);
                SPUtils.setMid(mid);
                SPUtils.setLoginType(SharedPreferencesUtils.LoginType.GOOGLE_PLAY_GAME);
                SPUtils.setIsAutoLogin(true);
                SPUtils.setSession(session);

                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                mLogger.showLog(0, "Call google play service login api fail : " + errorMessage);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, GooglePlayServiceActivity.this);

                mSuperSDKCallback.onFail(errorInfo);

                SuperSDKManager superSDK = SuperSDKManager.instance(GooglePlayServiceActivity.this);
                // The alert is shown only when the SDK enables alerts; dismissing it finishes the
                // activity.
                if (superSDK.isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), GooglePlayServiceActivity.this, 1);
                }

            }
        });
    }

    @Override
    protected void showErrorMessage(String message, Context context, int type) {
        mLogger.showLog(3, "showErrorMessage method");
        // No dialog is built for an activity that is already finishing; the cast requires callers
        // to pass an Activity.
        if (!((Activity) context).isFinishing()) {
            CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(type)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .setCustomAlertDialogListener(this::finish)
                    .build();
            alertDialog.show();
        }
    }

    private void handleException(Exception e, String details) {
        // Stays 0 unless the exception is an ApiException.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // Details, status and the exception's string form are formatted into a localized template;
        // an ApiException with status 7 gives 7, and any other exception gives 0.
        String message = getString(R.string.status_exception_error, details, status, e);

        mSuperSDKCallback.onFail(new ErrorInfo("-1", message, this));
        showErrorMessage(message, this, 2);
    }
}
