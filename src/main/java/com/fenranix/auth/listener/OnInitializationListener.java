/*
 * Initialization callback that reports only completion or failure, with no details either way.
 */
package com.fenranix.auth.listener;

public interface OnInitializationListener {
    void onComplete();
    void onFail();
}
