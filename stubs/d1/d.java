package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdLoader.Builder
public final class d {
    public final android.content.Context context;
    public final k1.G_2 b = new k1.G_2();
    c_2 listener;

    public d(android.content.Context context, String adUnitId) {
        this.context = context;
    }

    // withAdListener
    public d b(c_2 listener) {
        this.listener = listener;
        return this;
    }

    // build
    public e_2 a() {
        return new e_2(context, listener);
    }
}
