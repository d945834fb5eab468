/*
 * Opens the questionnaire page for a signed-in guest and checks that the URL its WebView loaded
 * carries the sid, game id, platform "G", the id passed in and the guest's session. Then the
 * page's JavaScript bridge close() is called from another thread, and the game's callback must run
 * on the main thread while the page finishes.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    @Test
    public void opensWithItsQueryAndClosesFromThePage() throws Exception {
        Activity game = SignInKit.startSdk(false);
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        // Replaces the "s1" that startSdk set, so the sid in the query is shown to follow the
        // latest setSid.
        sdk.setSid("s7");
        String session = SignInKit.guest(game).getSession();

        // Holds the thread the "Questionnaire" callback ran on; other callback types are ignored.
        Thread[] reported = new Thread[1];
        sdk.showQuestionnaire(game, "c42", new SuperSDKCallback() {
            @Override public void onSuccess(Info info) { if ("Questionnaire".equals(info.getCallbackType())) reported[0] = Thread.currentThread(); }
            @Override public void onFail(ErrorInfo errorInfo) { fail(errorInfo.getErrorMessage()); }
        });
        QuestionnaireActivity page = SignInKit.next(game, QuestionnaireActivity.class);
        Uri url = Uri.parse(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_questionnaire)).getLastLoadedUrl());
        assertEquals("s7", url.getQueryParameter("sid"));
        assertEquals(TestServer.GAME_ID, url.getQueryParameter("gid"));
        assertEquals("G", url.getQueryParameter("platform"));
        assertEquals("c42", url.getQueryParameter("cid"));
        assertEquals(session, url.getQueryParameter("session"));

        // the page's script calls sdk_method.close() on the WebView's JavaScript thread
        QuestionnaireActivity.SDKMethod bridge = (QuestionnaireActivity.SDKMethod)
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_questionnaire)).getJavascriptInterface("sdk_method");
        // close() runs on a new thread, as the WebView's JavaScript thread would call it, and is
        // joined before waiting for the callback on the main thread.
        Thread js = new Thread(bridge::close);
        js.start();
        js.join();
        TestServer.waitFor(() -> reported[0] != null);
        assertSame(Looper.getMainLooper().getThread(), reported[0]);
        assertTrue(page.isFinishing());
    }
}
