/*
 * Pairs a matched destination with the arguments taken from the deep link;
 * DestinationGraph.matchDeepLink leaves matchingArgs null.
 */
package navigation;

import android.os.Bundle;

/**
 * The shrunk NavDestination.DeepLinkMatch.
 */
public final class DestinationMatch {
    public final Destination destination;
    public final Bundle matchingArgs;

    public DestinationMatch(Destination destination, Bundle matchingArgs) {
        this.destination = destination;
        this.matchingArgs = matchingArgs;
    }
}
