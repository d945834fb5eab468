/*
 * Purchase result callback: success with no data, or failure with an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface PurchaseCallback {

    void onSuccess();
    void onFail(ErrorInfo errorInfo);
}
