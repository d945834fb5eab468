/*
 * Reply listing payment options: Gson turns the "paymentlist" array into PaymentItem objects and
 * reads status and message itself rather than through CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentResponse {
    @SerializedName("paymentlist")
    private List<PaymentItem> paymentList;
    @SerializedName("message")
    private String responseMessage;
    @SerializedName("status")
    private int responseStatus;

    public int getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    /**
     * Null, not an empty list, when "paymentlist" is missing from the JSON.
     */
    public List<PaymentItem> getPaymentList() {
        return this.paymentList;
    }
}
