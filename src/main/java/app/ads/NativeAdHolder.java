/*
 * Tracks a native ad, its loader and whether a load is in flight, and tears them down in destroy,
 * which TypedAdListener calls when the native ad closes or fails to load.
 */
package app.ads;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.Hb;

public final class NativeAdHolder {
   public static final String TAG = NativeAdHolder.class.toString();
   public com.google.android.gms.ads.AdLoader adLoader = null;
   public Hb nativeAd = null;
   public boolean loading = false;

   public final void destroy() {
      Hb ad = this.nativeAd;
      if(ad != null) {
         try {
            // Destroying the ad goes through a remote call; a RemoteException is logged and any
            // other exception is dropped, so the reset below always runs.
            try {
               ad.a.w();
            } catch (RemoteException e) {
               o1.h_2.g("", e);
            }
         } catch (Exception ignored) {
         }

         Log.i(TAG, "Native Ad was destroyed!");
      }

      this.nativeAd = null;
      this.loading = false;
      this.adLoader = null;
   }
}
