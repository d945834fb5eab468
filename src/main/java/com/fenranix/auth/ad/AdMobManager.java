/*
 * Wraps Google Mobile Ads rewarded ads in one shared instance. initialize reads the ad app ID from
 * the manifest meta-data and starts MobileAds, and only after that may rewardedAdLoad fetch ads.
 * Loaded ads are cached by ad unit ID, and in-flight loads are marked, so repeated load calls
 * report loading or loaded instead of sending a new request. rewardedAdShow takes a cached ad and
 * first asks AdApiManager for an order ID built from the ad model plus game, account and server
 * values. It attaches that ID as server-side verification custom data and then shows the ad.
 * Dismissal or a failure to show removes the cached ad, so that unit must be loaded again before
 * its next show.
 */
package com.fenranix.auth.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.manager.AdApiManager;
import com.fenranix.auth.listener.AdApiManagerListener;
import com.fenranix.auth.listener.OnInitializationListener;
import com.fenranix.auth.listener.OnRewardedAdLoadListener;
import com.fenranix.auth.listener.OnRewardedAdShowListener;
import com.fenranix.auth.model.RewardedAdModel;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMobManager {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdMobManager instance;

    private final Context context;
    private final AdApiManager adApiManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Maps an ad unit ID to a loaded ad that is ready to show; having the key counts as loaded.
     */
    private final Map<String, RewardedAd> rewardedAdList;
    /**
     * Maps an ad unit ID to true while a RewardedAd.load request is in flight; either load
     * callback sets it back to false, and entries are never removed.
     */
    private final Map<String, Boolean> rewardedAdLoadingList;

    /**
     * Set only from the MobileAds initialization callback; until then rewardedAdLoad reports
     * failure.
     */
    private boolean isInitialize;

    private AdMobManager(Context context) {
        isInitialize = false;

        rewardedAdList = new HashMap<>();
        rewardedAdLoadingList = new HashMap<>();

        this.context = context;
        adApiManager = new AdApiManager(context);
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the Context from the
     * first call is kept and later ones are ignored.
     */
    public static synchronized AdMobManager getInstance(Context context) {
        if (null == instance) {
            instance = new AdMobManager(context);
        }
        return instance;
    }

    /**
     * An empty list leaves the global request configuration as it is; otherwise it is replaced
     * with one carrying these test device IDs.
     */
    public void setTestDeviceIds(List<String> testDeviceList) {
        if (testDeviceList.size() > 0)
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build());
    }

    public void initialize(OnInitializationListener listener) {
        ApplicationInfo appInfo = getApplicationInfo();
        String appID = getApplicationId(appInfo);

        // Without the APPLICATION_ID meta-data, onFail is called at once and the SDK is never
        // started.
        if (appInfo != null && appID != null) {
            // The flag is set before listener.onComplete runs, so a load started from onComplete
            // passes the initialization check; the status argument is not inspected.
            MobileAds.initialize(context, status -> {
                setInitialize();
                SuperSDKManager.mLogger.showLog(2, appID);
                listener.onComplete();
            });
        } else {
            SuperSDKManager.mLogger.showLog(0, "admob initialization failed");
            listener.onFail();
        }
    }

    private boolean isNotInitialize() {
        return !isInitialize;
    }

    private void setInitialize() {
        isInitialize = true;
    }

    private ApplicationInfo getApplicationInfo() {
        ApplicationInfo applicationInfo;

        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in; without it
            // getApplicationId would always return null.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            SuperSDKManager.mLogger.showLog(0, "failed to obtain application information = " + e);
            applicationInfo = null;

            e.printStackTrace();
        }
        return applicationInfo;
    }

    private String getApplicationId(ApplicationInfo appInfo) {
        if (appInfo == null || appInfo.metaData == null)
            return null;

        // Returns null when the key is absent, which initialize treats as failure.
        return appInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    /**
     * Checks run in order: not initialized gives a failure, a load in flight gives onAdLoading,
     * and an already cached ad gives onAdLoaded at once; only otherwise is a new request sent.
     */
    public void rewardedAdLoad(String adUnitId, OnRewardedAdLoadListener onRewardedAdLoadListener) {
        if (isNotInitialize()) {
            onRewardedAdLoadListener.onAdFailedToLoad("you need to initialize admob first");
            return;
        } else if (isOnAdLoading(adUnitId)) {
            onRewardedAdLoadListener.onAdLoading();
            return;
        } else if (isOnAdLoaded(adUnitId)) {
            onRewardedAdLoadListener.onAdLoaded();
            return;
        }

        // Marked before the request so that a second call arriving before the callback gets
        // onAdLoading rather than starting a duplicate load.
        rewardedAdLoadingList.put(adUnitId, true);
        RewardedAd.load(context, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Clearing both the loading mark and any cached ad lets the next call retry from
                // scratch.
                rewardedAdLoadingList.put(adUnitId, false);
                rewardedAdList.remove(adUnitId);

                SuperSDKManager.mLogger.showLog(0, "adUnitId " + adUnitId + " = " + adError.getMessage());
                onRewardedAdLoadListener.onAdFailedToLoad(adError.getMessage());
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAdLoadingList.put(adUnitId, false);
                rewardedAdList.put(adUnitId, rewardedAd);
                onRewardedAdLoadListener.onAdLoaded();
            }
        });
    }

    private boolean isOnAdLoading(String adUnitId) {
        // A missing key and a stored false both count as not loading.
        return rewardedAdLoadingList.containsKey(adUnitId) && Boolean.TRUE.equals(rewardedAdLoadingList.get(adUnitId));
    }

    private boolean isOnAdLoaded(String adUnitId) {
        return rewardedAdList.containsKey(adUnitId);
    }

    /**
     * The ad must already be cached by rewardedAdLoad; otherwise this fails with "ad is not ready"
     * and the API is never called.
     */
    public void rewardedAdShow(Activity activity, RewardedAdModel rewardedAdModel, OnRewardedAdShowListener onRewardedAdShowListener) {
        String adUnitId = rewardedAdModel.getAdUnitId();
        RewardedAd rewardedAd = rewardedAdList.get(adUnitId);

        if (rewardedAd == null) {
            SuperSDKManager.mLogger.showLog(0, "adUnitId " + rewardedAdModel.getAdUnitId() + " = not ready");
            onRewardedAdShowListener.onAdFailedToShow("ad is not ready");
            return;
        }

        // The order ID returned by the API becomes the ad's server-side verification custom data.
        // Its reward callback can then be matched to this request.
        adApiManager.setOrderIdForRewardedAdListener(new AdApiManagerListener<String>() {
            @Override
            public void onComplete(String data) {
                // Custom data and the content callback are set before show so that they apply to
                // this display.
                rewardedAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setCustomData(data).build());
                rewardedAd.setFullScreenContentCallback(getFullScreenContentCallback(adUnitId, onRewardedAdShowListener));
                rewardedAd.show(activity, getOnUserEarnedRewardListener(onRewardedAdShowListener));
            }

            // On an API failure the ad stays cached, so the caller can try showing it again.
            @Override
            public void onFail(ErrorInfo errorInfo) {
                SuperSDKManager.mLogger.showLog(0, errorInfo.getErrorMessage());
                onRewardedAdShowListener.onAdFailedToShow(errorInfo.getErrorMessage());
            }
        });
        adApiManager.callOrderIdForRewardedAdApi(getRewardedAdModelHashMap(rewardedAdModel));
    }

    private Map<String, String> getRewardedAdModelHashMap(RewardedAdModel rewardedAdModel) {
        // The model's own entries get four more keys added, and any model keys with the same names
        // are overwritten.
        Map<String, String> paramsHashMap = rewardedAdModel.toHashMap();
        paramsHashMap.put("gameId", SuperSDKManager.gameID);
        paramsHashMap.put("account", sharedPreferencesUtils.getDecryptAccount());
        paramsHashMap.put("serverId", sharedPreferencesUtils.getSid());
        paramsHashMap.put("platform", "G");

        return paramsHashMap;
    }

    private FullScreenContentCallback getFullScreenContentCallback(String adUnitId, OnRewardedAdShowListener onRewardedAdShowListener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                onRewardedAdShowListener.onAdShowed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show drops the ad, so the next attempt needs a fresh load.
                rewardedAdList.remove(adUnitId);
                SuperSDKManager.mLogger.showLog(0, adError.getMessage());
                onRewardedAdShowListener.onAdFailedToShow(adError.getMessage());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Removing the dismissed ad makes the next rewardedAdLoad request a new one
                // instead of reporting the shown ad as loaded.
                rewardedAdList.remove(adUnitId);
                onRewardedAdShowListener.onAdDismissed();
            }
        };
    }

    private OnUserEarnedRewardListener getOnUserEarnedRewardListener(OnRewardedAdShowListener onRewardedAdShowListener) {
        // The reward item's type and amount are ignored; only the fact that a reward was earned is
        // forwarded.
        return rewardItem -> onRewardedAdShowListener.onUserEarnedReward();
    }

}
