/*
 * Gson-mapped reply with status, message and a "mobile" string; it declares its own fields instead
 * of extending CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class IsAuthResponse {
    @SerializedName("message")
    private String responseMessage;
    @SerializedName("status")
    private int responseStatus;
    /**
     * Filled from the JSON key "mobile"; null if the reply omits it.
     */
    @SerializedName("mobile")
    private String responsemobile;

    public int getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public String getResponsemobile() {
        return this.responsemobile;
    }
}
