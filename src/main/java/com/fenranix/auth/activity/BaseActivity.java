/*
 * Base for the SDK's activities: each wraps its base context through SuperSDKBaseContextWrapper
 * and can show an error dialog.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.wrapper.SuperSDKBaseContextWrapper;

/**
 * The SDK's screens: they show the SDK language and report errors in a CustomAlertDialog.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SuperSDKBaseContextWrapper.wrap(newBase));
    }

    protected void showErrorMessage(String message, Context context, int type) {
        SuperSDKManager.mLogger.showLog(3, "showErrorMessage method");
        // The context is cast to Activity, so callers must pass an activity; no dialog is built
        // for one already finishing, whose window is going away.
        if (!((Activity) context).isFinishing()) {
            new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(type)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .build().show();
        }
    }
}
