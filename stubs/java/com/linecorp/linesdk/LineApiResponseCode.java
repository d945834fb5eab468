/*
 * Stand-in for the LINE SDK: the outcome of a LINE call.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
