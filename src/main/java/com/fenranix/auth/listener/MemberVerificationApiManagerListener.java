/*
 * Generic callback for member verification API calls: a typed result or an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface MemberVerificationApiManagerListener<T> {
    void onComplete(T t);
    void onFail(ErrorInfo errorInfo);
}
