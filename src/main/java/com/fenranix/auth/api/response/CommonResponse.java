/*
 * Base reply that Gson fills from the JSON "status" and "message" keys; several replies extend it
 * to inherit both.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {
    @SerializedName("message")
    private String responseMessage;
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("status")
    private int responseStatus;

    public int getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }
}
