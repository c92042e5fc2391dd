/*
 * Holds app-wide ad settings in static fields, plus references to the banner, interstitial and
 * rewarded ad handlers. It also provides helpers that build a load request and log load failures.
 * The handler fields are filled in by AdsInitializer once ad initialization completes.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import k1.z0_2;

public final class AdManager {
   public static final String TAG = AdManager.class.toString();
   public static final boolean enabled = true;
   public static AdManager instance = null;
   public static String[] testDeviceIds = null;
   public static String testDeviceId = null;
   public static String adUnitId = null;
   public static boolean adsRemoved = false;
   public BannerAdHolder bannerAd;
   public InterstitialManager interstitialManager;
   public RewardManager rewardAds;


   public static AdRequest createAdRequest() {
      // Every request is built the same way, with the current static testDeviceId stored in the
      // builder, so changing testDeviceId affects only requests created afterwards.
      V2.c_2 builder = new V2.c_2(20);
      String deviceId = AdManager.testDeviceId;
      ((z0_2)builder.p).h = deviceId;
      return new AdRequest(builder);
   }

   public static void logLoadError(LoadAdError error) {
      int code = error.getCode();
      String message = error.getMessage();
      // Logs at warning level, for example code 3 as "domain: <domain>, code: 3, message:
      // <message>".
      Log.w(TAG, String.format("domain: %s, code: %d, message: %s", error.getDomain(), code, message));
   }
}
