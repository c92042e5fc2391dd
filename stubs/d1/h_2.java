package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdView: a banner that loads at once and shows nothing
public final class h_2 extends android.widget.FrameLayout {
    private c_2 listener;

    public h_2(android.content.Context context) {
        super(context);
    }

    public void setAdSize(g size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    // loadAd
    public void b(f_2 request) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { if (listener != null) listener.h(); });
    }

    // destroy
    public void a() {
        listener = null;
    }

    // pause
    public void c() {
    }

    // resume
    public void d() {
    }
}
