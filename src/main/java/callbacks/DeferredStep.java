package callbacks;

import com.google.android.material.tabs.TabLayout;

import app.ads.InterstitialManager;
import app.ads.RewardManager;
import app.equity.EntryMenuClickListener;

/**
 * Deferred steps of several classes, told apart by kind: 12 and 13 load the next interstitial or
 * rewarded ad once one is used, 16 applies the entry's new type and closes the entry-action dialog,
 * 25 selects a tab.
 */
public final class DeferredStep implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The target's class must match kind, or the cast throws ClassCastException.
        switch (kind) {
            case 12:
                ((InterstitialManager) target).loadAd();
                break;
            case 13:
                ((RewardManager) target).loadAd();
                break;
            case 16: {
                // The dialog is dismissed only when onClick reports that the choice was applied.
                EntryMenuClickListener listener = (EntryMenuClickListener) target;
                // Applies the choice as OK does, unless OK already closed the dialog.
                if (listener.equityStepBinder.dialog != null && listener.equityStepBinder.dialog.isShowing()
                        && listener.equityStepBinder.onClick(null)) listener.equityStepBinder.dialog.dismiss();
                break;
            }
            // Every kind not listed, 25 included, treats target as a tab.
            default:
                ((TabLayout.Tab) target).select();
        }
    }
}
