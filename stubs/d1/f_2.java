package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdRequest
public final class f_2 {
    public final k1.A0_2 a;

    public f_2(V2.c_2 builder) {
        a = new k1.A0_2(((k1.z0_2) builder.p).h);
    }
}
