/*
 * Relays full-screen ad events from the ads SDK to the object that created the adapter, choosing
 * behaviour by the kind code fixed at construction. Kind 0 serves interstitials and casts target
 * to InterstitialLoadCallback. Kind 1 serves rewarded ads and casts it to RewardLoadCallback. Any
 * other kind treats target as an mr listener and forwards close and open events through it. For
 * kinds 0 and 1, dismissal, show failure and show each clear the manager's loaded ad and post the
 * manager's follow-up runnable to its handler.
 */
package app.ads;

import android.os.RemoteException;
import android.util.Log;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.Ua;
import com.google.android.gms.internal.ads.mr;

public final class AdCallbackAdapter extends FullScreenContentCallback {
	/**
	 * Selects the branch in every callback; only 0 and 1 have their own handling, and every other
	 * value falls to the default branch.
	 */
	public final int kind;
	/**
	 * Its runtime type must match kind, because each branch casts it without a check; a mismatch
	 * throws ClassCastException on the first event that casts it.
	 */
	public final Object target;

	/**
	 * The adapter argument is not stored; kind is fixed at 2, so every event takes the default
	 * branch with the listener as target.
	 */
	public AdCallbackAdapter(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
		this.kind = 2;
		this.target = listener;
	}

	public AdCallbackAdapter(Object owner, int kind) {
		this.kind = kind;
		this.target = owner;
	}

	@Override
	public void onAdClicked() {
		// Click and impression events are only logged, and other kinds do nothing.
		switch(this.kind) {
			case 0:
				Log.i(InterstitialManager.TAG, "Interstitial Ad clicked");
				break;
			case 1:
				Log.i(RewardManager.TAG, "Reward Ad clicked");
				break;
			default:
				break;
		}

	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		switch(this.kind) {
			case 0: {
				Log.i(InterstitialManager.TAG, "Interstitial Ad dismissed");
				// Clearing interstitialAd before posting means showAd finds no ad until a new one
				// loads; the runnable runs later on the handler's thread, not inside this
				// callback.
				InterstitialManager manager = ((InterstitialLoadCallback)this.target).manager;
				manager.interstitialAd = null;
				manager.handler.post(manager.dismissRunnable);
				break;
			}
			case 1: {
				Log.i(RewardManager.TAG, "Reward Ad dismissed");
				RewardManager manager = ((RewardLoadCallback)this.target).manager;
				manager.rewardedAd = null;
				manager.handler.post(manager.resetRunnable);
				break;
			}
			default: {
				mr listener = (mr)this.target;
				// Throws if called off the main thread, before any remote call is made.
				Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
				o1.h_2.d("Adapter called onAdClosed.");
				try {
					((Ua)listener.p).c();
				} catch (RemoteException e) {
					// A failed remote call is only logged, and the callback returns normally
					// without rethrowing.
					o1.h_2.k("#007 Could not call remote method.", e);
				}
				break;
			}
		}

	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError error) {
		switch(this.kind) {
			case 0: {
				// error is dereferenced without a null check, so the SDK must pass a non-null
				// AdError.
				String message = error.getMessage();
				Log.e(InterstitialManager.TAG, "Failed to show interstitial Ad: \"" + message + "\"");
				InterstitialManager manager = ((InterstitialLoadCallback)this.target).manager;
				manager.interstitialAd = null;
				manager.handler.post(manager.dismissRunnable);
				break;
			}
			case 1: {
				String message = error.getMessage();
				Log.e(RewardManager.TAG, "Failed to show reward Ad: \"" + message + "\"");
				RewardManager manager = ((RewardLoadCallback)this.target).manager;
				manager.rewardedAd = null;
				manager.handler.post(manager.resetRunnable);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onAdImpression() {
		switch(this.kind) {
			case 0:
				Log.i(InterstitialManager.TAG, "Interstitial Ad impression");
				break;
			case 1:
				Log.i(RewardManager.TAG, "Reward Ad impression");
				break;
			default:
				break;
		}

	}

	@Override
	public final void onAdShowedFullScreenContent() {
		switch(this.kind) {
			case 0: {
				Log.i(InterstitialManager.TAG, "Interstitial Ad showed");
				InterstitialManager manager = ((InterstitialLoadCallback)this.target).manager;
				// The ad is released as soon as it shows, so showAd cannot show the same ad twice;
				// the later dismissal clears the already-null field and posts the runnable again.
				manager.interstitialAd = null;
				manager.handler.post(manager.dismissRunnable);
				break;
			}
			case 1: {
				Log.i(RewardManager.TAG, "Reward Ad showed");
				RewardManager manager = ((RewardLoadCallback)this.target).manager;
				manager.rewardedAd = null;
				manager.handler.post(manager.resetRunnable);
				break;
			}
			default: {
				mr listener = (mr)this.target;
				Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
				// Reports the opening through the listener's p object; as with dismissal, a
				// RemoteException is logged and swallowed.
				o1.h_2.d("Adapter called onAdOpened.");
				try {
					((Ua)listener.p).o();
				} catch (RemoteException e) {
					o1.h_2.k("#007 Could not call remote method.", e);
				}
				break;
			}
		}

	}
}
