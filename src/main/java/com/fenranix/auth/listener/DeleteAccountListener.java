/*
 * Delete-account callback with three outcomes: done, cancelled, or failed with an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface DeleteAccountListener {
    void onComplete();
    void onCancel();
    void onFail(ErrorInfo errorInfo);
}
