/*
 * Maps "status" and "message" the same way CommonResponse does, but declares the fields itself, so
 * it is not a CommonResponse subtype.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class DeleteAccountResponse {
    @SerializedName("message")
    private String responseMessage;
    @SerializedName("status")
    private int responseStatus;

    public int getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }
}
