package com.google.android.gms.ads.rewarded;

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls.
 * No network: see the README.
 */
// A load gives an ad that shows nothing and grants no reward by itself; only
// earnReward, which a test calls, grants one to the listener of the ad shown.
public final class RewardedAd {
    public static com.google.android.gms.ads.OnUserEarnedRewardListener shownListener;
    public final Slot c = new Slot();

    public static final class Slot {
        public com.google.android.gms.ads.FullScreenContentCallback o;
    }

    public static void load(android.content.Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, com.google.android.gms.ads.AdLoadCallback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(android.app.Activity activity, com.google.android.gms.ads.OnUserEarnedRewardListener listener) {
        shownListener = listener;
        if (c.o != null) {
            // Dismissed at once here; in the SDK only when the user closes the ad.
            c.o.onAdShowedFullScreenContent();
            c.o.onAdImpression();
            c.o.onAdDismissedFullScreenContent();
        }
    }

    // The user watched the ad shown to its end.
    public static void earnReward(int amount) {
        if (shownListener != null) shownListener.onUserEarnedReward(new RewardItem("reward", amount));
        shownListener = null;
    }
}
