/*
 * Reply carrying a "session" string and nested "info" account details, plus status and message
 * inherited from CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class SmsOtpResponse extends CommonResponse {
    @SerializedName("info")
    private Info infoData;
    @SerializedName("session")
    private String session;

    public String getSession() {
        return this.session;
    }

    public Info getInfoData() {
        return this.infoData;
    }
}
