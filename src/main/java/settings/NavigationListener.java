/*
 * Reacts to navigation destination changes for MainActivity. A change that follows a back press is
 * logged and clears the activity's backPressed flag. Any other change asks the shared AdManager's
 * interstitial manager to show an ad and is then logged.
 */
package settings;

import android.os.Bundle;
import android.util.Log;

import com.tornerel.bbudget.MainActivity;

import app.ads.AdManager;
import app.ads.InterstitialManager;
import navigation.Destination;
import navigation.DestinationListener;
import navigation.NavigationController;

public final class NavigationListener implements DestinationListener {
    public final MainActivity activity;

    public NavigationListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDestinationChanged(NavigationController controller,
                  Destination destination,
                  Bundle arguments) {
        if (activity.backPressed) {
            Log.i(MainActivity.TAG, "Navigation back to " +
                  destination.label);
            // The flag is cleared here, so the next forward navigation reaches the ad branch
            // again.
            activity.backPressed = false;
        } else {
            // AdManager.instance and its interstitialManager can each be null. In that case no ad
            // is requested, but the navigation is still logged.
            final AdManager navigationHooks = AdManager.instance;
            if (navigationHooks != null) {
                final InterstitialManager handler = navigationHooks.interstitialManager;
                if (handler != null) {
                    handler.showAd(activity, true);
                }
            }
            Log.i(MainActivity.TAG, "Navigation to " +
                  destination.label);
        }
    }
}
