/*
 * Stand-in for Google Mobile Ads: a rewarded ad. No network: an ad for any non-empty ad unit id
 * loads at once; show() runs the callbacks in order (showed,
 * reward earned, dismissed) without drawing anything. An ad shows once; a second show fails.
 * Each reward's server-side verification custom data, which the ad network would pass on to the
 * app's server, is recorded in `rewardedCustomData`.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayList;
import java.util.List;

public class RewardedAd {
    /** The custom data of each reward earned, oldest first (null without verification options). */
    public static final List<String> rewardedCustomData = new ArrayList<>();

    private final String adUnitId;
    private ServerSideVerificationOptions serverSideVerificationOptions;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "no ad unit id"));
            return;
        }
        loadCallback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        serverSideVerificationOptions = options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "already shown"));
            return;
        }
        shown = true;
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
        rewardedCustomData.add(serverSideVerificationOptions == null ? null : serverSideVerificationOptions.getCustomData());
        rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
