package p1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdLoadCallback
public abstract class b_2 {
    // onAdFailedToLoad
    public void c(d1.k_2 error) {
    }

    // onAdLoaded
    public void f(Object ad) {
    }
}
