/*
 * Holds the state for loading one rewarded ad at a time. loadAd starts a load only when adRequest
 * and handler are set and no load is in flight, and RewardLoadCallback stores the result.
 * AdCallbackAdapter clears rewardedAd and posts resetRunnable to handler after the ad is shown,
 * dismissed or fails to show.
 */
package app.ads;

import callbacks.DeferredStep;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardManager {
   public static final String TAG = RewardManager.class.toString();
   public String adUnitId = null;
   public Context context;
   public AdRequest adRequest = null;
   public int rewardCount = 0;
   public Handler handler = null;
   public RewardedAd rewardedAd = null;
   public DeferredStep resetRunnable = new DeferredStep(this, 13);
   public boolean loading = false;

   public final void loadAd() {
      AdRequest request = this.adRequest;
      if(request != null && this.handler != null && !this.loading) {
         this.loading = true;
         Log.i(TAG, "Requesting to load reward Ad...");
         RewardLoadCallback callback = new RewardLoadCallback(this);
         Context context = this.context;
         RewardedAd.load(context, this.adUnitId, request, callback);
      }

   }
}
