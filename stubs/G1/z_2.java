package G1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// Preconditions of the play services base
public final class z_2 {
    // checkMainThread
    public static void c(String message) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) throw new IllegalStateException(message);
    }
}
