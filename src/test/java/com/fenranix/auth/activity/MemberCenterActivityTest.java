/*
 * Tests the member centre that showMemberCenter opens on a game activity whose stored account is
 * either newly signed up on the test server or an unknown name with a made-up session. Each test
 * records the game callback's successes and failures in lists, taps buttons two seconds apart, and
 * drives the help, logout, mobile verification and account deletion flows, plus recreation with
 * dialogs open.
 */
package com.fenranix.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {
    private final StubServer server = TestServer.get();
    /**
     * Tests read index 0, so the first result or error each test gets must be the one under check.
     */
    private final List<Info> results = new ArrayList<>();
    private final List<ErrorInfo> errors = new ArrayList<>();
    private String account;

    /**
     * With signedUp false the account is stored without any sign-up and with session "no-session",
     * so server calls needing a real member fail.
     */
    private MemberCenterActivity open(boolean signedUp) {
        Activity game = SignInKit.startSdk(false);
        account = signedUp ? SignInKit.signUp(game) : "nobody" + System.nanoTime();
        if (!signedUp) {
            new SharedPreferencesUtils(game).setDecryptAccount(account);
            new SharedPreferencesUtils(game).setSession("no-session");
        }
        SuperSDKManager.instance(game).showMemberCenter(game, new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                results.add(info);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                errors.add(errorInfo);
            }
        });
        return SignInKit.next(game, MemberCenterActivity.class);
    }

    /** The screens drop taps within a second of the last one. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /**
     * The count is taken first so the returned entry is the one this tap opened, even if help was
     * opened earlier in the same process.
     */
    private String openHelp(MemberCenterActivity centre) {
        int before = AIHelpSupport.opened.size();
        click(centre.findViewById(R.id.btnServicerQuestion));
        TestServer.waitFor(() -> AIHelpSupport.opened.size() > before);
        return AIHelpSupport.opened.get(before);
    }

    @Test
    public void showsAccountOpensHelpWithServerTagsAndLogsOut() {
        MemberCenterActivity centre = open(true);
        assertEquals(account, ((EditText) centre.findViewById(R.id.edtAccount)).getText().toString());

        String help = openHelp(centre);
        // A real member's help call carries the tags "member" and "game_1001" and the account in
        // its custom data.
        assertTrue(help, help.contains("userId=" + account + ", userName=" + account + ", serverId=s1, userTags=\"member\",\"game_1001\""));
        assertTrue(help, help.contains("\"account\":\"" + account + "\""));

        click(centre.findViewById(R.id.btnLogout));
        assertEquals("Logout", results.get(0).getCallbackType());
        assertEquals("", new SharedPreferencesUtils(centre).getSession());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void helpOpensWithoutTagsWhenTheTagsCallFails() {
        String help = openHelp(open(false));
        // For the unknown account the tags call fails, yet help still opens, with empty userTags
        // and empty account and verify values.
        assertTrue(help, help.contains("userId=" + account + ", userName=" + account + ", serverId=s1, userTags=, customData={\"account\":\"\",\"verify\":\"\"}"));
    }

    @Test
    public void secretMailVerifiesTheMobileWithTheSmsCode() {
        MemberCenterActivity centre = open(true);
        click(centre.findViewById(R.id.btnSecretMail));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("member verification")).requireView();
        TextView status = dialog.findViewById(R.id.tv_status);
        // The dialog loads its status from the server, so the test waits for the not-verified text
        // before using it.
        TestServer.waitFor(() -> status.getText().toString().contains(centre.getString(R.string.sdk_not_verified)));

        ((Spinner) dialog.findViewById(R.id.sp_verification_type)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("912345678");
        click(dialog.findViewById(R.id.btn_send_code));
        TestServer.waitFor(() -> server.lastOtp(account) != null);
        String code = server.lastOtp(account);

        ((EditText) dialog.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(dialog.findViewById(R.id.btn_verify));
        TestServer.waitFor(() -> !errors.isEmpty());
        // A wrong code reaches the game as a failure, leaving results empty for the next step.
        assertEquals(centre.getString(R.string.error_code_two), errors.get(0).getErrorMessage());

        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        click(dialog.findViewById(R.id.btn_verify));
        TestServer.waitFor(() -> !results.isEmpty());
        assertEquals("MobileVerified", results.get(0).getCallbackType());
        assertEquals(1, results.get(0).getMobileValidation());
    }

    @Test
    public void deleteAccountChecksTheKeywordThenDeletesAndLogsOut() {
        MemberCenterActivity centre = open(true);
        click(centre.findViewById(R.id.btnDeleteAccount));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("delete account")).requireView();
        click(dialog.findViewById(R.id.btn_delete_account_understand));

        EditText keyword = dialog.findViewById(R.id.et_verify);
        keyword.setText("delete");
        // "delete" is not the localized keyword, so confirm shows the verify-error alert and the
        // account stays on the server.
        click(dialog.findViewById(R.id.btn_delete_account_confirm));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(centre.getString(R.string.delete_account_verify_error), shown.getText().toString());
        assertTrue(server.hasAccount(account));

        keyword.setText(LocaleManager.getLocalizedResources(centre).getString(R.string.delete_account_verify_keyword));
        click(dialog.findViewById(R.id.btn_delete_account_confirm));
        TestServer.waitFor(() -> dialog.findViewById(R.id.btn_success_confirm).getVisibility() == View.VISIBLE);
        assertFalse(server.hasAccount(account));

        click(dialog.findViewById(R.id.btn_success_confirm));
        assertEquals("Logout", results.get(0).getCallbackType());
        assertEquals("", new SharedPreferencesUtils(centre).getSession());
        assertTrue(centre.isFinishing());
    }

    /** Dialogs open when the screen is recreated (turned, or its process ended) close instead of crashing it. */
    @Test
    public void dialogsOpenWhenTheScreenIsRecreatedClose() {
        // A new controller is built from the opened screen's intent because open() returns only
        // the activity and recreate() needs an ActivityController.
        ActivityController<MemberCenterActivity> centre = Robolectric.buildActivity(MemberCenterActivity.class, open(true).getIntent()).setup();
        click(centre.get().findViewById(R.id.btnDeleteAccount));
        click(centre.get().findViewById(R.id.btnSecretMail));
        shadowOf(Looper.getMainLooper()).idle();
        // Both dialogs are shown before recreation; afterwards neither tag may be found in the new
        // activity's fragment manager.
        centre.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(centre.get().getSupportFragmentManager().findFragmentByTag("delete account"));
        assertNull(centre.get().getSupportFragmentManager().findFragmentByTag("member verification"));
    }
}
