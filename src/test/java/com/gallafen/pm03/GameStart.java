package com.gallafen.pm03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (Unity's player under Robolectric) and no more.
 * mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private int messagesShown;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start("pm03-game-key");
        System.setProperty("sdkvendor.server", server.url());
        try {
            // the launcher, as the system starts it
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity game = Robolectric.buildActivity(launcher, launch).setup().get();
            // what the game's scripts call first
            AndroidPlugin.init();
            shadowOf(Looper.getMainLooper()).idle();
            show("game", game);

            // ---- the SDK's start and its screens go here (SuperSDKManager ..., then show(name, activity)) ----
        } finally {
            server.stop();
        }
    }

    /** Prints the texts the activity shows and the Unity messages sent since the last call; saves <name>.png. */
    private void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + name + " (" + activity.getClass().getName() + ")");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        synchronized (UnityPlayer.sentMessages) {
            for (; messagesShown < UnityPlayer.sentMessages.size(); messagesShown++) {
                String[] m = UnityPlayer.sentMessages.get(messagesShown);
                System.out.println("   unity: " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            }
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
