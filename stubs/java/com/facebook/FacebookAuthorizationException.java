/*
 * Stand-in for the Facebook SDK: a login that ended without an authorization.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
