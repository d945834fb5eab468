/*
 * Callback for the delete-account API: completion without data, or an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface DeleteAccountApiManagerListener {
    void onComplete();
    void onFail(ErrorInfo errorInfo);
}
