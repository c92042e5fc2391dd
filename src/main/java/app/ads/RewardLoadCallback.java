package app.ads;

import android.util.Log;

import com.google.android.gms.internal.ads.Xc;

public final class RewardLoadCallback extends p1.b_2 {
   public final RewardManager manager;

   public RewardLoadCallback(RewardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void c(d1.k_2 error) {
      Log.w(RewardManager.TAG, "Failed to load reward Ad: " + (String)error.c);
      RewardManager manager = this.manager;
      manager.rewardedAd = null;
      // Clears the flag so a later loadAd can retry.
      manager.loading = false;
      AdManager.logLoadError(error);
   }

   @Override
   public final void f(Object result) {
      Xc ad = (Xc)result;
      String description = ad.toString();
      Log.i(RewardManager.TAG, "Reward Ad loaded: " + description);
      RewardManager manager = this.manager;
      manager.rewardedAd = ad;
      manager.loading = false;
      AdCallbackAdapter callback = new AdCallbackAdapter(this, 1);
      // The attached callback drops this ad and posts the reset task once the ad shows, is
      // dismissed or fails to show.
      ad.c.o = callback;
   }
}
