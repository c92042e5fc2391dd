package G1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// Preconditions and Objects of the play services base
public final class z_2 {
    // checkMainThread
    public static void c(String message) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) throw new IllegalStateException(message);
    }

    // Objects.equal
    public static boolean k(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
