/*
 * Main SDK result callback, where the register fragment reports Info on success and ErrorInfo on
 * failure.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

public interface SuperSDKCallback {

    void onSuccess(Info info);

    void onFail(ErrorInfo errorInfo);
}
