package com.google.android.gms.internal.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// a native ad
public final class Hb {
    public final Engine a = new Engine();

    public static final class Engine {
        // destroy
        public void w() throws android.os.RemoteException {
        }
    }
}
