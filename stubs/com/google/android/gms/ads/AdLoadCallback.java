package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
public abstract class AdLoadCallback {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(Object ad) {
    }
}
