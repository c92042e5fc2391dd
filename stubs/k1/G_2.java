package k1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the native ad loader's builder client
public final class G_2 {
    // forNativeAd
    public void M2(com.google.android.gms.internal.ads.q9 listener) throws android.os.RemoteException {
    }

    // withNativeAdOptions
    public void m3(com.google.android.gms.internal.ads.B8 options) throws android.os.RemoteException {
    }
}
