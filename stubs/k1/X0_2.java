package k1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// the request parcel of a load
public final class X0_2 {
    public static Object a(android.content.Context context, A0_2 request) {
        return request;
    }
}
