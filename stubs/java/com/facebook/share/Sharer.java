/*
 * Stand-in for the Facebook SDK: the Sharer and the result of a share.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
