/*
 * Holds the SDK's shared state in static fields (game ids, ip and country, orientation, logger and
 * one current callback) plus a single manager tied to the application context. init stores the
 * ids, starts an asynchronous config call for ip and country, and builds the sign-in and
 * auto-login managers, so it has to run before login, logout or onActivityResult. Each
 * screen-opening method stores its callback in mSuperSDKCallback and then starts an activity, and
 * that screen reports to whatever callback the latest such call left there. Server requests fill a
 * MapComponent, add an MD5 verify code over those fields last, and pass the map to ApiComponent.
 */
package com.fenranix.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenranix.auth.aIHelp.AIHelpManager;
import com.fenranix.auth.activity.AnnouncementActivity;
import com.fenranix.auth.activity.FacebookSharing;
import com.fenranix.auth.activity.GooglePlayServiceActivity;
import com.fenranix.auth.activity.GuestBindingActivity;
import com.fenranix.auth.activity.ImageSharing;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.MemberCenterActivity;
import com.fenranix.auth.activity.PaymentListActivity;
import com.fenranix.auth.activity.QuestionnaireActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.manager.AutoLoginApiManager;
import com.fenranix.auth.api.response.PaymentItem;
import com.fenranix.auth.api.response.PaymentResponse;
import com.fenranix.auth.api.response.ProductListResponse;
import com.fenranix.auth.billing.BillingServices;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.PurchaseCallback;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.signIn.SignIn;
import com.fenranix.auth.signIn.SignInManager;
import com.fenranix.auth.utils.ConfigUtils;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * The SDK's face to the game. init first, then login; the screens report through the callback
 * each call stores in mSuperSDKCallback.
 */
public class SuperSDKManager {
    /**
     * Set when this class loads, before any SignIn class copies it.
     */
    public static Logger mLogger = new Logger();
    /**
     * One slot shared by every screen: each login, show or share call overwrites it, so only the
     * most recent caller's callback gets results, and LoginMainActivity swaps it in and out around
     * its own sign-ins.
     */
    public static SuperSDKCallback mSuperSDKCallback;
    /**
     * Set by init and null before it; gameID goes into every request map built in this document.
     */
    public static String gameID;
    public static String gameKey;
    /**
     * The caller's public ip and country from the config call; null until it answers.
     */
    public static String ip;
    public static String country;
    /**
     * 0 landscape, 1 portrait.
     */
    public static int screenOrientation;

    /**
     * The single manager; instance replaces it only when it is asked with a different application
     * context.
     */
    private static SuperSDKManager superSDKManager;

    /**
     * Always an application context, because instance passes getApplicationContext, so it is not
     * tied to any one activity's lifetime.
     */
    private final Context context;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private AIHelpManager aiHelpManager;
    private SignInManager signInManager;
    /**
     * Both managers are null until init runs on this instance; login and onActivityResult use them
     * directly.
     */
    private AutoLoginApiManager autoLoginApiManager;
    /**
     * Read by screens such as AnnouncementActivity to decide whether a failed call also shows an
     * alert dialog, on top of the log line.
     */
    private boolean isShowAlert;
    /**
     * Holds the image between shareImage and its reader; clearSharedBitmap drops the reference.
     */
    private Bitmap bitmapToShare;

    private SuperSDKManager(Context context) {
        this.context = context;
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
    }

    /**
     * Synchronized so two threads can't each build a manager. Calls from different activities of
     * one app resolve to the same application context and share this instance; a replacement
     * instance starts with no sign-in or auto-login manager until init runs on it.
     */
    public static synchronized SuperSDKManager instance(Context context) {
        if (superSDKManager == null || superSDKManager.context != context.getApplicationContext()) {
            superSDKManager = new SuperSDKManager(context.getApplicationContext());
        }
        return superSDKManager;
    }

    /**
     * Sets the SDK up for the game: ids, orientation, whether failures also show an alert, and the
     * log switch. Asks the server for ip and country, reads the device id, and resends purchases
     * paid but not yet consumed.
     */
    public void init(Activity activity, String gameID, String gameKey, int screenOrientation,
                     boolean isShowAlert, boolean isLogEnable) {
        // Kept static so activities that never hold the manager can read them.
        SuperSDKManager.gameID = gameID;
        SuperSDKManager.gameKey = gameKey;
        SuperSDKManager.screenOrientation = screenOrientation;
        this.isShowAlert = isShowAlert;
        // Before any HTTP client is built, since the clients read the switch once.
        mLogger.setLogEnable(isLogEnable);

        // The answer arrives later; until then ip and country stay as they were (null on first
        // run), which is why request builders add ip only when it is non-null.
        new ConfigUtils(context, mLogger).getConfig((ip, country) -> {
            SuperSDKManager.ip = ip;
            SuperSDKManager.country = country;
        });
        ICanUtil.loadFirebaseInstallationID(context);

        // Made here rather than in the constructor, so login, logout and onActivityResult work
        // only after init.
        signInManager = new SignInManager();
        autoLoginApiManager = new AutoLoginApiManager(context);

        // setup must get the activity before resendPurchase runs on the shared billing instance.
        BillingServices.getInstance().setup(activity).resendPurchase();
    }

    /**
     * Logs in again by the stored login type when auto-login is on, otherwise opens the sign-in
     * chooser.
     */
    public void login(Activity activity, SuperSDKCallback superSDKCallback) {
        // Stored before branching so both the auto-login path and the chooser, which copies it in
        // onCreate, report to this callback.
        mSuperSDKCallback = superSDKCallback;
        if (sharedPreferencesUtils.isAutoLogin()) {
            // With auto-login off, or a stored type outside these seven cases, control falls
            // through to the chooser below.
            switch (sharedPreferencesUtils.getLoginType()) {
                case SharedPreferencesUtils.LoginType.GOOGLE:
                    autoLoginApiManager.googleLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.FACEBOOK:
                    autoLoginApiManager.facebookLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.LINE:
                    autoLoginApiManager.lineLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.GUEST:
                    autoLoginApiManager.guestLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.WECAN:
                    autoLoginApiManager.wecanLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.MOBILE:
                    autoLoginApiManager.mobileLogin(activity, superSDKCallback);
                    return;
                case SharedPreferencesUtils.LoginType.GOOGLE_PLAY_GAME:
                    autoLoginApiManager.googlePlayLogin(activity, superSDKCallback);
                    return;
            }
        }
        activity.startActivity(new Intent(activity, LoginMainActivity.class));
    }

    /**
     * To be called from onActivityResult of the activity that started a sign-in: 1001 Google,
     * 1002 LINE, anything else goes to Facebook.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Google and LINE results go to the callback stored by the last login call; Facebook
        // receives the raw request and result codes instead.
        if (requestCode == 1001) {
            signInManager.handleGoogleSignIn(data, activity, mSuperSDKCallback);
        } else if (requestCode == 1002) {
            signInManager.handleLineSignIn(data, activity, mSuperSDKCallback);
        } else {
            signInManager.handleFacebookSignIn(requestCode, resultCode, data);
        }
    }

    /**
     * The game's server id, sent with purchases, events, ads and customer service.
     */
    public void setSid(String sid) {
        sharedPreferencesUtils.setSid(sid);
    }

    /**
     * Signs the stored provider out and ends the session. May run off the UI thread.
     */
    public void logout(Activity activity) {
        // createSignIn may return null for the stored type, in which case only the local session
        // is cleared; either way auto-login is turned off, so the next login opens the chooser.
        SignIn signIn = signInManager.createSignIn(sharedPreferencesUtils.getLoginType());
        if (signIn != null) {
            signIn.logout(activity);
        }
        sharedPreferencesUtils.setSession("");
        sharedPreferencesUtils.setIsAutoLogin(false);
    }

    public boolean isShowAlert() {
        return isShowAlert;
    }

    /**
     * Made on first use, so AIHelp starts only when customer service is opened.
     */
    public AIHelpManager getAIHelpManager() {
        // Not synchronized; the first caller builds it, and AIHelpSupport.init runs only then.
        if (aiHelpManager == null) {
            aiHelpManager = new AIHelpManager(context);
        }
        return aiHelpManager;
    }

    public Bitmap getBitmapToShare() {
        return bitmapToShare;
    }

    public void clearSharedBitmap() {
        bitmapToShare = null;
    }

    public void showMemberCenter(Activity activity, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        Intent intent = new Intent(activity, MemberCenterActivity.class);
        // The sid is read when the screen opens, so setSid must come first for the member center
        // to receive it.
        intent.putExtra("extra_sid", sharedPreferencesUtils.getSid());
        activity.startActivity(intent);
    }

    /**
     * Fetches the ways to pay for the product and opens the list; the Play purchase reports to
     * purchaseCallback.
     */
    public void startPurchase(Activity activity, IabModel iabModel, PurchaseCallback purchaseCallback) {
        // Set on the shared billing instance before the list request, so the purchase made from
        // the list screen reports here; a later startPurchase replaces it.
        BillingServices.getInstance().setPurchaseCallbackListener(purchaseCallback);

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(gameID);
        // The stored account, decrypted, so a member must already be logged in for the request to
        // name one.
        mapComponent.setAccount(sharedPreferencesUtils.getDecryptAccount());
        mapComponent.setSid(sharedPreferencesUtils.getSid());
        mapComponent.setProductId(iabModel.getProductId());
        if (ip != null) {
            mapComponent.setIp(ip);
        }
        // The verify code covers whatever fields are present, so it must be computed after the
        // last field, ip included, is set.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        new ApiComponent(activity, mLogger).paymentListApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Each payment way carries the same product model, so whichever the player picks
                // knows what is being bought; the list travels to the screen as a parcelable.
                List<PaymentItem> paymentItemList = ((PaymentResponse) response).getPaymentList();
                for (PaymentItem paymentItem : paymentItemList) {
                    paymentItem.setIabModel(iabModel);
                }
                Intent intent = new Intent(activity, PaymentListActivity.class);
                intent.putExtra("extra_payment", new PaymentParcelable(paymentItemList));
                activity.startActivity(intent);
            }

            @Override
            public void onFail(String code, String message) {
                mLogger.showLog(0, "Call payment list api fail : " + message);
                // On failure no list screen opens; the purchase callback gets the error straight
                // away.
                purchaseCallback.onFail(new ErrorInfo(code, message, activity));
            }
        });
    }

    public void showGuestBinding(Activity activity, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        activity.startActivity(new Intent(activity, GuestBindingActivity.class));
    }

    /**
     * The game's products arrive as info.getData().
     */
    public void getProductList(SuperSDKCallback superSDKCallback) {
        // Needs only game id and optional ip, so it works before login.
        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(gameID);
        if (ip != null) {
            mapComponent.setIp(ip);
        }
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        // No activity is passed in, so the request and its error text use the application context.
        new ApiComponent(context, mLogger).productListApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                superSDKCallback.onSuccess(Info.newBuilder()
                        .setData(((ProductListResponse) response).getProductItemList())
                        .build());
            }

            @Override
            public void onFail(String code, String message) {
                mLogger.showLog(0, "Call product list api fail : " + message);
                superSDKCallback.onFail(new ErrorInfo(code, message, context));
            }
        });
    }

    public void logEvent(Activity activity, String eventName, Bundle data) {
        // A new event manager is built for each event.
        new LogEventManager(activity).logEvent(eventName, data);
    }

    /**
     * 0 Traditional Chinese, 1 English, 2 Japanese.
     */
    public void setSdkLanguage(int language) {
        sharedPreferencesUtils.setSdkLanguage(language);
    }

    public void showAnnouncement(Activity activity, SuperSDKCallback superSDKCallback) {
        // Like the other show and share methods: store the callback, then start the screen, which
        // reports through the shared slot.
        mSuperSDKCallback = superSDKCallback;
        activity.startActivity(new Intent(activity, AnnouncementActivity.class));
    }

    public void shareLink(Activity activity, String url, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        Intent intent = new Intent(activity, FacebookSharing.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public void shareImage(Activity activity, Bitmap bitmap, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        // The bitmap is kept on the manager rather than put in the intent; getBitmapToShare
        // returns it until clearSharedBitmap runs.
        bitmapToShare = bitmap;
        activity.startActivity(new Intent(activity, ImageSharing.class));
    }

    public void showQuestionnaire(Activity activity, String cid, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        Intent intent = new Intent(activity, QuestionnaireActivity.class);
        // The questionnaire id goes to the screen under the extra key "cid".
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

    public void googlePlayGameLogin(Activity activity, SuperSDKCallback superSDKCallback) {
        mSuperSDKCallback = superSDKCallback;
        activity.startActivity(new Intent(activity, GooglePlayServiceActivity.class));
    }
}
