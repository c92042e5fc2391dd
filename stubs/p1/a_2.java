package p1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// InterstitialAd: a load gives an ad that shows nothing
public abstract class a_2 {
    // load
    public static void a(android.content.Context context, String adUnitId, d1.f_2 request, b_2 callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.f(new com.google.android.gms.internal.ads.fa()));
    }

    // show
    public abstract void b(android.app.Activity activity);
}
