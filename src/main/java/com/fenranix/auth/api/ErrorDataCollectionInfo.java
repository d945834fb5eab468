/*
 * Collects error-report fields through a chained builder and turns them into a string map. Callers
 * start with newBuilder(), call any setters, then call build(), which hands the builder to a
 * throwaway ErrorDataCollectionInfo whose toHashMap copies each field under a fixed key. No setter
 * checks its input.
 */
package com.fenranix.auth.api;

import java.util.HashMap;
import java.util.Map;

public class ErrorDataCollectionInfo {

    /**
     * All nine keys are always put; a field that was never set appears as a null value under its
     * key, which HashMap allows.
     */
    private Map<String, String> toHashMap(Builder builder) {
        Map<String, String> info = new HashMap<>();
        info.put("endpoint", builder.endpoint);
        info.put("headerInfo", builder.headerInfo);
        info.put("requestParameter", builder.requestParameter);
        info.put("errorCode", builder.errorCode);
        info.put("errorStatus", builder.errorStatus);
        info.put("errorMessage", builder.errorMessage);
        info.put("uuid", builder.uuid);
        info.put("version", builder.version);
        info.put("account", builder.account);
        return info;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so the only instances are the short-lived helpers created inside build().
     */
    private ErrorDataCollectionInfo() {
    }

    public static final class Builder {
        private String endpoint;
        private String headerInfo;
        private String requestParameter;
        private String errorCode;
        private String errorStatus;
        private String errorMessage;
        private String uuid;
        private String version;
        private String account;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setHeaderInfo(String headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public Builder setRequestParameter(String requestParameter) {
            this.requestParameter = requestParameter;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * The status is stored as decimal text, e.g. 404 becomes "404", so every value in the map
         * stays a string.
         */
        public Builder setErrorStatus(int errorStatus) {
            this.errorStatus = String.valueOf(errorStatus);
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        /**
         * Each call returns a new map, so the builder can be reused, and later setter calls do not
         * change maps already returned.
         */
        public Map<String, String> build() {
            return new ErrorDataCollectionInfo().toHashMap(this);
        }
    }
}
