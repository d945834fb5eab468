package com.fenranix.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenranix.auth.activity.*;
import com.fenranix.auth.api.response.PaymentItem;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.MapCommponent;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzScreensDraw {
    static final File DIR = new File("/tmp/sdkshots");
    static final SuperSDKCallback CB = new SuperSDKCallback() {
        public void onSuccess(Info info) { System.out.println("cb ok " + info.getCallbackType()); }
        public void onFail(ErrorInfo e) { System.out.println("cb fail " + e.getErrorMessage()); }
    };

    @Test
    public void draw() throws Exception {
        DIR.mkdirs();
        TestServer.get();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SuperSDKManager.instance(host).init(host, TestServer.GAME_ID, TestServer.GAME_KEY, 0, false, false);
        SuperSDKManager.instance(host).setSid("1");
        TestServer.waitFor(() -> SuperSDKManager.ip != null);
        // guest login so there's a session
        SuperSDKManager.mSuperSDKCallback = CB;
        Activity lm = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        lm.findViewById(R.id.btn_login_guest).performClick();
        TestServer.waitFor(() -> lm.isFinishing());

        for (String o : new String[]{"land", "port"}) {
            RuntimeEnvironment.setQualifiers("+" + o);
            SuperSDKManager.screenOrientation = o.equals("land") ? 0 : 1;
            SuperSDKManager.mSuperSDKCallback = CB;
            one(o, LoginMainActivity.class, new Intent());
            WecanLoginCenterActivity w = (WecanLoginCenterActivity) one(o, WecanLoginCenterActivity.class, new Intent());
            if (w != null) {
                for (int t = 1; t <= 2; t++) {
                    try {
                        ((TabLayout) w.findViewById(R.id.tabs_main)).getTabAt(t).select();
                        shot(o + "_WecanLoginCenter_tab" + t, w.getWindow().getDecorView(), null);
                    } catch (Throwable e) { report(o + " tab" + t, e); }
                }
            }
            one(o, GuestLoginPromptActivity.class, new Intent());
            one(o, GuestBindingActivity.class, new Intent());
            Activity mc = one(o, MemberCenterActivity.class, new Intent().putExtra("extra_sid", "1"));
            one(o, DebugModeActivity.class, new Intent());
            one(o, QuestionnaireActivity.class, new Intent().putExtra("cid", "7"));
            one(o, FacebookSharing.class, new Intent().putExtra("url", "https://example.com/"));
            SuperSDKManager.instance(host).shareImage(host, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), CB);
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            one(o, ImageSharing.class, new Intent());
            one(o, GooglePlayServiceActivity.class, new Intent());
            one(o, AnnouncementActivity.class, new Intent());
            one(o, MemberArticleActivity.class, new Intent().putExtra("INTENT_URL", TestServer.get().url() + "news").putExtra("extra_title", "Terms"));
            List<PaymentItem> items = new ArrayList<>();
            PaymentItem a = new PaymentItem(); a.setPaymentName("Google Play"); a.setPaymentLink(""); items.add(a);
            PaymentItem b = new PaymentItem(); b.setPaymentName("Web payment"); b.setPaymentLink("https://example.com/pay"); items.add(b);
            one(o, PaymentListActivity.class, new Intent().putExtra("extra_payment", new PaymentParcelable(items)));

            // dialogs over the member centre
            FragmentActivity fa = (FragmentActivity) (mc != null ? mc : Robolectric.buildActivity(FragmentActivity.class).setup().get());
            try {
                SmsOtpDialog d = new SmsOtpDialog(fa, new MapCommponent(), new com.fenranix.auth.api.response.Info());
                d.setSmsOtpListener(null);
                d.show();
                shot(o + "_SmsOtpDialog", fa.getWindow().getDecorView(), d.getWindow().getDecorView());
                d.dismiss();
            } catch (Throwable e) { report(o + " SmsOtpDialog", e); }
            try {
                MapCommponent m = new MapCommponent();
                DeleteAccountDialogFragment f = new DeleteAccountDialogFragment(fa, m);
                f.show(fa.getSupportFragmentManager(), "del");
                shadowOf(Looper.getMainLooper()).idle();
                shot(o + "_DeleteAccountDialog", fa.getWindow().getDecorView(), f.getDialog().getWindow().getDecorView());
                f.dismiss();
            } catch (Throwable e) { report(o + " DeleteAccount", e); }
            try {
                MemberVerificationDialogFragment f = new MemberVerificationDialogFragment(fa);
                f.show(fa.getSupportFragmentManager(), "mv");
                shadowOf(Looper.getMainLooper()).idle();
                TestServer.waitFor(() -> true);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                shot(o + "_MemberVerificationDialog", fa.getWindow().getDecorView(), f.getDialog().getWindow().getDecorView());
                f.dismiss();
            } catch (Throwable e) { report(o + " MemberVerification", e); }
            for (int style = 1; style <= 3; style++) {
                try {
                    new CustomAlertDialog.Builder(fa).setCustomAlertDialogStyle(style).setWidthInDp(320).setHeightInDp(207)
                            .setMessage("Message text for style " + style).build().show();
                    Dialog d = ShadowDialog.getLatestDialog();
                    shot(o + "_CustomAlertDialog" + style, fa.getWindow().getDecorView(), d.getWindow().getDecorView());
                    d.dismiss();
                } catch (Throwable e) { report(o + " CustomAlert" + style, e); }
            }
            try {
                LoadingDialog d = new LoadingDialog(fa, "Loading...");
                d.show();
                shot(o + "_LoadingDialog", fa.getWindow().getDecorView(), d.getWindow().getDecorView());
                d.dismiss();
            } catch (Throwable e) { report(o + " Loading", e); }
        }
    }

    static Activity one(String o, Class<? extends Activity> c, Intent i) {
        try {
            i.setClass(RuntimeEnvironment.getApplication(), c);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try { TestServer.waitFor(() -> false); } catch (AssertionError ignored) { }
            shot(o + "_" + c.getSimpleName(), a.getWindow().getDecorView(), null);
            return a;
        } catch (Throwable e) {
            report(o + " " + c.getSimpleName(), e);
            return null;
        }
    }

    static void report(String what, Throwable e) {
        System.out.println("FAIL " + what + ": " + e);
        e.printStackTrace(System.out);
    }

    static void shot(String name, View root, View dialog) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.draw(c);
        System.out.println("== " + name + " " + w + "x" + h);
        texts(root);
        if (dialog != null) {
            c.drawColor(0x99000000);
            ViewGroup.LayoutParams lp = dialog.getLayoutParams();
            int dw = lp != null && lp.width > 0 ? lp.width : w;
            int dh = lp != null && lp.height > 0 ? lp.height : h;
            dialog.measure(View.MeasureSpec.makeMeasureSpec(dw, lp != null && lp.width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dh, lp != null && lp.height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            int mw = dialog.getMeasuredWidth(), mh = dialog.getMeasuredHeight();
            dialog.layout(0, 0, mw, mh);
            c.save();
            c.translate((w - mw) / 2f, (h - mh) / 2f);
            dialog.draw(c);
            c.restore();
            System.out.println("  dialog " + mw + "x" + mh + " lp=" + (lp == null ? null : lp.width + "x" + lp.height));
            texts(dialog);
        }
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println("  [" + v.getClass().getSimpleName() + "] '" + t.getText() + "' hint='" + (t.getHint() == null ? "" : t.getHint()) + "' " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
