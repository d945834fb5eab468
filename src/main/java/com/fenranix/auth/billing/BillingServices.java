/*
 * Runs one-time in-app purchases through Google Play Billing and reports the outcome to one
 * PurchaseCallback. After setup and setIabModel, startPurchase connects and queries the configured
 * product. It then opens the purchase screen with account data packed into Base64 text fields. On
 * success it consumes the purchase, sends it to a payment verification API and logs a purchase
 * event. resendPurchase follows a quiet second path: it queries owned purchases, then consumes and
 * verifies each one without the dialog or the callback. Play callbacks are moved to the activity's
 * UI thread, and failures on the user path go through onFailure.
 */
package com.fenranix.auth.billing;

import static com.fenranix.auth.SuperSDKManager.mLogger;

import android.app.Activity;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.ErrorDataCollectionInfo;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.ObfuscatedAccountId;
import com.fenranix.auth.model.OriginalJson;
import com.fenranix.auth.model.PurchasingInfoRecord;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.PurchasePreferences;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class registers itself as the client's PurchasesUpdatedListener, so results of every
 * launched purchase flow arrive in onPurchasesUpdated below.
 */
public class BillingServices implements PurchasesUpdatedListener {
    private static BillingServices instance;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private PurchaseCallback purchaseCallback;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private PurchasePreferences purchasePreferences;
    /**
     * Static, so one client is shared for the process: setup builds it only when it is null, and
     * only finish clears it. Until setup has run, startPurchase and resendPurchase would
     * dereference null.
     */
    private static BillingClient billingClient;
    /**
     * Holds the product id, extra text and standalone flag of the current purchase. It must be set
     * before startPurchase, because the setup listener, product matching and the launch parameters
     * all read it.
     */
    private IabModel iabModel;

    private BillingServices() {
    }


    /**
     * Lazily creates the single instance; synchronized, so two threads racing here cannot each
     * build one.
     */
    public static synchronized BillingServices getInstance() {
        if (instance == null) instance = new BillingServices();
        return instance;
    }


    /**
     * Stores the activity, which every callback later uses to reach the UI thread, and creates the
     * preference helpers from the application context. Returns this so setIabModel can be chained.
     */
    public BillingServices setup(@NonNull Activity activity) {
        this.activity = activity;
        sharedPreferencesUtils = new SharedPreferencesUtils(this.activity.getApplicationContext());
        purchasePreferences = new PurchasePreferences(this.activity.getApplicationContext());
        initBillingClient();
        return this;
    }


    /**
     * Builds the client only once. A later setup with another activity keeps the existing client,
     * whose listener is still this singleton, so updates still arrive here.
     */
    private void initBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            mLogger.showLog(2, "init billing client");
        }
    }


    public void setPurchaseCallbackListener(PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }


    private void noticePurchaseCallback() {
        if (purchaseCallback != null) purchaseCallback.onSuccess();
    }

    /**
     * Public failure notice; does nothing when no callback is registered, and the internal paths
     * always pass code "-1".
     */
    public void noticePurchaseCallback(String code, String message, Activity activity) {
        if (purchaseCallback != null)
            purchaseCallback.onFail(new ErrorInfo(code, message, activity));
    }


    public BillingServices setIabModel(IabModel iabModel) {
        this.iabModel = iabModel;
        return this;
    }


    /**
     * The dialog is shown before connecting and stays up until onComplete or onFailure dismisses
     * it.
     */
    public void startPurchase() {
        loadingDialogShow();
        startConnection(billingClientStateListener);
    }


    /**
     * No dialog and no callback on this path; its results are only logged.
     */
    public void resendPurchase() {
        startConnection(resendBillingClientStateListener);
    }


    private void startConnection(BillingClientStateListener billingClientStateListener) {
        billingClient.startConnection(billingClientStateListener);
    }


    /**
     * Connection listener for the user path: a successful setup leads straight to a product
     * details query for the single id in iabModel.
     */
    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            activity.runOnUiThread(() -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetailsAsync(getProducts(iabModel.getProductId()), productDetailsResponseListener);
                } else {
                    mLogger.showLog(0, "billing setup fail result = " + billingResult.getDebugMessage());
                    onFailure(LocaleManager.getLocalizedResources(activity).getString(R.string.text_in_app_purchase_not_available));
                }
            });
        }


        // Reconnects at once with this same listener, with no count of attempts or delay between
        // them.
        @Override
        public void onBillingServiceDisconnected() {
            mLogger.showLog(0, "billing service connection fail result = disconnection to google play");
            startConnection(this);
        }
    };


    /**
     * Connection listener for the resend path: on success it asks for owned INAPP purchases. A
     * failed setup is only logged, so the caller hears nothing.
     */
    private final BillingClientStateListener resendBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            activity.runOnUiThread(() -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    queryPurchasesAsync(resendPurchasesResponseListener);
                else
                    mLogger.showLog(0, "resend billing setup fail result = " + billingResult.getDebugMessage());
            });
        }

        @Override
        public void onBillingServiceDisconnected() {
            mLogger.showLog(0, "resend billing service connection fail result = disconnection to google play");
            startConnection(this);
        }

    };


    private void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener productDetailsResponseListener) {
        billingClient.queryProductDetailsAsync(getQueryProductDetailsParams(products), productDetailsResponseListener);
    }


    /**
     * Wraps the one product id in a single-item list typed as INAPP, the type both queries in this
     * class use.
     */
    @NonNull
    private List<QueryProductDetailsParams.Product> getProducts(String productId) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        return products;
    }


    @NonNull
    private QueryProductDetailsParams getQueryProductDetailsParams(List<QueryProductDetailsParams.Product> products) {
        return QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
    }


    /**
     * A disconnect here restarts the whole user path from the connection step, which queries the
     * product again.
     */
    private final ProductDetailsResponseListener productDetailsResponseListener = (billingResult, list) -> activity.runOnUiThread(() -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                launchBillingFlow(list);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection(billingClientStateListener);
                break;
            default:
                mLogger.showLog(0, "query product details fail result = " + billingResult.getDebugMessage());
                onFailure("商品查詢失敗");
                break;
        }
    });


    /**
     * Play can return several details objects, so only the one whose id equals iabModel's product
     * id gets a billing flow. An empty or null list is reported as a failure.
     */
    private void launchBillingFlow(List<ProductDetails> productDetails) {
        if (isNotQueryProductDetails(productDetails)) {
            onFailure("商品查詢失敗");
            return;
        }

        for (ProductDetails productDetailsItem : productDetails) {
            if (isProductId(productDetailsItem.getProductId()))
                billingClient.launchBillingFlow(activity, getBillingFlowParams(productDetailsItem));
        }
    }


    private boolean isNotQueryProductDetails(List<ProductDetails> productDetails) {
        return productDetails == null || productDetails.isEmpty();
    }


    private boolean isProductId(String productId) {
        return iabModel.getProductId().equals(productId);
    }


    @NonNull
    private BillingFlowParams getBillingFlowParams(ProductDetails productDetailsItem) {
        return BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(getObfuscatedAccountId(productDetailsItem))
                .setObfuscatedProfileId(getObfuscatedProfileId())
                .setProductDetailsParamsList(getProductDetailsParams(productDetailsItem))
                .build();
    }


    /**
     * Packs price, currency, account, game id, sid and standalone flag into one text and Base64
     * encodes it. The decode side splits that text on '|' in this order. When Play returns no
     * one-time offer details, the price becomes 0 and the currency "TWD". The price is in micros,
     * so 30.00 arrives as 30000000.
     */
    private String getObfuscatedAccountId(ProductDetails productDetailsItem) {
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetailsItem.getOneTimePurchaseOfferDetails();
        return getBase64Encode(ObfuscatedAccountId.newBuilder()
                .setFormattedRevenue(oneTimePurchaseOfferDetails == null ? 0 : oneTimePurchaseOfferDetails.getPriceAmountMicros())
                .setCurrencyCode(oneTimePurchaseOfferDetails == null ? "TWD" : oneTimePurchaseOfferDetails.getPriceCurrencyCode())
                .setAccount(sharedPreferencesUtils.getDecryptAccount())
                .setGameId(SuperSDKManager.gameID)
                .setSid(sharedPreferencesUtils.getSid())
                .setStandalone(iabModel.getStandAlone())
                .build().getObfuscatedAccountId());
    }


    /**
     * The caller's extra text travels through Play in the profile id field and is decoded again in
     * getPurchasingInfoRecord.
     */
    private String getObfuscatedProfileId() {
        return getBase64Encode(iabModel.getExtra());
    }

    /**
     * URL-safe alphabet with no padding and no line breaks. For example "ab" becomes "YWI" where
     * plain Base64 would give "YWI=".
     */
    private String getBase64Encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Must use the same flags as getBase64Encode so that the values written at launch decode back
     * to the original UTF-8 text.
     */
    private String getBase64Decode(String value) {
        return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }


    @NonNull
    private List<BillingFlowParams.ProductDetailsParams> getProductDetailsParams(ProductDetails productDetailsItem) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsItem)
                .build());
        return productDetailsParams;
    }


    /**
     * Play calls this after a launched flow ends. OK leads to consumption. ITEM_ALREADY_OWNED
     * leads to a query of owned purchases, so an earlier unconsumed purchase of the same product
     * can be consumed and verified. The other codes end the user path with a fixed message.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                onPurchasesComplete(purchases);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection(billingClientStateListener);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                onFailure("購買取消");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                queryPurchasesAsync(purchasesResponseListener);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                onFailure("請確認訂單付款狀態");
                break;
            default:
                mLogger.showLog(0, "purchases updated fail result = " + billingResult.getResponseCode());
                onFailure("購買失敗");
                break;
        }
    }


    /**
     * A null or empty list with an OK code is still treated as a failed purchase. Otherwise each
     * purchase is handled, which can trigger several consume and verify rounds.
     */
    private void onPurchasesComplete(List<Purchase> purchases) {
        if (isNotPurchases(purchases)) {
            onFailure("購買失敗");
            return;
        }

        for (Purchase purchase : purchases)
            handlePurchase(purchase);
    }


    private boolean isNotPurchases(List<Purchase> purchases) {
        return purchases == null || purchases.isEmpty();
    }


    private void queryPurchasesAsync(PurchasesResponseListener purchasesResponseListener) {
        billingClient.queryPurchasesAsync(getQueryPurchasesParams(), purchasesResponseListener);
    }


    @NonNull
    private QueryPurchasesParams getQueryPurchasesParams() {
        return QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
    }


    /**
     * Response for the owned-purchases query on the user path; a disconnect restarts the user path
     * from the connection step.
     */
    private final PurchasesResponseListener purchasesResponseListener = (billingResult, list) -> activity.runOnUiThread(() -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                retryCheck(list);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection(billingClientStateListener);
                break;
            default:
                mLogger.showLog(0, "query purchases fail result = " + billingResult.getResponseCode());
                onFailure("訂單查詢失敗");
                break;
        }
    });

    /**
     * Response for the resend path; a disconnect reconnects through the resend listener, and other
     * errors are only logged.
     */
    private final PurchasesResponseListener resendPurchasesResponseListener = (billingResult, list) -> activity.runOnUiThread(() -> {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                resendCheck(list);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection(resendBillingClientStateListener);
                break;
            default:
                mLogger.showLog(0, "query resend purchases fail result = " + billingResult.getResponseCode());
                break;
        }
    });


    /**
     * Expects a non-null list; an empty one counts as no purchases found.
     */
    private boolean isQueryPurchases(List<Purchase> list) {
        return list.size() > 0;
    }


    /**
     * Parses each purchase's raw JSON to read its product id and handles only those matching
     * iabModel. An empty list ends the user path with a failure.
     */
    private void retryCheck(List<Purchase> list) {
        if (isQueryPurchases(list)) {
            for (Purchase purchase : list) {
                OriginalJson originalJson = new Gson().fromJson(purchase.getOriginalJson(), OriginalJson.class);
                if (isProductId(originalJson.getProductId())) handlePurchase(purchase);
            }
        } else {
            onFailure("訂單查詢失敗");
        }
    }


    /**
     * Handles every owned purchase, whatever its product, and then logs how many were returned.
     */
    private void resendCheck(List<Purchase> list) {
        if (isQueryPurchases(list)) {
            for (Purchase purchase : list)
                handleResendPurchase(purchase);
            mLogger.showLog(2, "resend purchases result = " + list.size() + " count");
        } else {
            mLogger.showLog(0, "query resend purchases fail result = " + list.size() + " count");
        }
    }


    /**
     * Only PURCHASED purchases are consumed; any other state, such as pending, ends the user path
     * with the localized pending message.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            consumePurchase(purchase);
        else
            onFailure(LocaleManager.getLocalizedResources(activity).getString(R.string.text_in_app_purchase_pending));
    }


    /**
     * Pending purchases are skipped and only logged; they can be picked up by a later resend once
     * Play reports them as purchased.
     */
    private void handleResendPurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            consumeResendPurchase(purchase);
        else
            mLogger.showLog(0, "handle resend purchase fail result = pending");
    }


    @NonNull
    private ConsumeParams getConsumeParams(String purchaseToken) {
        return ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
    }


    /**
     * Consumes the purchase by its token before verification. Verification runs only when
     * consumption returns OK, and with isCallback true, so the user callback fires. A disconnect
     * restarts the user path from the connection step.
     */
    private void consumePurchase(Purchase purchase) {
        billingClient.consumeAsync(getConsumeParams(purchase.getPurchaseToken()), (billingResult, s) -> activity.runOnUiThread(() -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    verify(purchase, true);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    startConnection(billingClientStateListener);
                    break;
                default:
                    onFailure("訂單消耗失敗");
                    break;
            }
        }));
    }


    /**
     * Same consumption as consumePurchase, but verification runs with isCallback false and
     * failures are only logged.
     */
    private void consumeResendPurchase(Purchase purchase) {
        billingClient.consumeAsync(getConsumeParams(purchase.getPurchaseToken()), (billingResult, s) -> activity.runOnUiThread(() -> {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    verify(purchase, false);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    startConnection(resendBillingClientStateListener);
                    break;
                default:
                    mLogger.showLog(0, "consume resend purchase fail result = " + billingResult.getResponseCode());
                    break;
            }
        }));
    }


    /**
     * A purchase whose JSON carries an account id goes to the verification API. One without it is
     * sent to the error report API instead, since the account, game and sid needed for
     * verification come only from that field.
     */
    private void verify(Purchase purchase, boolean isCallback) {
        if (isObfuscatedAccountId(purchase)) {
            PurchasingInfoRecord purchasingInfoRecord = getPurchasingInfoRecord(purchase);
            callVerifyApi(purchasingInfoRecord, isCallback);
        } else {
            callErrorReportApi(getErrorDataCollectionInfoBuilder(purchase), isCallback);
        }
    }


    /**
     * Rebuilds the launch data from the purchase JSON: the account id field is decoded and split
     * into its parts, and the profile id is decoded back to the extra text. The raw JSON and its
     * signature are kept unchanged for server-side verification.
     */
    private PurchasingInfoRecord getPurchasingInfoRecord(Purchase purchase) {
        OriginalJson originalJson = new Gson().fromJson(purchase.getOriginalJson(), OriginalJson.class);
        ObfuscatedAccountId obfuscatedAccountId = getObfuscatedAccountIdSplit(getBase64Decode(originalJson.getObfuscatedAccountId()));
        String obfuscatedProfileId = getBase64Decode(originalJson.getObfuscatedProfileId());
        String productId = originalJson.getProductId();
        String inappPurchaseData = purchase.getOriginalJson();
        String inappDataSignature = purchase.getSignature();

        return PurchasingInfoRecord.newBuilder()
                .setOriginalJson(originalJson)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .setProductId(productId)
                .setInappPurchaseData(inappPurchaseData)
                .setInappDataSignature(inappDataSignature)
                .build();
    }


    /**
     * Parses the raw JSON again and checks only whether the account id getter returns null.
     */
    private boolean isObfuscatedAccountId(Purchase purchase) {
        OriginalJson originalJson = new Gson().fromJson(purchase.getOriginalJson(), OriginalJson.class);
        return originalJson.getObfuscatedAccountId() != null;
    }


    /**
     * Builds the error report with a fixed message and the whole Purchase serialized by Gson as
     * the request parameter.
     */
    @NonNull
    private ErrorDataCollectionInfo.Builder getErrorDataCollectionInfoBuilder(Purchase purchase) {
        return ErrorDataCollectionInfo.newBuilder()
                .setErrorMessage("purchase fail result = not found obfuscatedAccountId ( IcanPayment )")
                .setRequestParameter(new Gson().toJson(purchase));
    }


    /**
     * The report is always sent. Only the user path also fails with a message, so resend leaves
     * nothing visible.
     */
    private void callErrorReportApi(ErrorDataCollectionInfo.Builder builder, boolean isCallback) {
        getApiComponent().errorReportApi(builder);
        if (isCallback) onFailure("訂單異常");
    }


    /**
     * Expects at least six '|'-separated parts in the order revenue, currency, account, game id,
     * sid, standalone; with fewer, indexing throws ArrayIndexOutOfBoundsException. Text like
     * "a|b|c|d|e|f" maps a to revenue and f to standalone.
     */
    private ObfuscatedAccountId getObfuscatedAccountIdSplit(String obfuscatedAccountId) {
        String[] obfuscatedAccountIds = obfuscatedAccountId.split("\\|");
        return ObfuscatedAccountId
                .newBuilder()
                .setRevenue(obfuscatedAccountIds[0])
                .setCurrencyCode(obfuscatedAccountIds[1])
                .setAccount(obfuscatedAccountIds[2])
                .setGameId(obfuscatedAccountIds[3])
                .setSid(obfuscatedAccountIds[4])
                .setStandalone(obfuscatedAccountIds[5])
                .build();
    }


    /**
     * Creates a new ApiComponent on every call, bound to the current activity and the shared
     * logger.
     */
    private ApiComponent getApiComponent() {
        return new ApiComponent(activity, mLogger);
    }


    /**
     * On success the purchase event is logged on both paths, but onComplete runs only when
     * isCallback is true. On failure the server's second string becomes the failure message, again
     * only on the user path.
     */
    private void callVerifyApi(PurchasingInfoRecord purchasingInfoRecord, boolean isCallback) {
        getApiComponent().callPaymentVerifyApi(getVerifyApiMap(purchasingInfoRecord), new HttpCallBack() {
            @Override
            public void onSuccess(Object o) {
                mLogger.showLog(2, "payment verify success");
                purchaseEvent(purchasingInfoRecord);
                if (isCallback) onComplete();
            }

            @Override
            public void onFail(String s, String s1) {
                mLogger.showLog(2, "payment verify fail result = " + s1);
                if (isCallback) onFailure(s1);
            }
        });
    }


    /**
     * Both to_account and account take the account decoded from the purchase, not the one saved on
     * this device, so the purchase is credited to the account that started it.
     */
    private Map<String, String> getVerifyApiMap(PurchasingInfoRecord purchasingInfoRecord) {
        Map<String, String> map = new HashMap<>();
        // Time in whole seconds; for example 12345678 ms gives "12345".
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("platform", "G");
        map.put("network", "w");
        map.put("to_account", purchasingInfoRecord.getObfuscatedAccountId().getAccount());
        map.put("account", purchasingInfoRecord.getObfuscatedAccountId().getAccount());
        map.put("game_id", purchasingInfoRecord.getObfuscatedAccountId().getGameId());
        map.put("sid", purchasingInfoRecord.getObfuscatedAccountId().getSid());
        map.put("standalone", purchasingInfoRecord.getObfuscatedAccountId().getStandalone());
        map.put("extra", purchasingInfoRecord.getObfuscatedProfileId());
        map.put("product_id", purchasingInfoRecord.getProductId());
        map.put("inapp_purchase_data", purchasingInfoRecord.getInappPurchaseData());
        map.put("inapp_data_signature", purchasingInfoRecord.getInappDataSignature());
        // Computed from the twelve entries already in the map, so it must stay the last put: a key
        // added after this line is not in the map the code is computed from.
        map.put("verify", EncryptionUtils.md5VerifyCode2(map));
        return map;
    }


    /**
     * Reports revenue and currency decoded from the purchase rather than from fresh product
     * details, together with product id, extra text and sid.
     */
    private void purchaseEvent(PurchasingInfoRecord purchasingInfoRecord) {
        new LogEventManager(activity).purchaseEvent(purchasingInfoRecord.getObfuscatedAccountId().getRevenue(),
                purchasingInfoRecord.getObfuscatedAccountId().getCurrencyCode(),
                purchasingInfoRecord.getProductId(),
                purchasingInfoRecord.getObfuscatedProfileId(),
                purchasingInfoRecord.getObfuscatedAccountId().getSid());
    }


    /**
     * Closes the dialog before the success callback, so the callback can show its own UI.
     */
    private void onComplete() {
        loadingDialogDismiss();
        noticePurchaseCallback();
    }


    /**
     * Common end of every user-path failure: dismiss, log, then notify with code "-1".
     */
    private void onFailure(String message) {
        loadingDialogDismiss();
        mLogger.showLog(0, message);
        noticePurchaseCallback("-1", message, activity);
    }


    /**
     * Ends the connection and clears the static client, so the next setup builds a new one.
     * Without a new setup, later calls would hit a null client.
     */
    public void finish() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * Replaces the stored dialog reference with a new loading dialog using the localized loading
     * text.
     */
    private void loadingDialogShow() {
        loadingDialog = DialogUtil.getLoadingDialog(activity, activity.getString(R.string.loading));
        loadingDialog.show();
    }


    /**
     * Clears the reference after dismissing, so repeated failure or completion calls do nothing
     * extra.
     */
    private void loadingDialogDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
