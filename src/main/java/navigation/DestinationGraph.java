package navigation;

import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

/**
 * The shrunk NavGraph, over the real one.
 */
public final class DestinationGraph extends Destination {
    // marks a graph whose start destination stands for it
    public static final int SENTINEL = 0;
    public final int startId;

    DestinationGraph(NavGraph graph) {
        super(graph);
        this.startId = graph.getStartDestination();
    }

    // the graph or the first of its nodes that has a deep link for the request
    public final DestinationMatch matchDeepLink(NavDeepLinkRequest deepLink, boolean searchChildren, DestinationGraph lastVisited) {
        // The graph's own deep link wins over its nodes'. Only direct nodes are searched, and the
        // first match in iteration order is taken.
        if (destination.hasDeepLink(deepLink)) return new DestinationMatch(this, null);
        if (searchChildren) {
            for (NavDestination node : (NavGraph) destination) {
                if (node.hasDeepLink(deepLink)) return new DestinationMatch(of(node), null);
            }
        }
        // null when neither the graph nor, with searchChildren, a node has the link.
        return null;
    }
}
