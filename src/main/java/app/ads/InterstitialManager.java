/*
 * Loads one interstitial ad at a time and decides, on each showAd request, whether to show it. The
 * loaded ad is held in interstitialAd, which InterstitialLoadCallback sets. AdCallbackAdapter
 * clears it when the ad is shown, dismissed or fails to show, and then posts dismissRunnable to
 * handler.
 */
package app.ads;

import callbacks.DeferredStep;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialManager {
   public static final String TAG = InterstitialManager.class.toString();
   public Context context;
   public DeferredStep dismissRunnable = new DeferredStep(this, 12);
   public AdRequest adRequest = null;
   public InterstitialAd interstitialAd = null;
   public String adUnitId = null;
   public Handler handler = null;
   public boolean loading = false;
   /**
    * The first showAd call after construction only clears this flag and shows nothing.
    */
   public boolean skipFirstOne = true;
   /**
    * Counts consecutive show requests and starts over at 1 on a non-consecutive one.
    */
   public int showCount = 0;

   public final void loadAd() {
      AdRequest request = this.adRequest;
      // handler must also be set, because the full-screen callbacks post dismissRunnable to it.
      if(request != null && this.handler != null && !this.loading) {
         this.loading = true;
         Log.i(TAG, "Requesting to load interstitial Ad...");
         InterstitialLoadCallback callback = new InterstitialLoadCallback(this);
         Context context = this.context;
         InterstitialAd.load(context, this.adUnitId, request, callback);
      }

   }

   public final void showAd(host.HostActivity activity, boolean consecutive) {
      if(this.skipFirstOne) {
         Log.w(TAG, "showInterstitial(): First Google!");
         this.skipFirstOne = false;
      } else if(this.interstitialAd == null) {
         Log.w(TAG, "showInterstitial(): No interstitial available...");
      } else {
         // The counter moves only when an ad is loaded; the skipped first call and calls with no
         // ad leave it unchanged.
         if(consecutive) {
            ++this.showCount;
         } else {
            this.showCount = 1;
         }

         // Only every third consecutive request actually shows an ad.
         if(this.showCount % 3 != 1) {
            Log.d(TAG, "showInterstitial(): Skipping Interstitial Ad (" + String.valueOf(this.showCount) + ")...");
         } else {
            Log.i(TAG, "showInterstitial(): Opening AdMob Interstitial Ad (" + String.valueOf(this.showCount) + ")...");
            this.interstitialAd.show(activity);
         }
      }

   }
}
