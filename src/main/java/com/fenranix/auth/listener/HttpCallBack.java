package com.fenranix.auth.listener;

/**
 * Result of one server call made through ApiComponent. code is never null: the server's status as
 * text, or "-1" when the server could not be reached.
 */
public interface HttpCallBack {

    void onSuccess(Object response);

    void onFail(String code, String message);
}
