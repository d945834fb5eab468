package com.fenranix.auth;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.sdk_loading_dialog);
        ((TextView) findViewById(R.id.tv_loading_message)).setText(msg);
        setCancelable(false);
    }
}
