package com.google.android.gms.internal.ads;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls,
 * under the (shrunk) names it calls them. No network: see the README.
 */
// RewardedAd: a load gives an ad that shows nothing and grants no reward by itself; only
// earnReward, which a test calls, grants one to the listener of the ad shown.
public final class Xc {
    public static com.google.android.gms.ads.OnUserEarnedRewardListener shownListener;
    public final Slot c = new Slot();

    public static final class Slot {
        public d1.t_2 o;
    }

    // load
    public static void a(android.content.Context context, String adUnitId, d1.f_2 request, p1.b_2 callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.f(new Xc()));
    }

    // show
    public void b(android.app.Activity activity, com.google.android.gms.ads.OnUserEarnedRewardListener listener) {
        shownListener = listener;
        if (c.o != null) {
            c.o.g();
            c.o.e();
            c.o.b();
        }
    }

    // The user watched the ad shown to its end.
    public static void earnReward(int amount) {
        if (shownListener != null) shownListener.onUserEarnedReward(new com.google.android.gms.ads.rewarded.RewardItem("reward", amount));
        shownListener = null;
    }
}
