/*
 * Base dialog fragment that keeps the attached context and shared logger and shows errors in a
 * fixed-size custom alert. Subclasses pass a style status, as the register fragment does with 1
 * and 2.
 */
package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.utils.CustomAlertDialog;

public class BaseFragment extends DialogFragment {

    private Context mContext;
    private Logger mLogger;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mLogger = SuperSDKManager.mLogger;
    }

    /**
     * Shows nothing while the host Activity is finishing. The context is cast to Activity, so it
     * must be one.
     */
    protected void showErrorMessage(String message, int status) {
        mLogger.showLog(3, "showErrorMessage method");
        if (!((Activity) mContext).isFinishing()) {
            new CustomAlertDialog.Builder(mContext)
                    .setCustomAlertDialogStyle(status)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .build().show();
        }
    }
}
