package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the member's mobile and e-mail are verified; 0 when the key is missing.
 */
public class ValidationStatusResponse extends CommonResponse {
    @SerializedName("mobile_validation")
    private int mobileValidation;
    @SerializedName("email_validation")
    private int emailValidation;

    public int getMobileValidation() {
        return this.mobileValidation;
    }

    public int getEmailValidation() {
        return this.emailValidation;
    }
}
