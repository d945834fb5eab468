/*
 * SMS OTP flow callback: a typed result, a cancel, or a failure with an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface SmsOtpListener<T> {
    void onComplete(T t);

    void onCancel();

    void onFail(ErrorInfo errorInfo);
}
