package com.fenranix.auth.model;

public class PurchasingInfoRecord {
    private final OriginalJson originalJson;
    private final ObfuscatedAccountId obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final String productId;
    private final String inappPurchaseData;
    private final String inappDataSignature;

    private PurchasingInfoRecord(Builder builder) {
        this.originalJson = builder.originalJson;
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
        this.obfuscatedProfileId = builder.obfuscatedProfileId;
        this.productId = builder.productId;
        this.inappPurchaseData = builder.inappPurchaseData;
        this.inappDataSignature = builder.inappDataSignature;
    }

    public OriginalJson getOriginalJson() {
        return originalJson;
    }

    public ObfuscatedAccountId getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public String getProductId() {
        return productId;
    }

    public String getInappPurchaseData() {
        return inappPurchaseData;
    }

    public String getInappDataSignature() {
        return inappDataSignature;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable staging object. Each setter returns the same builder so calls chain. build may be
     * called more than once, each time producing a separate record from the builder's current
     * values.
     */
    public static final class Builder{
        private OriginalJson originalJson;
        private ObfuscatedAccountId obfuscatedAccountId;
        private String obfuscatedProfileId;
        private String productId;
        private String inappPurchaseData;
        private String inappDataSignature;

        public Builder() { }

        public Builder setOriginalJson(OriginalJson originalJson) {
            this.originalJson = originalJson;
            return this;
        }

        public Builder setObfuscatedAccountId(ObfuscatedAccountId obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Kept exactly as given, alongside the signature below; neither string is parsed or
         * examined in this class.
         */
        public Builder setInappPurchaseData(String inappPurchaseData) {
            this.inappPurchaseData = inappPurchaseData;
            return this;
        }

        public Builder setInappDataSignature(String inappDataSignature) {
            this.inappDataSignature = inappDataSignature;
            return this;
        }

        public PurchasingInfoRecord build() {
            return new PurchasingInfoRecord(this);
        }
    }
}
