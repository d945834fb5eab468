/*
 * Stand-in for Google Mobile Ads: the SDK entry. No network; initialize completes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /** No ad server is asked, so test devices change nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
