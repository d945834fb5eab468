/*
 * Plays the game's start-up by hand under Robolectric and prints what each screen shows, for a
 * person to read rather than to assert on. It starts a stub server, launches the app's launcher
 * activity, makes the Unity plugin calls and turns the screen to landscape. It then initializes
 * the SDK, signs in as a guest, registers an account and logs in with it, and finally opens the
 * debug page, the member centre and the payment list. Callbacks write the shared result field,
 * which waitForResult prints and clears. show prints texts and new Unity messages and saves a
 * screenshot, and next builds the next queued started activity.
 */
package com.gallafen.pm03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.DebugModeActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.fragment.AccountLoginFragment;
import com.fenranix.auth.fragment.AccountRegisterFragment;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.google.android.material.tabs.TabLayout;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;
import stubserver.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (Unity's player under Robolectric) and no more.
 * mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Index of the first Unity message not yet printed; show advances it, so each message is
     * printed once.
     */
    private int messagesShown;

    @Test
    public void start() throws Exception {
        // The same key string is handed to sdk.init further down.
        StubServer server = StubServer.start("pm03-game-key");
        // Set before the launcher is built, so anything that reads the property during start-up
        // sees the stub server.
        System.setProperty("sdkvendor.server", server.url());
        try {
            // the launcher, as the system starts it
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class is read from the package's launch intent instead of being named
            // here, so the test follows whatever the app declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            Activity game = controller.get();
            // what the game's scripts call first: init, the update query; then it holds the screen sideways
            AndroidPlugin.init();
            AndroidPlugin.queryUpdate("official");
            // Waits until the first Unity message has been sent after the update query.
            TestServer.waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
            // Adding the land qualifier and passing the new configuration takes the activity
            // through a configuration change, as a rotation would.
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            show("game", game);

            // the SDK's start, as the game calls it: landscape (0), no alerts, log off
            SuperSDKManager sdk = SuperSDKManager.instance(game);
            sdk.init(game, "1001", "pm03-game-key", 0, false, false);
            sdk.setSid("1");
            // Polls until the static ip field is set after init, before any login is attempted.
            TestServer.waitFor(() -> SuperSDKManager.ip != null);

            // a guest: the chooser's guest button
            sdk.login(game, callback);
            Activity login = next();
            show("login", login);
            login.findViewById(R.id.btn_login_guest).performClick();
            waitForResult();

            // a registered account: the register tab, then account login with it
            String account = "player" + (System.currentTimeMillis() % 100000);
            // Each pass through the account screen starts from a logout and a fresh login. The
            // account typed below is "player" plus the clock's last five digits, so a remainder of
            // 4217 gives player4217.
            WecanLoginCenterActivity center = openAccountLogin(sdk, game);
            ((TabLayout) center.findViewById(R.id.tabs_main)).getTabAt(2).select();
            // page idles the looper before it looks up the fragment, so the tab switch just made
            // has taken effect.
            View register = page(center, AccountRegisterFragment.class);
            ((EditText) register.findViewById(R.id.et_account)).setText(account);
            ((EditText) register.findViewById(R.id.et_pwd)).setText("secret1");
            ((EditText) register.findViewById(R.id.et_pwd2)).setText("secret1");
            show("register", center);
            register.findViewById(R.id.btnregister).performClick();
            waitForResult();
            // A second logout and login bring the account screen back, this time read on its
            // account-login tab; only the password is typed there.
            center = openAccountLogin(sdk, game);
            View accountLogin = page(center, AccountLoginFragment.class);
            ((EditText) accountLogin.findViewById(R.id.et_pwd)).setText("secret1");
            show("account_login", center);
            accountLogin.findViewById(R.id.btn_login).performClick();
            waitForResult();

            // the test page, logged in; from it the member centre and the payment list
            Activity debug = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
            show("debug_mode", debug);
            debug.findViewById(R.id.tv_member_center).performClick();
            show("member_center", next());
            debug.findViewById(R.id.tv_purchase).performClick();
            // The payment list is started asynchronously, so this polls for it rather than relying
            // on the single idle inside next.
            TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            show("payment_list", next());
        } finally {
            // The server is stopped even when a step fails.
            server.stop();
        }
    }

    /** The game's callback: prints each result. */
    private final SuperSDKCallback callback = new SuperSDKCallback() {
        @Override
        public void onSuccess(Info info) {
            // Prints only whether a session is present, not its value.
            result = "onSuccess type=" + info.getCallbackType() + " account=" + info.getDebugWhitelist()
                    + " session present=" + (info.getSession() != null && !info.getSession().isEmpty());
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            result = "onFail " + errorInfo.getErrorMessage();
        }
    };
    /**
     * Written by the callback, then read and cleared by waitForResult; null means no result yet.
     */
    private String result;

    private void waitForResult() {
        TestServer.waitFor(() -> result != null);
        System.out.println("   callback: " + result);
        // Cleared so that the next wait sees only the next callback.
        result = null;
    }

    /** Logs out, logs in again and takes the chooser's account button to the account screen. */
    private WecanLoginCenterActivity openAccountLogin(SuperSDKManager sdk, Activity game) {
        // Logging out first makes login show the chooser instead of signing the stored account in
        // again.
        sdk.logout(game);
        sdk.login(game, callback);
        next().findViewById(R.id.btn_login_ican).performClick();
        return (WecanLoginCenterActivity) next();
    }

    /** The view of the account screen's tab that shows the fragment of this class. */
    private static View page(WecanLoginCenterActivity center, Class<?> fragment) {
        // Idling first lets the tab switch's fragment transaction finish, so the fragment is
        // attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the run when no attached fragment is of the requested class.
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** Builds the next activity the code started. */
    private static Activity next() {
        // Idling records any activity start posted to the main looper; getNextStartedActivity then
        // takes the oldest queued start and removes it from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class is loaded by name from the intent's component, so any SDK screen can be
            // built with its own extras.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the texts the activity shows and the Unity messages sent since the last call; saves <name>.png. */
    private void show(String name, Activity activity) throws Exception {
        // a user looks at each screen for a while (the SDK's buttons drop a tap within a second of the last)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("== screen " + name + " (" + activity.getClass().getName() + ")");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Locks the message list while it is read, so an append made under the same lock cannot
        // interleave with the loop.
        synchronized (UnityPlayer.sentMessages) {
            for (; messagesShown < UnityPlayer.sentMessages.size(); messagesShown++) {
                String[] m = UnityPlayer.sentMessages.get(messagesShown);
                System.out.println("   unity: " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            }
        }
        // The decor is measured and laid out at exactly the display size, so the drawing fills a
        // bitmap of the same size.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Screenshots go to target/screens unless the screens.dir property names another folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void printTexts(View view) {
        // A view that is hidden or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are printed; buttons and edit fields extend TextView,
        // so they print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
