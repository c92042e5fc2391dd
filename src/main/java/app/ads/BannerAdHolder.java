/*
 * Owns one banner AdView. It loads the view once and tracks whether it is loading, loaded and
 * attached. It also provides two runnables: one attaches the view into a ConstraintLayout
 * container, the other pauses and detaches it. attachRunnable does nothing unless container is
 * set, and TypedAdListener kind 0 updates loaded and loading as load results arrive.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerAdHolder {
    public static final String TAG = BannerAdHolder.class.toString();
    /**
     * Mode 0 attaches the AdView to container; pauseRunnable's mode 1 takes the pause-and-remove
     * branch.
     */
    public BannerRunnable attachRunnable = new BannerRunnable(this, 0);
    public AdRequest adRequest = null;
    public AdView adView = null;
    public String adUnitId = null;
    public ConstraintLayout container = null;
    public Context context;
    public Handler handler = null;
    public boolean loaded = false;
    public boolean loading = false;
    // on an editor's layout
    public boolean attached = false;
    public BannerRunnable pauseRunnable = new BannerRunnable(this, 1);

    public final void loadAd() {
        AdRequest request = this.adRequest;
        // Only one AdView exists at a time: a load starts only when none exists and none is
        // loading, so repeated calls do nothing until a failed load nulls adView.
        if(request != null && this.adView == null && !this.loading) {
            this.loading = true;
            Log.i(TAG, "Requesting to load banner Ad...");
            this.adView = new AdView(this.context);
            AdSize adSize = AdSize.BANNER;
            this.adView.setAdSize(adSize);
            this.adView.setAdUnitId(this.adUnitId);
            this.adView.setAdListener(new TypedAdListener(this, 0));
            this.adView.loadAd(request);
            this.adView.setWillNotDraw(false);
        }

    }

    // A destroyed banner gives way to a new one
    public final void release() {
        // Dropping container makes a pending attachRunnable refuse to attach; loadAd then starts a
        // new banner only if adView is already null.
        this.container = null;
        loadAd();
    }

}
