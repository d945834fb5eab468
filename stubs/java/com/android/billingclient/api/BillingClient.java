/*
 * Stand-in for Google Play Billing (library 5-7 API shape): the billing client. No store is
 * reached. It answers UNPAID: a launched purchase flow ends with USER_CANCELED and no purchase.
 * Only test code may set paidForTests = true; then a launched flow completes with a PURCHASED
 * Purchase (its original JSON holds productId and the flow's obfuscated account/profile ids),
 * which stays owned per app until consumed, is listed by queryPurchasesAsync, and blocks a new
 * purchase of the same product (ITEM_ALREADY_OWNED).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;

public class BillingClient {

    /** Set to true by test code only: a launched purchase flow is then paid. */
    public static boolean paidForTests = false;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        if (!ready) {
            responseListener.onProductDetailsResponse(disconnected(), details);
            return;
        }
        for (QueryProductDetailsParams.Product product : params.getProductList())
            details.add(new ProductDetails(product.getProductId()));
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list == null || list.size() != 1)
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "One product must be given.");
        String productId = list.get(0).getProductDetails().getProductId();

        if (!paidForTests) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid."), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        for (Purchase owned : owned()) {
            if (productId.equals(owned.getProductId())) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                return new BillingResult(BillingResponseCode.OK, "");
            }
        }
        String token = StandIn.token(32);
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "order-" + StandIn.token(12));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", token);
            if (params.getObfuscatedAccountId() != null) json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            if (params.getObfuscatedProfileId() != null) json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            json.put("quantity", 1);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(json.toString(), Purchase.sign(json.toString()));
        store().edit().putString(token, purchase.getOriginalJson()).apply();

        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<Purchase> purchases = ProductType.INAPP.equals(params.getProductType()) ? owned() : new ArrayList<>();
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        if (!ready) {
            responseListener.onConsumeResponse(disconnected(), token);
        } else if (token == null || !store().contains(token)) {
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."), token);
        } else {
            store().edit().remove(token).apply();
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        }
    }

    /** Unconsumed purchases, kept per app. */
    private List<Purchase> owned() {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> e : store().getAll().entrySet()) {
            String json = (String) e.getValue();
            purchases.add(new Purchase(json, Purchase.sign(json)));
        }
        return purchases;
    }

    private SharedPreferences store() {
        return StandIn.prefs(context, "billing");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }
}
