/*
 * Wraps a NavDestination and copies its id and label. It also wraps the parent chain, so each
 * Destination reaches every graph above it.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavArgument;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import java.util.Map;

/**
 * The shrunk NavDestination, over the real one.
 */
public class Destination {
    public final NavDestination destination;
    public final int id;
    public final DestinationGraph parent;
    public final CharSequence label;

    Destination(NavDestination destination) {
        this.destination = destination;
        this.id = destination.getId();
        // Wrapping recursively builds the chain up to the root, whose null parent ends it.
        this.parent = (DestinationGraph) of(destination.getParent());
        this.label = destination.getLabel();
    }

    public static Destination of(NavDestination destination) {
        if (destination == null) return null;
        // Graphs become DestinationGraph, which is what lets the parent cast above hold.
        return destination instanceof NavGraph ? new DestinationGraph((NavGraph) destination) : new Destination(destination);
    }

    // addInDefaultArgs: the destination's default arguments, overridden by args
    public final Bundle mergeArguments(Bundle args) {
        Bundle merged = new Bundle();
        // Only arguments that declare a default are put here; a default a=1 with args a=2 yields
        // a=2.
        for (Map.Entry<String, NavArgument> argument : destination.getArguments().entrySet()) {
            NavArgument value = argument.getValue();
            if (value.isDefaultValuePresent())
                ((androidx.navigation.NavType<Object>) value.getType()).put(merged, argument.getKey(), value.getDefaultValue());
        }
        // putAll after the defaults lets the given arguments override them.
        if (args != null) merged.putAll(args);
        return merged;
    }
}
