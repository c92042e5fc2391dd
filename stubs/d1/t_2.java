package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// FullScreenContentCallback
public abstract class t_2 {
    // onAdClicked
    public void a() {
    }

    // onAdDismissedFullScreenContent
    public void b() {
    }

    // onAdFailedToShowFullScreenContent
    public void d(a_2 error) {
    }

    // onAdImpression
    public void e() {
    }

    // onAdShowedFullScreenContent
    public void g() {
    }
}
