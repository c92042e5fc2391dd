package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
