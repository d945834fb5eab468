/*
 * Drives the SDK's share calls under Robolectric and records every callback in one list, so the
 * order of successes and failures can be compared as one string at the end. The link test runs
 * three rounds through FacebookSharing: first it feeds back the Facebook dialog's own result, then
 * a cancel, then an OK with no data. The image test checks that the bitmap leaves through a
 * chooser as a content URI that the app's file provider can read back. It also shows that the
 * chosen-target broadcast, not the activity result, decides whether the image share counts as
 * done.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.StandInActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Each callback appends one entry: the callback type on success, or the error code and message
     * on failure. Both tests compare the list's toString against the full expected order.
     */
    private final List<String> results = new ArrayList<>();
    private final SuperSDKCallback callback = new SuperSDKCallback() {
        @Override public void onSuccess(Info info) { results.add(info.getCallbackType()); }
        @Override public void onFail(ErrorInfo errorInfo) { results.add(errorInfo.getErrorCode() + " " + errorInfo.getErrorMessage()); }
    };

    /** The user posts, backs out, and the share comes back without a post. */
    @Test
    public void linkThroughFacebook() {
        Activity game = SignInKit.startSdk(false);
        // Round 0 replays what StandInActivity returned, round 1 reports RESULT_CANCELED and round
        // 2 reports RESULT_OK with no data. The expected list maps these, in order, to
        // FacebookShareLink, "-1 分享取消" and "-1 分享失敗".
        for (int answer = 0; answer < 3; answer++) {
            SuperSDKManager.instance(game).shareLink(game, "https://game.example/event", callback);
            FacebookSharing sharing = SignInKit.next(game, FacebookSharing.class);
            ShadowActivity.IntentForResult share = shadowOf(sharing).getNextStartedActivityForResult();
            assertEquals("https://game.example/event", share.intent.getStringExtra("standin.facebook.url"));
            // The intent aimed at Facebook is run as StandInActivity, so that its result code and
            // data can be handed back to FacebookSharing in round 0.
            StandInActivity dialog = Robolectric.buildActivity(StandInActivity.class, share.intent).setup().get();
            if (answer == 0) {
                shadowOf(sharing).receiveResult(share.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            } else {
                shadowOf(sharing).receiveResult(share.intent, answer == 1 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            }
            // Every outcome finishes the sharing activity, so the next round gets a fresh
            // FacebookSharing from SignInKit.next.
            assertTrue(sharing.isFinishing());
        }
        assertEquals("[FacebookShareLink, -1 分享取消, -1 分享失敗]", results.toString());
    }

    @Test
    public void imageThroughTheFileProvider() throws Exception {
        Activity game = SignInKit.startSdk(false);
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        SuperSDKManager.instance(game).shareImage(game, picture, callback);
        ImageSharing sharing = SignInKit.next(game, ImageSharing.class);
        ShadowActivity.IntentForResult chooser = shadowOf(sharing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the game's package name followed by ".supersdk.fileprovider".
        assertEquals(game.getPackageName() + ".supersdk.fileprovider", uri.getAuthority());
        // read through the provider as the receiving app would (left open: closing its descriptor needs java.io opened on JDK 17)
        Bitmap shared = BitmapFactory.decodeStream(game.getContentResolver().openInputStream(uri));
        assertEquals(64, shared.getWidth());
        assertEquals(Color.RED, shared.getPixel(10, 10));
        // the user picks an app, which the chooser reports; the app, as send targets do, gives no result back
        PendingIntent.getBroadcast(game, 0, new Intent(game.getPackageName() + ".supersdk.SHARE_TARGET_PICKED").setPackage(game.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        // The broadcast is run on the main looper before the activity result arrives, so the pick
        // is recorded first. The RESULT_CANCELED that follows is then reported as an ImageShare
        // success.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sharing).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(sharing.isFinishing());

        // backing out of the chooser
        SuperSDKManager.instance(game).shareImage(game, picture, callback);
        sharing = SignInKit.next(game, ImageSharing.class);
        // With no picked-target broadcast, the same RESULT_CANCELED is reported to the game as "-1
        // 分享失敗".
        shadowOf(sharing).receiveResult(shadowOf(sharing).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[ImageShare, -1 分享失敗]", results.toString());
    }
}
