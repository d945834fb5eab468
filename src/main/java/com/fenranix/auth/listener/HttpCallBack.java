package com.fenranix.auth.listener;

/**
 * Result of one server call made through ApiComponent. code is never null: the server's status as
 * text, the HTTP code of a reply that was not a success or had no body, or "-1" when the server
 * could not be reached.
 */
public interface HttpCallBack {

    void onSuccess(Object response);

    void onFail(String code, String message);
}
