package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// LoadAdError
public final class k_2 extends a_2 {
    public k_2(int code, String message, String domain) {
        super(code, message, domain);
    }

    // what a load without network ends with
    static k_2 noFill() {
        return new k_2(3, "No fill.", "com.google.android.gms.ads");
    }
}
