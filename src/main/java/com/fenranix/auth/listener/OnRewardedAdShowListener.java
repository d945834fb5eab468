/*
 * Reports rewarded ad show events: shown, reward earned, dismissed, or failed to show with an
 * error string.
 */
package com.fenranix.auth.listener;

public interface OnRewardedAdShowListener {
    void onAdShowed();

    void onUserEarnedReward();

    void onAdDismissed();

    void onAdFailedToShow(String error);
}
