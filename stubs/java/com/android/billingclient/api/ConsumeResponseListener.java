/*
 * Stand-in for Google Play Billing (library 5-7 API shape): the listener of consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
