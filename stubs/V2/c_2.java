package V2;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdRequest.Builder
public final class c_2 {
    public final Object p = new k1.z0_2();

    public c_2(int kind) {
    }
}
