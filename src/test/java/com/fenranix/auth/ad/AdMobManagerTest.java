/*
 * Runs AdMobManager's rewarded-ad flow end to end in a single test, because the manager is one
 * instance per process and its state would carry into other tests. Calling show before initialize
 * and load is reported to the show listener as "ad is not ready". After initialize, load and show,
 * the listeners must fire in a fixed order. The last custom data string handed to RewardedAd must
 * then be an order id that starts with the game id.
 */
package com.fenranix.auth.ad;

import android.app.Activity;

import com.fenranix.auth.SignInKit;
import com.fenranix.auth.listener.OnInitializationListener;
import com.fenranix.auth.listener.OnRewardedAdLoadListener;
import com.fenranix.auth.listener.OnRewardedAdShowListener;
import com.fenranix.auth.model.RewardedAdModel;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {

    /** AdMobManager is one instance per process, so its whole run is one test. */
    @Test
    public void rewardedAdWithTheServersOrderId() {
        Activity game = SignInKit.startSdk(false);
        SignInKit.guest(game);

        List<String> seen = new ArrayList<>();
        OnRewardedAdShowListener show = new OnRewardedAdShowListener() {
            @Override public void onAdShowed() { seen.add("showed"); }
            @Override public void onUserEarnedReward() { seen.add("earned"); }
            @Override public void onAdDismissed() { seen.add("dismissed"); }
            @Override public void onAdFailedToShow(String error) { seen.add(error); }
        };
        RewardedAdModel model = new RewardedAdModel();
        model.setAdUnitId("rewarded-unit-1");
        AdMobManager ads = AdMobManager.getInstance(game);
        ads.rewardedAdShow(game, model, show);
        // With no ad loaded, the show call fails at once through onAdFailedToShow, before any
        // waiting.
        assertEquals("[ad is not ready]", seen.toString());
        seen.clear();

        ads.initialize(new OnInitializationListener() {
            @Override public void onComplete() { seen.add("initialised"); }
            @Override public void onFail() { seen.add("init failed"); }
        });
        ads.rewardedAdLoad(model.getAdUnitId(), new OnRewardedAdLoadListener() {
            @Override public void onAdLoading() { seen.add("loading"); }
            @Override public void onAdLoaded() { seen.add("loaded"); }
            @Override public void onAdFailedToLoad(String error) { seen.add(error); }
        });
        // roleId, orderId and extra are unset (null)
        ads.rewardedAdShow(game, model, show);
        // The callbacks arrive asynchronously, so this polls until five entries exist before it
        // checks their order.
        TestServer.waitFor(() -> seen.size() == 5);
        assertEquals("[initialised, loaded, showed, earned, dismissed]", seen.toString());
        String orderId = RewardedAd.rewardedCustomData.get(RewardedAd.rewardedCustomData.size() - 1);
        // The id must be TestServer.GAME_ID, a dash and digits only; the value itself is the
        // assertion message, so a failure shows it.
        assertTrue(orderId, orderId.matches(TestServer.GAME_ID + "-\\d+"));
    }
}
