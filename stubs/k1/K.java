package k1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the interstitial's client
public final class K {
    public com.google.android.gms.ads.FullScreenContentCallback callback;

    // setFullScreenContentCallback
    public void W0(s_2 callback) throws android.os.RemoteException {
        this.callback = callback.callback;
    }
}
