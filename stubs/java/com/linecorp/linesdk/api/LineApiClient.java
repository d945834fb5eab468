/*
 * Stand-in for the LINE SDK: the LINE API client.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;

public interface LineApiClient {
    LineApiResponse<?> logout();

    LineApiResponse<LineAccessToken> refreshAccessToken();
}
