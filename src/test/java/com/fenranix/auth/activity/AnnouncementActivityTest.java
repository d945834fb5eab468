/*
 * Checks the announcement screen from the game's side: the SDK is started on a bare game activity,
 * showAnnouncement launches the screen, its list fills from the test server with three entries
 * whose first two images are checked pixel by pixel, and the close button reports "Announcement"
 * to the game's callback and finishes the screen.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

    @Test
    public void listsTheServersImagesAndReportsClosing() {
        Activity game = SignInKit.startSdk(false);
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        Info[] closed = new Info[1];
        sdk.showAnnouncement(game, new SuperSDKCallback() {
            @Override public void onSuccess(Info info) { closed[0] = info; }
            @Override public void onFail(ErrorInfo errorInfo) { fail(errorInfo.getErrorMessage()); }
        });
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_announcement);
        // Images load asynchronously, so the test waits until all three entries are in the adapter
        // and the first two rows exist with drawables; image() would fail on a row not yet laid
        // out.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2
                && image(list, 0) != null && image(list, 1) != null);
        // the server draws news n in a colour of its own
        for (int n = 1; n <= 2; n++) {
            // For n = 1 the hue is 0.29 and for n = 2 it is 0.58, both at saturation 0.6 and
            // brightness 0.85; the alpha bits are set so the value compares with Android's ARGB
            // pixel.
            int colour = 0xFF000000 | java.awt.Color.HSBtoRGB((n * 0.29f) % 1f, 0.6f, 0.85f);
            assertEquals(colour, ((BitmapDrawable) image(list, n - 1)).getBitmap().getPixel(1, 1));
        }
        screen.findViewById(R.id.iv_close).performClick();
        assertEquals("Announcement", closed[0].getCallbackType());
        assertTrue(screen.isFinishing());
    }

    private static android.graphics.drawable.Drawable image(RecyclerView list, int i) {
        return ((ImageView) list.getChildAt(i).findViewById(R.id.iv_announcement)).getDrawable();
    }
}
