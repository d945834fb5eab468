/*
 * Tests the purchase path from startPurchase through PaymentListActivity to Google Play billing or
 * the web payment page, against the stub server. buy starts a purchase for item02 with the extra
 * order-7, builds the payment list from the started intent and taps a row: row 0 leads to billing
 * and row 1 to the web page. The static BillingClient.paidForTests decides whether a billing flow
 * ends paid, so unpaid resets it after each test. The last test leaves owned but unconsumed
 * purchases behind and then restarts the SDK, expecting one to be resent for verification and the
 * other to be reported as an error.
 */
package com.fenranix.auth.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.activity.MemberArticleActivity;
import com.fenranix.auth.activity.PaymentListActivity;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BillingServicesTest {
    private final StubServer server = TestServer.get();
    private final List<String> results = new ArrayList<>();

    @After
    public void unpaid() {
        // paidForTests is static, so without this reset a paid setting would carry into the next
        // test.
        BillingClient.paidForTests = false;
    }

    /** startPurchase as the game calls it, then a tap on the given row of the payment list. */
    private PaymentListActivity buy(Activity game, int row) {
        IabModel model = new IabModel();
        model.setProductId("item02");
        model.setStandAlone("1");
        model.setExtra("order-7");
        SuperSDKManager.instance(game).startPurchase(game, model, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                results.add(errorInfo.getErrorCode() + " " + errorInfo.getErrorMessage());
            }
        });
        // The list activity is started asynchronously, so this polls until a started activity is
        // queued.
        TestServer.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        PaymentParcelable payments = intent.getParcelableExtra("extra_payment");
        assertEquals("item02", payments.getPaymentItemList().get(0).getIabModel().getProductId());
        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, intent).setup().get();
        // Two seconds of main-looper time let the list lay out its rows, so
        // findViewHolderForAdapterPosition finds the tapped one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return list;
    }

    @Test
    public void googlePlayUnpaidFailsWithTheCodesMessage() {
        Activity game = SignInKit.startSdk(false);
        SignInKit.signUp(game);
        // The verified-purchase count is taken first, so the last assertion proves that an unpaid
        // flow sends nothing for verification.
        int verified = server.purchases().size();
        buy(game, 0);
        TestServer.waitFor(() -> !results.isEmpty());
        assertEquals("-1 購買取消", results.get(0));
        assertEquals(verified, server.purchases().size());
    }

    @Test
    public void paidPurchaseIsVerifiedWithTheServerAndLogged() {
        Activity game = SignInKit.startSdk(false);
        String account = SignInKit.signUp(game);
        BillingClient.paidForTests = true;
        buy(game, 0);
        TestServer.waitFor(() -> !results.isEmpty());
        assertEquals("success", results.get(0));
        Map<String, String> purchase = server.purchases().get(server.purchases().size() - 1);
        // The stored record joins the signed-up account, game 1001, server s1, standalone 1, the
        // extra order-7 and product item02.
        assertEquals(account + " 1001 s1 1 order-7 item02", String.join(" ", purchase.get("account"), purchase.get("game_id"),
                purchase.get("sid"), purchase.get("standalone"), purchase.get("extra"), purchase.get("product_id")));
        // The purchase log event arrives on its own schedule, so this polls for an event of type
        // purchase whose JSON value names item02.
        TestServer.waitFor(() -> server.events().stream().anyMatch(e -> account.equals(e.get("account"))
                && "purchase".equals(e.get("type")) && e.get("value").contains("\"product_id\":\"item02\"")));
    }

    @Test
    public void verifyRefusedByTheServerReachesTheGame() {
        Activity game = SignInKit.startSdk(false);
        // The account name is made unique with nanoTime, so the stub server has never seen it and
        // refuses verification.
        new SharedPreferencesUtils(game).setDecryptAccount("nobody" + System.nanoTime());
        BillingClient.paidForTests = true;
        buy(game, 0);
        TestServer.waitFor(() -> !results.isEmpty());
        // The server's refusal text reaches the game with code -1.
        assertEquals("-1 account not found", results.get(0));
    }

    @Test
    public void webPaymentOpensThePageAndItsCloseCallReturns() {
        Activity game = SignInKit.startSdk(false);
        SignInKit.signUp(game);
        PaymentListActivity list = buy(game, 1);
        Intent page = shadowOf(list).getNextStartedActivityForResult().intent;
        // Row 1 starts MemberArticleActivity with a pay URL on the stub server that begins with
        // the game id query.
        assertTrue(page.getStringExtra("INTENT_URL").startsWith(server.url() + "pay?game_id=1001"));
        // the page is turned (recreated) before it closes
        MemberArticleActivity article = Robolectric.buildActivity(MemberArticleActivity.class, page).setup().recreate().get();
        WebView web = article.findViewById(R.id.memberwebview);
        assertEquals(page.getStringExtra("INTENT_URL"), shadowOf(web).getLastLoadedUrl());
        // JsPromptResult is built through reflection, with a receiver that ignores the answer, so
        // that onJsPrompt can be called by hand.
        JsPromptResult answer = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(JsPromptResult.ResultReceiver.class, (JsPromptResult.ResultReceiver) r -> { }));
        shadowOf(web).getWebChromeClient().onJsPrompt(web, page.getStringExtra("INTENT_URL"), "js://closeAndroidPayment?code=0", "", answer);
        assertTrue(article.isFinishing());
        assertEquals(10001, shadowOf(article).getResultCode());
        // The page's result is handed back by hand, and the list finishes when it receives 10001.
        shadowOf(list).receiveResult(page, 10001, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void startResendsUnconsumedPurchasesAndReportsOneWithoutAccountId() {
        Activity game = SignInKit.startSdk(false);
        String account = SignInKit.signUp(game);
        // A new run of the app: the static client of an earlier test belongs to another app instance.
        BillingServices.getInstance().finish();
        // item01 carries an account id that encodes price, currency, account, game id, server id
        // and standalone separated by |, with order-9 as the profile id. item03 carries neither
        // id.
        owned(game, "item01", encode("30.0|TWD|" + account + "|1001|s1|1"), encode("order-9"));
        owned(game, "item03", null, null);
        int reports = server.errorReports().size();

        SignInKit.startSdk(false);
        // On restart, item01 is sent for verification, and the server records it with the extra
        // order-9 taken from the profile id.
        TestServer.waitFor(() -> server.purchases().stream().anyMatch(p -> account.equals(p.get("account")) && "order-9".equals(p.get("extra"))));
        TestServer.waitFor(() -> server.errorReports().size() > reports);
        // item03 has no account id, so instead of being verified it appears in the server's error
        // reports.
        assertTrue(server.errorReports().get(reports).contains("not found obfuscatedAccountId"));
    }

    private static String encode(String text) {
        // Encodes as URL-safe Base64 with no padding and no line breaks, the form both ids take in
        // owned.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** A purchase paid on an earlier run that ended before it was consumed. */
    private static void owned(Activity activity, String productId, String accountId, String profileId) {
        // Turns paid billing on for this flow; it is turned off again once the calls below return.
        BillingClient.paidForTests = true;
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((r, p) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The product is queried first because launchBillingFlow needs its ProductDetails; the
        // flow is launched from the query's callback with the given ids.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP).build())).build(), (r, details) ->
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setObfuscatedAccountId(accountId).setObfuscatedProfileId(profileId)
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.get(0)).build())).build()));
        BillingClient.paidForTests = false;
    }
}
