package settings;

import android.os.Bundle;
import android.util.Log;

import com.tornerel.bbudget.MainActivity;

import hooks.NavigationHandler;
import hooks.NavigationHooks;
import navigation.DestinationListener;
import navigation.NavigationController;
import navigation.NavigationDestination;

/**
 * Logs each navigation and fires the navigation hook only when the change did not come from a back
 * press.
 */
public final class NavigationListener implements DestinationListener {
    public final MainActivity activity;

    public NavigationListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDestinationChanged(NavigationController controller,
                  NavigationDestination destination,
                  Bundle arguments) {
        // The back-press flag is consumed here, so it only affects the first destination change
        // after it was set.
        if (activity.backPressed) {
            Log.i(MainActivity.TAG, "Navigation back to " +
                  destination.label);
            activity.backPressed = false;
        } else {
            // Both the hook holder and its handler may be absent; the call is skipped in either
            // case.
            final NavigationHooks navigationHooks = NavigationHooks.instance;
            if (navigationHooks != null) {
                final NavigationHandler handler = navigationHooks.handler;
                if (handler != null) {
                    handler.onNavigation(activity, true);
                }
            }
            Log.i(MainActivity.TAG, "Navigation to " +
                  destination.label);
        }
    }
}
