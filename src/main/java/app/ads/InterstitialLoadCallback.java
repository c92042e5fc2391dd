/*
 * Receives the result of one interstitial load started by InterstitialManager.loadAd and writes it
 * back to that manager. Failure clears the ad and success stores it; both clear loading so a later
 * loadAd can run again. On success it attaches an AdCallbackAdapter of kind 0 whose target is this
 * callback, which is how full-screen events reach the manager.
 */
package app.ads;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.fa;

import k1.K;
import k1.s_2;

public final class InterstitialLoadCallback extends AdLoadCallback {
   public final InterstitialManager manager;

   public InterstitialLoadCallback(InterstitialManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      Log.w(InterstitialManager.TAG, "Failed to load interstitial Ad: " + error.getMessage());
      InterstitialManager manager = this.manager;
      manager.interstitialAd = null;
      manager.loading = false;
      AdManager.logLoadError(error);
   }

   @Override
   public final void onAdLoaded(Object result) {
      InterstitialAd ad = (InterstitialAd)result;
      String description = ad.toString();
      Log.i(InterstitialManager.TAG, "Interstitial Ad loaded: " + description);
      InterstitialManager manager = this.manager;
      manager.interstitialAd = ad;
      manager.loading = false;
      AdCallbackAdapter callback = new AdCallbackAdapter(this, 0);
      // The ad is cast to the SDK's fa type so the adapter can be registered through its client
      // field; if client is null the adapter is not registered.
      fa internalAd = (fa)ad;
      try {
         K client = internalAd.c;
         if(client != null) {
            client.W0(new s_2(callback));
         }
      } catch (RemoteException e) {
         // A failed registration is only logged; the ad stays stored and can still be shown.
         o1.h_2.k("#007 Could not call remote method.", e);
      }
   }
}
