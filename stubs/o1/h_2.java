package o1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the SDK's log
public final class h_2 {
    private static final String TAG = "Ads";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void g(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }

    public static void j(String message, Throwable error) {
        android.util.Log.w(TAG, message, error);
    }

    public static void k(String message, Throwable error) {
        android.util.Log.w(TAG, message, error);
    }
}
