/*
 * Opens the Facebook share dialog for the link passed in the "url" extra as soon as the activity
 * is created, then reports the outcome to the static SuperSDKManager.mSuperSDKCallback and
 * finishes. A completed share reports an Info of type "FacebookShareLink". Cancel, error, or a
 * device where ShareLinkContent cannot be shown each report an ErrorInfo with code "-1". The share
 * result arrives through onActivityResult, which hands it to the CallbackManager registered in
 * setListener.
 */
package com.fenranix.auth.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

/**
 * Facebook 分享 activity
 */
public class FacebookSharing extends BaseActivity {
    /**
     * Created in init and fed by onActivityResult; without that forwarding, the share callbacks
     * registered below are never called.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        init();
        // The callback is registered before the dialog opens, so the result of the share is not
        // lost.
        setListener();
        shareDialogShow();
    }

    private void setContentView() {
        // screenOrientation: 0 橫向, 1 直向
        if ((SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) &&
                 (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) &&
                (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_facebook_sharing);
    }

    private void init() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(FacebookSharing.this);
        // The share link is read from the "url" intent extra and parsed into a Uri when the dialog
        // opens.
        url = getIntent().getStringExtra("url");
    }

    private void setListener() {

        /*  Implement FacebookCallback<Sharer.Result>  */
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                SuperSDKManager.mSuperSDKCallback.onSuccess(
                        Info.newBuilder()
                                .setCallbackType("FacebookShareLink")
                                .build());
                SuperSDKManager.mLogger.showLog(Log.VERBOSE, "分享成功");
                finish();
            }

            @Override
            public void onCancel() {
                SuperSDKManager.mSuperSDKCallback.onFail(
                        new ErrorInfo(
                                "-1",
                                "分享取消",
                                FacebookSharing.this));

                SuperSDKManager.mLogger.showLog(Log.VERBOSE, "分享取消");
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                SuperSDKManager.mSuperSDKCallback.onFail(
                        new ErrorInfo(
                                "-1",
                                "分享失敗",
                                FacebookSharing.this));

                SuperSDKManager.mLogger.showLog(0, error.getMessage());
                finish();
            }
        });

    }

    private void shareDialogShow() {
        // If the share dialog cannot show link content, the failure is reported right away and the
        // activity closes without opening anything.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);
        } else {
            SuperSDKManager.mSuperSDKCallback.onFail(
                    new ErrorInfo(
                            "-1",
                            "分享失敗",
                            FacebookSharing.this));
            SuperSDKManager.mLogger.showLog(0, "facebook share dialog error");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers the share result through this activity result, which the
        // CallbackManager turns into the callbacks above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
