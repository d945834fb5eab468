/*
 * Account details nested under the "info" key of LoginResponse and SmsOtpResponse: a member
 * account, a guest flag and a guest id.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("account")
    private String memberAccount;
    /**
     * An int flag, not a boolean; 0 when the key is missing.
     */
    @SerializedName("guest")
    private int isGuest;
    @SerializedName("guestid")
    private String guestId;

    public String getMemberAccount() {
        return this.memberAccount;
    }

    public int getIsGuest() {
        return this.isGuest;
    }

    public String getGuestId() {
        return this.guestId;
    }
}
