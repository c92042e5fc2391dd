package com.google.android.gms.internal.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// a mediation adapter's listener
public interface Ua {
    // onAdClosed
    void c() throws android.os.RemoteException;

    // onAdOpened
    void o() throws android.os.RemoteException;
}
