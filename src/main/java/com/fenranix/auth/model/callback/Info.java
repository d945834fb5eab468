/*
 * Immutable result handed to a callback. It holds a callback type, a session, an account string, a
 * debug whitelist string, a list of ProductItem and two int validation values. It is assembled
 * through a Builder from newBuilder and frozen by build, and the getters return the stored values
 * directly.
 */
package com.fenranix.auth.model.callback;

import com.fenranix.auth.api.response.ProductItem;

import java.util.List;

public class Info  {
    private final String callbackType;
    private final String session;
    private final String decryptAccount;
    private final String debugWhitelist;
    /**
     * The list reference is stored as given, so later changes to that list show through getData,
     * and callers of getData can change it too if the list is mutable.
     */
    private final List<ProductItem> data;
    /**
     * The int fields default to 0 when their builder setter is never called, because int fields
     * start at 0; unset strings and the list default to null.
     */
    private final int mobileValidation;
    private final int emailValidation;

    public String getCallbackType() {
        return callbackType;
    }

    public String getSession() {
        return session;
    }

    public String getDecryptAccount() {
        return decryptAccount;
    }

    public String getDebugWhitelist() {
        return debugWhitelist;
    }

    public List<ProductItem> getData() {
        return data;
    }

    public int getMobileValidation() {
        return mobileValidation;
    }

    public int getEmailValidation() {
        return emailValidation;
    }

    /**
     * Copies the builder's values at build time. Later builder changes leave this Info untouched,
     * except through the shared list.
     */
    private Info(Builder builder) {
        this.callbackType = builder.callbackType;
        this.session = builder.session;
        this.decryptAccount = builder.decryptAccount;
        this.debugWhitelist = builder.debugWhitelist;
        this.data = builder.data;
        this.mobileValidation = builder.mobileValidation;
        this.emailValidation = builder.emailValidation;
    }

    public static Builder newBuilder(){
        return new Builder();
    }


    public static final class Builder{
        private String callbackType;
        private String session;
        private String decryptAccount;
        private String debugWhitelist;
        private List<ProductItem> data;
        private  int mobileValidation;
        private  int emailValidation;

        public Builder() {}

        public Builder setCallbackType(String callbackType) {
            this.callbackType = callbackType;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        public Builder setDecryptAccount(String decryptAccount) {
            this.decryptAccount = decryptAccount;
            return this;
        }

        public Builder setDebugWhitelist(String debugWhitelist) {
            this.debugWhitelist = debugWhitelist;
            return this;
        }

        /**
         * Stores the reference only, with no copy or null check.
         */
        public Builder setData(List<ProductItem> productItemList) {
            this.data = productItemList;
            return this;
        }

        public Builder setMobileValidation(int mobileValidation) {
            this.mobileValidation = mobileValidation;
            return this;
        }

        public Builder setEmailValidation(int emailValidation) {
            this.emailValidation = emailValidation;
            return this;
        }

        /**
         * Can be called repeatedly; each call creates a separate Info from the builder's current
         * state.
         */
        public Info build() {
            return new Info(this);
        }

    }

}
