package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdError: code, message, domain
public class a_2 {
    public final Integer b;
    public final Object c;
    public final Object d;

    public a_2(int code, String message, String domain) {
        b = code;
        c = message;
        d = domain;
    }
}
