package com.fenranix.auth.model;

public class ObfuscatedAccountId {
    private final double revenue;
    private final String currencyCode;
    private final String account;
    private final String gameId;
    private final String sid;
    private final String standalone;

    public double getRevenue() {
        return revenue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getAccount() {
        return account;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSid() {
        return sid;
    }

    public String getStandalone() {
        return standalone;
    }
    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * change an instance already built.
     */
    private ObfuscatedAccountId(Builder builder) {
        this.revenue = builder.revenue;
        this.currencyCode  = builder.currencyCode;
        this.account = builder.account;
        this.gameId = builder.gameId;
        this.sid = builder.sid;
        this.standalone = builder.standalone;

    }

    /**
     * Revenue is formatted by Java's double-to-string conversion, so 1.99 gives "1.99", 5.0 gives
     * "5.0", and an unset revenue gives "0.0". Unset string fields appear as the text "null".
     * Values are not escaped, so a value containing "|" adds extra separators.
     */
    public String getObfuscatedAccountId() {
        return  revenue + "|" + currencyCode + "|" + account + "|" + gameId + "|" + sid + "|" + standalone;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder{
        private double revenue;
        private String currencyCode;
        private String account;
        private String gameId;
        private String sid;
        private String standalone;

        public Builder() {}

        /**
         * Takes revenue in millionths and converts it to whole units, so 1990000 becomes 1.99. The
         * 1000000.0 literal forces floating-point division, which keeps the fraction that integer
         * division would drop.
         */
        public Builder setFormattedRevenue(long formattedRevenue) {
            this.revenue = formattedRevenue/1000000.0;
            return this;
        }

        /**
         * Parses a decimal string: malformed text throws NumberFormatException and null throws
         * NullPointerException. This method and setFormattedRevenue write the same field, so
         * whichever runs last wins.
         */
        public Builder setRevenue(String revenue) {
            this.revenue = Double.parseDouble(revenue) ;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            this.currencyCode  = currencyCode;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setStandalone(String standalone) {
            this.standalone = standalone;
            return this;
        }

        public ObfuscatedAccountId build() {
            return new ObfuscatedAccountId(this);
        }
    }


}
