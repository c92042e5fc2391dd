package d1;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// AdLoader: a load of native ads ends without an ad
public final class e_2 {
    public final android.content.Context a;
    public final Loader b;

    e_2(android.content.Context context, c_2 listener) {
        a = context;
        b = new Loader(listener);
    }

    public static final class Loader {
        private final c_2 listener;

        Loader(c_2 listener) {
            this.listener = listener;
        }

        // loadAds
        public void r1(Object request, int count) throws android.os.RemoteException {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { if (listener != null) listener.b(k_2.noFill()); });
        }
    }
}
