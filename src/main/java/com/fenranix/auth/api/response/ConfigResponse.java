/*
 * Gson-mapped reply with country and ip, read from JSON keys of the same names.
 */
package com.fenranix.auth.api.response;

public class ConfigResponse {
    private String country;
    private String ip;

    public String getIp() {
        return this.ip;
    }

    public String getCountry() {
        return this.country;
    }
}
