package com.fenranix.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenranix.auth.activity.GooglePlayServiceActivity;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.manager.MemberVerificationApiManager;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.MemberVerificationApiManagerListener;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.signIn.SignInManager;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInActivity;
import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in tests share: the game's callback, the SDK started as the game starts it, and the user's hands. */
public final class SignInKit implements SuperSDKCallback {
    public Info info;
    public ErrorInfo error;

    @Override
    public void onSuccess(Info info) {
        this.info = info;
    }

    @Override
    public void onFail(ErrorInfo errorInfo) {
        error = errorInfo;
    }

    public Info waitInfo() {
        TestServer.waitFor(() -> info != null || error != null);
        if (error != null) throw new AssertionError(error.getErrorCode() + " " + error.getErrorMessage());
        return info;
    }

    public ErrorInfo waitError() {
        TestServer.waitFor(() -> error != null || info != null);
        if (info != null) throw new AssertionError("succeeded: " + info.getCallbackType());
        return error;
    }

    public static String account;
    public static String mobile;

    /**
     * Signs in one way, as a player does: the chooser's buttons, the visitor prompt, the tabs of the
     * account screen ("Register", "Wecan" and "Mobile" sign a new account up first), or Play Games.
     */
    public static Info signIn(Activity game, String way) {
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        SignInKit cb = new SignInKit();
        if (way.equals("GooglePlayGame")) {
            sdk.googlePlayGameLogin(game, cb);
            answer(next(game, GooglePlayServiceActivity.class));
            return cb.waitInfo();
        }
        if (way.equals("Wecan") || way.equals("Mobile")) {
            signIn(game, "Register");
            mobile = "9" + System.nanoTime() % 100000000L;
            bindMobile(game);
        }
        sdk.logout(game);
        sdk.login(game, cb);
        LoginMainActivity chooser = next(game, LoginMainActivity.class);
        int[] button = {R.id.btn_login_guest, R.id.btn_login_google, R.id.btn_login_facebook, R.id.btn_login_line};
        int at = java.util.Arrays.asList("Guest", "Google", "Facebook", "Line").indexOf(way);
        if (at >= 0) {
            click(chooser, button[at]);
            if (at > 0) answer(chooser);
        } else if (way.equals("Visitors")) {
            click(chooser, R.id.btn_login_visitors);
            click(next(chooser, GuestLoginPromptActivity.class), R.id.btn_ok);
        } else {
            click(chooser, R.id.btn_login_ican);
            View tab = tab(next(chooser, WecanLoginCenterActivity.class), way.equals("Register") ? 2 : way.equals("Wecan") ? 0 : 1);
            if (way.equals("Register")) {
                account = "u" + System.nanoTime() % 10000000000L;
                type(tab, R.id.et_account, account);
                type(tab, R.id.et_pwd2, "secret1");
            } else if (way.equals("Mobile")) {
                type(tab, R.id.tv_country_code, "台灣/886");
                type(tab, R.id.et_mobile, mobile);
            }
            type(tab, R.id.et_pwd, "secret1");
            click(tab, way.equals("Register") ? R.id.btnregister : R.id.btn_login);
        }
        return cb.waitInfo();
    }

    /** The view of a tab of the account screen: 0 account login, 1 mobile login, 2 register. */
    public static View tab(WecanLoginCenterActivity center, int position) {
        ViewPager pager = center.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_main + ":" + position).getView();
    }

    /** Verifies a mobile for the signed-in account through the SDK's own calls, as the member centre does. */
    private static void bindMobile(Activity game) {
        MemberVerificationApiManager manager = new MemberVerificationApiManager(game);
        boolean[] done = new boolean[2];
        manager.setSmsVerificationCodeListener(listener(done, 0));
        manager.setVerificationListener(listener(done, 1));
        MapComponent send = memberMap(game);
        send.setMobileNumber(mobile);
        send.setVerify(EncryptionUtils.md5VerifyCode2(send.getMap()));
        manager.callSmsVerificationCodeApi(send.getMap());
        TestServer.waitFor(() -> done[0]);
        MapComponent verify = memberMap(game);
        verify.setType("mobile");
        verify.setValue(mobile);
        verify.setCode(TestServer.get().lastOtp(account));
        verify.setVerify(EncryptionUtils.md5VerifyCode2(verify.getMap()));
        manager.callVerificationApi(verify.getMap());
        TestServer.waitFor(() -> done[1]);
    }

    private static MapComponent memberMap(Activity game) {
        MapComponent map = new MapComponent();
        map.setGameId(SuperSDKManager.gameID);
        map.setAccount(new SharedPreferencesUtils(game).getDecryptAccount());
        map.setCountryCode("tw");
        return map;
    }

    private static <T> MemberVerificationApiManagerListener<T> listener(boolean[] done, int step) {
        return new MemberVerificationApiManagerListener<T>() {
            @Override
            public void onComplete(T t) {
                done[step] = true;
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                throw new AssertionError(errorInfo.getErrorMessage());
            }
        };
    }

    /** The game's activity with the SDK set up on it (sid "s1"), as the game does it. */
    public static Activity startSdk(boolean showAlert) {
        TestServer.get();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SuperSDKManager.instance(game).init(game, TestServer.GAME_ID, TestServer.GAME_KEY, 0, showAlert, false);
        SuperSDKManager.instance(game).setSid("s1");
        return game;
    }

    /** Signs a new guest in straight through the SDK's guest sign-in, without the screens. */
    public static Info guest(Activity game) {
        SignInKit cb = new SignInKit();
        new SignInManager().createSignIn("Guest").signIn(game, cb);
        return cb.waitInfo();
    }

    /** Signs a new account up through ApiComponent and stores it as the register screen does. */
    public static String signUp(Activity activity) {
        String account = "m" + System.nanoTime() % 100000000000L;
        MapComponent map = new MapComponent();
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

    /** The next activity that from started, brought up from the intent the code made. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the sign-in screen of an outside service that from started answer, and hands its answer back. */
    public static void answer(Activity from) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(StandInActivity.class, asked.intent).setup().get();
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The text of the alert shown last; null while the last dialog is another (e.g. loading). */
    public static String alert() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    public static void type(Object screen, int id, String text) {
        ((TextView) find(screen, id)).setText(text);
    }

    /** Clicks a second after the last one, past the screens' double-click guards. */
    public static void click(Object screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        find(screen, id).performClick();
    }

    private static View find(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
    }
}
