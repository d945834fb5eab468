/*
 * Checks that the SDK language setting drives both the translated text of a server error and the
 * strings of a screen opened afterwards, for three language values in turn.
 */
package com.fenranix.auth;

import android.app.Activity;
import android.widget.TextView;

import com.fenranix.auth.activity.DebugModeActivity;
import com.fenranix.auth.model.callback.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdkLanguageTest {

    /** Each value in turn: the server's error text is replaced by that language's, and a screen opened after shows it. */
    @Test
    public void screensAndErrorsFollowTheSdkLanguage() {
        Activity game = SignInKit.startSdk(false);
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        // Each row holds the language value, the expected error text and the expected
        // member-centre label; 1, 2 and 0 map to English, Japanese and Traditional Chinese text.
        String[][] expected = {
                {"1", "Account not found.", "Member centre"},
                {"2", "アカウントが存在しません。", "会員センター"},
                {"0", "帳號不存在", "會員中心"}};
        for (String[] e : expected) {
            // Each pass sets the language before building the error and the screen, so both are
            // created after the change.
            sdk.setSdkLanguage(Integer.parseInt(e[0]));
            // Error code "4" is looked up by code, so the server's English text is replaced by the
            // chosen language's text.
            assertEquals(e[1], new ErrorInfo("4", "account not found", game).getErrorMessage());
            // A new screen is built on every pass, so its text shows the language in effect at
            // that moment.
            DebugModeActivity page = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
            assertEquals(e[2], ((TextView) page.findViewById(R.id.tv_member_center)).getText().toString());
        }
    }
}
