/*
 * Member verification outcome callback: an Info on completion, a cancel without data, or a failure
 * with an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

public interface MemberVerificationListener {
    void onComplete(Info info);
    void onCancel();
    void onFail(ErrorInfo errorInfo);
}
