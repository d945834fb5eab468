package com.fenranix.auth.model;

/**
 * The fields read from a Play purchase's original JSON. The names are the JSON keys.
 */
public class OriginalJson {
    private String productId;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public String getProductId() {
        return productId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
