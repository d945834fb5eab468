/*
 * Factory that creates a LoadingDialog from the given context and message.
 */
package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.LoadingDialog;

public class DialogUtil {

    public static LoadingDialog getLoadingDialog(Context context, String msg) {
        return new LoadingDialog(context, msg);
    }
}
