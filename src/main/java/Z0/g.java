package Z0;

import com.google.android.gms.internal.ads.Hb;

import app.ads.NativeAdHolder;

/**
 * The listener of a loaded native ad: kind 12 keeps the ad in its holder.
 */
public final class g {
    public final Object owner;
    public final int kind;

    public g(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    // onNativeAdLoaded
    public final void a(Hb nativeAd) {
        NativeAdHolder holder = (NativeAdHolder) owner;
        holder.nativeAd = nativeAd;
        holder.loading = false;
    }
}
