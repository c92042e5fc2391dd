package com.google.android.gms.ads.mediation;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
public interface MediationInterstitialListener {
}
