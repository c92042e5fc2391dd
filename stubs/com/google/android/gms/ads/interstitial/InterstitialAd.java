package com.google.android.gms.ads.interstitial;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
// A load gives an ad that shows nothing
public abstract class InterstitialAd {
    public static void load(android.content.Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, com.google.android.gms.ads.AdLoadCallback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdLoaded(new com.google.android.gms.internal.ads.fa()));
    }

    public abstract void show(android.app.Activity activity);
}
