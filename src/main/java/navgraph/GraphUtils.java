/*
 * Follows start destinations down through nested graphs to the first destination that is not a
 * graph, and wraps it.
 */
package navgraph;

import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import navigation.Destination;
import navigation.DestinationGraph;

/**
 * NavGraph.findStartDestination.
 */
public final class GraphUtils {
    public static Destination findStartDestination(DestinationGraph graph) {
        NavDestination start = graph.destination;
        while (start instanceof NavGraph) start = ((NavGraph) start).findNode(((NavGraph) start).getStartDestination());
        // If a start id is not found, findNode gives null, the loop stops and the result is null.
        return Destination.of(start);
    }
}
