package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdListener
public abstract class c_2 {
    // onAdClosed
    public void a() {
    }

    // onAdFailedToLoad
    public void b(k_2 error) {
    }

    // onAdImpression
    public void f() {
    }

    // onAdLoaded
    public void h() {
    }

    // onAdOpened
    public void k() {
    }

    // onAdClicked
    public void w() {
    }
}
