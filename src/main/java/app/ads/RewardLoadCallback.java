/*
 * Receives the outcome of a rewarded-ad load for its RewardManager. On failure it clears
 * rewardedAd. On success it stores the ad and installs an AdCallbackAdapter of kind 1, so show and
 * dismiss events reach the manager. Both paths clear loading so a new load can start.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardLoadCallback extends AdLoadCallback {
   public final RewardManager manager;

   public RewardLoadCallback(RewardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      Log.w(RewardManager.TAG, "Failed to load reward Ad: " + error.getMessage());
      RewardManager manager = this.manager;
      manager.rewardedAd = null;
      manager.loading = false;
      AdManager.logLoadError(error);
   }

   @Override
   public final void onAdLoaded(Object result) {
      RewardedAd ad = (RewardedAd)result;
      String description = ad.toString();
      Log.i(RewardManager.TAG, "Reward Ad loaded: " + description);
      RewardManager manager = this.manager;
      manager.rewardedAd = ad;
      manager.loading = false;
      AdCallbackAdapter callback = new AdCallbackAdapter(this, 1);
      // The adapter is assigned straight to a field of the ad's c object, so no remote call and no
      // exception path is involved.
      ad.c.o = callback;
   }
}
