/*
 * Runs one of two banner actions on a BannerAdHolder, chosen by mode. Mode 0 attaches the holder's
 * AdView to its container layout and resumes it if it is already loaded. Any other value pauses
 * the view and removes it from its parent. Both actions change views, so they must run on the UI
 * thread, for example through the holder's main-looper handler.
 */
package app.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class BannerRunnable implements Runnable {
    public final int mode;
    public final BannerAdHolder banner;

    public BannerRunnable(BannerAdHolder banner, int mode) {
        this.mode = mode;
        this.banner = banner;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                // Attach checks run in this order, and each returns early with a warning: no
                // AdView, AdView already has a parent, or no container to add it to.
                if (this.banner.adView == null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad has not been loaded!");
                    return;
                }

                if (this.banner.adView.getParent() != null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad is already attached!");
                    return;
                }

                if (this.banner.container == null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad must be attached to a parent!");
                    return;
                }

                // Constraints are keyed by view id, so an AdView without one (View.NO_ID, -1)
                // first gets a generated id.
                if (this.banner.adView.getId() == -1) {
                    this.banner.adView.setId(View.generateViewId());
                }

                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // Added before the constraints are cloned, so the cloned ConstraintSet includes
                // the new child.
                this.banner.container.addView(this.banner.adView, layoutParams);
                ConstraintLayout container = this.banner.container;
                View adView = this.banner.adView;
                Log.i(BannerAdHolder.TAG, "Banner Ad in constrained position...");
                // Pin the banner to the start, end and bottom of its parent.
                ConstraintSet constraints = new ConstraintSet();
                constraints.clone(container);
                constraints.connect(adView.getId(), ConstraintSet.START, container.getId(), ConstraintSet.START);
                constraints.connect(adView.getId(), ConstraintSet.END, container.getId(), ConstraintSet.END);
                constraints.connect(adView.getId(), ConstraintSet.BOTTOM, container.getId(), ConstraintSet.BOTTOM);
                constraints.applyTo(container);
                container.setConstraintSet((ConstraintSet)null);
                container.requestLayout();
                Log.i(BannerAdHolder.TAG, "Banner Ad attached!");
                this.banner.attached = true;
                // container is cleared after a successful attach, so running this mode again
                // returns early until a new container is set.
                this.banner.container = null;
                // After the add, adView is non-null and has a parent, so the loaded flag decides
                // whether the banner is made visible and resumed; an unloaded banner stays
                // attached but is not resumed.
                if (this.banner.adView == null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad is not available!");
                } else if (this.banner.adView.getParent() == null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad is not attached - cannot display!");
                } else if (this.banner.loaded) {
                    Log.i(BannerAdHolder.TAG, "Resuming the banner Ad...");
                    this.banner.adView.setVisibility(View.VISIBLE);
                    this.banner.adView.resume();
                }
                break;
            default:
                // Detach returns silently when there is no AdView or its parent is not a
                // ViewGroup, and with a warning when it has no parent.
                if (this.banner.adView == null) {
                    return;
                }

                ViewParent parent = this.banner.adView.getParent();
                if (parent == null) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad was already detached!");
                    return;
                }

                if (!(parent instanceof ViewGroup)) {
                    return;
                }

                // A banner that is not currently shown is removed without pausing; a shown one is
                // hidden and paused first.
                if (!this.banner.adView.isShown()) {
                    Log.w(BannerAdHolder.TAG, "Banner Ad is not being shown!");
                } else {
                    Log.i(BannerAdHolder.TAG, "Pausing the banner Ad...");
                    this.banner.adView.setVisibility(View.GONE);
                    this.banner.adView.pause();
                }
                this.banner.adView.setLayoutTransition(null);
                ((ViewGroup)parent).removeView(this.banner.adView);
                // attached is cleared on every removal path, whether or not the ad was paused.
                this.banner.attached = false;
                Log.i(BannerAdHolder.TAG, "Banner Ad detached!");
        }

    }
}
