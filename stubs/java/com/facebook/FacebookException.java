/*
 * Stand-in for the Facebook SDK: its exception.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
