/*
 * Login reply that Gson fills with status, message, a session string and a nested Info object; it
 * does not extend CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    /**
     * Gson builds an Info from the nested "info" JSON object; null when that key is absent.
     */
    @SerializedName("info")
    private Info infoData;
    @SerializedName("message")
    private String responseMessage;
    @SerializedName("session")
    private String responseSession;
    @SerializedName("status")
    private int responseStatus;

    public int getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public String getResponseSession() {
        return this.responseSession;
    }

    public Info getInfoData() {
        return this.infoData;
    }
}
