package com.google.android.gms.internal.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the interstitial ad: showing it shows nothing, then it is dismissed
public final class fa extends com.google.android.gms.ads.interstitial.InterstitialAd {
    public final k1.K c = new k1.K();

    @Override
    public void show(android.app.Activity activity) {
        com.google.android.gms.ads.FullScreenContentCallback callback = c.callback;
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        callback.onAdDismissedFullScreenContent();
    }
}
