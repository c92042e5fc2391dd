/*
 * Receives banner and native ad lifecycle events and updates the owning holder, with kind choosing
 * the branch. Kind 0 treats owner as a BannerAdHolder, and any other value treats it as a
 * NativeAdHolder. Loaded and failed events reset the holder's loading flag so its next load can
 * start. A failed banner load also destroys and drops the AdView, which lets BannerAdHolder.loadAd
 * create a fresh one.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class TypedAdListener extends AdListener {
	public final int kind;
	public final Object owner;

	public TypedAdListener(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onAdClosed() {
		switch(this.kind) {
			case 0:
				Log.d(BannerAdHolder.TAG, "onAdClosed()");
				break;
			// A closed native ad is destroyed right away, which also clears its loader and its
			// loading flag.
			default:
				((NativeAdHolder)this.owner).destroy();
				Log.i(NativeAdHolder.TAG, "Native Ad closed");
		}
	}

	@Override
	public final void onAdFailedToLoad(LoadAdError error) {
		switch(this.kind) {
			case 0:
				String message = error.getMessage();
				Log.w(BannerAdHolder.TAG, "onAdFailedToLoad(): \"" + message + "\"");
				BannerAdHolder banner = (BannerAdHolder)this.owner;
				if(banner.adView != null) {
					// Destroy errors are ignored, so the holder's fields are always reset below.
					try {
						banner.adView.destroy();
					} catch (Exception ignored) {
					}

					Log.i(BannerAdHolder.TAG, "Banner Ad was destroyed!");
				}

				// With adView null and loading false, the next loadAd call builds and requests a
				// new banner.
				banner.adView = null;
				banner.loaded = false;
				banner.loading = false;
				AdManager.logLoadError(error);
				break;
			default:
				Log.w(NativeAdHolder.TAG, "Failed to load native Ad: " + error.getMessage());
				NativeAdHolder nativeHolder = (NativeAdHolder)this.owner;
				nativeHolder.destroy();
				nativeHolder.loading = false;
				AdManager.logLoadError(error);
		}

	}

	@Override
	public final void onAdImpression() {
		switch(this.kind) {
			case 0:
				Log.d(BannerAdHolder.TAG, "onAdImpression()");
				break;
			default:
				Log.i(NativeAdHolder.TAG, "Native Ad impression");
		}

	}

	@Override
	public final void onAdLoaded() {
		switch(this.kind) {
			case 0:
				BannerAdHolder banner = (BannerAdHolder)this.owner;
				// Setting loaded lets a later attach resume the banner straight away.
				banner.loaded = true;
				banner.loading = false;
				if(banner.adView != null) {
					String description = banner.adView.toString();
					Log.d(BannerAdHolder.TAG, "onAdLoaded(): adView=" + description);
				} else {
					Log.d(BannerAdHolder.TAG, "onAdLoaded(): adView=null!");
				}
				break;
			// Native success only clears loading here; nativeAd is not set by this listener.
			default:
				((NativeAdHolder)this.owner).loading = false;
		}

	}

	@Override
	public final void onAdOpened() {
		switch(this.kind) {
			case 0:
				Log.d(BannerAdHolder.TAG, "onAdOpened()");
				break;
			default:
				Log.i(NativeAdHolder.TAG, "Native Ad opened");
		}

	}

	@Override
	public final void onAdClicked() {
		switch(this.kind) {
			case 0:
				Log.d(BannerAdHolder.TAG, "onAdClicked()");
				break;
			default:
				Log.i(NativeAdHolder.TAG, "Native Ad clicked");
		}

	}
}
