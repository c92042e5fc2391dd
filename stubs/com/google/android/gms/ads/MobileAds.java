package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
public final class MobileAds {
    // completes at once, on the main thread
    public static void initialize(android.content.Context context,
                         com.google.android.gms.ads.initialization.OnInitializationCompleteListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(listener::initialize);
    }
}
