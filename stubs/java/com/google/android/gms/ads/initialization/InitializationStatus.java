/*
 * Stand-in for Google Mobile Ads: the status handed to OnInitializationCompleteListener (no
 * mediation adapters, so it holds nothing).
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
