/*
 * Stand-in for the Facebook SDK: the share dialog. Showing link content opens
 * standin.StandInActivity for a result (request code SHARE_REQUEST_CODE), which answers at once;
 * the host passes the result to the CallbackManager, whose handler calls onSuccess, onCancel, or
 * onError (no answer).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import standin.StandInActivity;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 2002;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onError(new FacebookException("The share returned nothing"));
            } else {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(activity, StandInActivity.class);
        intent.putExtra("standin.facebook.url", String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
