package app.ads;

import com.google.android.gms.internal.ads.Hb;

/**
 * The listener of a loaded native ad: kind 12 keeps the ad in its holder.
 */
public final class NativeAdLoadedListener {
    public final Object owner;
    public final int kind;

    public NativeAdLoadedListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The owner is cast whatever kind holds, so an owner that is not a NativeAdHolder throws
     * ClassCastException here.
     */
    public final void onNativeAdLoaded(Hb nativeAd) {
        NativeAdHolder holder = (NativeAdHolder) owner;
        holder.nativeAd = nativeAd;
        // loading is cleared only after the ad is stored, so a holder that is no longer loading
        // already has its ad.
        holder.loading = false;
    }
}
