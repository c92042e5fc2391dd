/*
 * Runs when ad initialization reports completion and creates and starts loading each ad format in
 * turn: banner, interstitial, native, then rewarded. Each handler gets the context, its own fresh
 * AdRequest, a main-looper Handler and its unit id from string resources before loadAd is called.
 * This order matters because the loadAd methods return without loading when a required field such
 * as adRequest is unset. The banner, interstitial and rewarded handlers are stored on the shared
 * AdManager. The native holder is built and loaded inline and is referenced only by its listeners.
 */
package app.ads;

import com.tornerel.bbudget.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.B8;
import com.google.android.gms.internal.ads.q9;

import k1.A0_2;
import k1.X0_2;

public final class AdsInitializer implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
   public final AdManager adsController;
   public final Context context;

   public AdsInitializer(AdManager adsController, Context context) {
      this.adsController = adsController;
      this.context = context;
   }

   @Override
   public final void initialize() {
      Log.i(AdManager.TAG, "MobileAds initialized!");
      // enabled is a constant true, so the whole body always runs.
      if(AdManager.enabled) {
         Context context = this.context;
         String bannerUnitId = context.getString(R.string.ad_unit_banner);
         BannerAdHolder banner = new BannerAdHolder();
         banner.context = context;
         // Each format gets its own request object from createAdRequest, and all of them carry the
         // testDeviceId current at this moment.
         banner.adRequest = AdManager.createAdRequest();
         banner.handler = new Handler(Looper.getMainLooper());
         banner.adUnitId = bannerUnitId;
         // loadAd needs context, adRequest and adUnitId set first; it creates the AdView and
         // starts the request.
         banner.loadAd();
         AdManager controller = this.adsController;
         controller.bannerAd = banner;

         String interstitialUnitId = context.getString(R.string.ad_unit_interstitial);
         InterstitialManager interstitial = new InterstitialManager();
         interstitial.context = context;
         interstitial.adRequest = AdManager.createAdRequest();
         interstitial.handler = new Handler(Looper.getMainLooper());
         interstitial.adUnitId = interstitialUnitId;
         interstitial.loadAd();
         controller.interstitialManager = interstitial;

         String nativeUnitId = context.getString(R.string.ad_unit_native);
         NativeAdHolder nativeHolder = new NativeAdHolder();
         TypedAdListener nativeListener = new TypedAdListener(nativeHolder, 1);
         AdRequest nativeRequest = AdManager.createAdRequest();
         // A new holder starts with no ad and loading false, so this branch always runs here;
         // setting loading marks the request as in flight until a listener clears it.
         if(nativeHolder.nativeAd == null && !nativeHolder.loading) {
            nativeHolder.loading = true;
            Log.i(NativeAdHolder.TAG, "Requesting to load native Ad...");
            AdLoader.Builder builder = new AdLoader.Builder(context, nativeUnitId);
            k1.G_2 loaderClient = builder.b;
            NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(nativeHolder, 12);
            try {
               // Registers NativeAdLoadedListener, mode 12, as the receiver for loaded native ads;
               // if this fails, the failure is logged and setup continues.
               loaderClient.M2(new q9(loadedListener, 1));
            } catch (RemoteException e) {
               o1.h_2.j("Failed to add google native ad listener", e);
            }
            builder.withAdListener(nativeListener);
            try {
               // Native ad options are passed as fixed positional values; if setting them fails,
               // the loader is still built and used.
               loaderClient.m3(new B8(4, false, -1, false, 1, null, false, 0, 0, false, 0));
            } catch (RemoteException e) {
               o1.h_2.j("Failed to specify native ad options", e);
            }
            AdLoader loader = builder.build();
            nativeHolder.adLoader = loader;
            A0_2 requestData = nativeRequest.a;
            try {
               // Starts the load with the request's internal data; a RemoteException is only
               // logged.
               loader.b.r1(X0_2.a(loader.a, requestData), 3);
            } catch (RemoteException e) {
               o1.h_2.g("Failed to load ads.", e);
            }
         }

         String rewardUnitId = context.getString(R.string.ad_unit_rewarded);
         RewardManager reward = new RewardManager();
         reward.context = context;
         reward.adRequest = AdManager.createAdRequest();
         reward.handler = new Handler(Looper.getMainLooper());
         reward.adUnitId = rewardUnitId;
         // Rewarded ads follow the same setup sequence as the interstitial above.
         reward.loadAd();
         controller.rewardAds = reward;
      }

   }
}
