package com.google.android.gms.internal.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the native ad listener, as handed to the loader
public final class q9 {
    public final Object listener;

    public q9(Object listener, int kind) {
        this.listener = listener;
    }
}
