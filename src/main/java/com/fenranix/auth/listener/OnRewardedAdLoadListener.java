package com.fenranix.auth.listener;

/**
 * Reports rewarded ad load progress: loading started, loaded, or failed with an error string.
 */
public interface OnRewardedAdLoadListener {
    void onAdLoading();

    void onAdLoaded();

    void onAdFailedToLoad(String error);
}
