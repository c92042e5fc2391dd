package k1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// a full-screen callback handed to the client
public final class s_2 {
    public final com.google.android.gms.ads.FullScreenContentCallback callback;

    public s_2(com.google.android.gms.ads.FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
