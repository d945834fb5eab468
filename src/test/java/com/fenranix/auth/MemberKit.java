package com.fenranix.auth;

import android.app.Activity;

import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapCommponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import stubserver.TestServer;

/** Starts the SDK as the game does and signs a new account up, storing it as the register screen does. */
public final class MemberKit {
    private MemberKit() {
    }

    public static Activity startSdk() {
        TestServer.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperSDKManager.instance(activity).init(activity, TestServer.GAME_ID, TestServer.GAME_KEY, 0, false, false);
        SuperSDKManager.instance(activity).setSid("s1");
        return activity;
    }

    public static String signUp(Activity activity) {
        String account = "m" + System.nanoTime() % 100000000000L;
        MapCommponent map = new MapCommponent();
        map.setGameId(SuperSDKManager.gameID);
        map.setAccount(account);
        map.setPassword("secret1");
        map.setVerify(EncryptionUtils.md5VerifyCode2(map.getMap()));
        LoginResponse[] answer = new LoginResponse[1];
        new ApiComponent(activity, SuperSDKManager.mLogger).regBindApi(map.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                answer[0] = (LoginResponse) response;
            }

            @Override
            public void onFail(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        TestServer.waitFor(() -> answer[0] != null);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(activity);
        prefs.setDecryptAccount(account);
        prefs.setSession(answer[0].getResponseSession());
        prefs.setLoginType("wecan");
        prefs.setIsAutoLogin(true);
        return account;
    }
}
