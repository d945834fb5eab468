/*
 * Gson-mapped reply whose code, id and msg come from JSON keys of the same names, all kept as
 * strings.
 */
package com.fenranix.auth.api.response;

public class OrderIdForRewardedAdResponse {
    private String code;
    private String id;
    private String msg;

    public String getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
