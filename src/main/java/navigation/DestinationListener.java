/*
 * Callback that gets the wrapped controller, the new destination and its arguments whenever the
 * current destination changes.
 */
package navigation;

import android.os.Bundle;

/**
 * The shrunk NavController.OnDestinationChangedListener.
 */
public interface DestinationListener {
    void onDestinationChanged(NavigationController controller, Destination destination, Bundle arguments);
}
