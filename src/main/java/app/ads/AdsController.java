package app.ads;

import android.util.Log;

import k1.z0_2;

public final class AdsController {
   public static final String TAG = AdsController.class.toString();
   public static final boolean enabled = true;
   public static AdsController instance = null;
   public static String[] testDeviceIds = null;
   public static String testDeviceId = null;
   public BannerAdHolder bannerAd;
   public InterstitialManager interstitialManager;
   public RewardManager rewardManager;


   /**
    * Every request carries the current test device id, which may be null. Changing testDeviceId
    * affects only requests built afterwards.
    */
   public static d1.f_2 createAdRequest() {
      V2.c_2 builder = new V2.c_2(20);
      String deviceId = AdsController.testDeviceId;
      ((z0_2)builder.p).h = deviceId;
      return new d1.f_2(builder);
   }

   public static void logLoadError(d1.k_2 error) {
      Integer code = error.b;
      String message = (String)error.c;
      Log.w(TAG, String.format("domain: %s, code: %d, message: %s", (String)error.d, code, message));
   }
}
