/*
 * Generic SMS OTP API callback with a result and a failure. Its refresh outcomes carry the
 * api.response Info, not the callback-model Info.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.api.response.Info;
import com.fenranix.auth.model.callback.ErrorInfo;

public interface SmsOtpApiManagerListener<T> {
    void onComplete(T t);

    void onFail(ErrorInfo errorInfo);

    void onRefresh(Info info);

    void onRefreshFail(ErrorInfo errorInfo);
}
