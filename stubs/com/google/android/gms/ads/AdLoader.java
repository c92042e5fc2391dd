package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
// A load of native ads ends without an ad
public final class AdLoader {
    public final android.content.Context a;
    public final Loader b;

    AdLoader(android.content.Context context, AdListener listener) {
        a = context;
        b = new Loader(listener);
    }

    public static final class Builder {
        public final android.content.Context context;
        public final k1.G_2 b = new k1.G_2();
        AdListener listener;

        public Builder(android.content.Context context, String adUnitId) {
            this.context = context;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }

    public static final class Loader {
        private final AdListener listener;

        Loader(AdListener listener) {
            this.listener = listener;
        }

        // loadAds
        public void r1(Object request, int count) throws android.os.RemoteException {
            // Every load here fails with no fill on the main thread; the SDK can deliver ads.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill()); });
        }
    }
}
