/*
 * Gson-mapped reply carrying an account, a user tag array and a verify string, plus the status and
 * message inherited from CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class AIHelpUserTagsResponse extends CommonResponse {
    @SerializedName("a")
    private String account;
    private String[] userTags;
    @SerializedName("v")
    private String verify;

    public String[] getUserTags() {
        return this.userTags;
    }

    public String getAccount() {
        return this.account;
    }

    public String getVerify() {
        return this.verify;
    }
}
