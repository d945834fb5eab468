package com.fenranix.auth.api.response;

/**
 * Reply of the payment verify call: only the shared "status" and "message".
 */
public class GetData extends CommonResponse {
}
