/*
 * Generic callback for AIHelp API calls, delivering a typed result or an ErrorInfo.
 */
package com.fenranix.auth.listener;

import com.fenranix.auth.model.callback.ErrorInfo;

public interface AIHelpApiManagerListener<T> {
    void onComplete(T t);
    void onFail(ErrorInfo errorInfo);
}
