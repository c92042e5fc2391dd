package navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.tornerel.bbudget.R;

import java.util.Deque;

/**
 * The app's navigation controller, over the real NavController.
 */
public final class NavigationController {
    public final NavController nav;
    public final Activity activity;
    // the back stack
    public final Object backQueue;
    // the activity came from a deep link, which the controller followed
    public final boolean deepLinkHandled;

    public NavigationController(NavController nav, Activity activity) {
        this.nav = nav;
        this.activity = activity;
        // topGraph casts this to a Deque of NavBackStackEntry, so it must stay the library's back
        // stack.
        this.backQueue = nav.getBackStack();
        Intent intent = activity != null ? activity.getIntent() : null;
        Bundle extras = intent != null ? intent.getExtras() : null;
        // True only when the launching intent's extras carry the deep-link id array that the
        // navigation library adds. A null activity, intent or extras gives false.
        this.deepLinkHandled = extras != null && extras.getIntArray("android-support-nav:controller:deepLinkIds") != null;
    }

    // Navigation.findNavController on the activity's navigation host
    public static NavigationController findNavController(Activity activity) {
        return new NavigationController(Navigation.findNavController(activity, R.id.nav_host_fragment), activity);
    }

    // addOnDestinationChangedListener
    public final void addListener(DestinationListener listener) {
        // The library's listener is wrapped so the app's listener receives this wrapper, not the
        // library's NavController.
        nav.addOnDestinationChangedListener((controller, destination, arguments) ->
                listener.onDestinationChanged(this, Destination.of(destination), arguments));
    }

    public final boolean popBackStack() {
        return nav.popBackStack();
    }

    public final void navigate(int resId, Bundle args, NavOptions navOptions) {
        nav.navigate(resId, args, navOptions);
    }

    // getCurrentDestination
    public final Destination currentDestination() {
        return Destination.of(nav.getCurrentDestination());
    }

    // the destinations on the back stack, graphs left out
    public final int destinationCount() {
        int count = 0;
        for (NavBackStackEntry entry : nav.getBackStack()) {
            // Graph entries are skipped so that nesting graphs does not raise the count. Only
            // screens are counted.
            if (!(entry.getDestination() instanceof NavGraph)) count++;
        }
        return count;
    }

    // the graph that holds the top of the back stack
    public final DestinationGraph topGraph(Object backQueue) {
        Deque<NavBackStackEntry> queue = (Deque<NavBackStackEntry>) backQueue;
        // An empty back stack falls back to the root graph.
        if (queue.isEmpty()) return graph();
        NavDestination top = queue.getLast().getDestination();
        // A graph on top holds itself. Any other destination is held by its parent graph.
        return (DestinationGraph) Destination.of(top instanceof NavGraph ? top : top.getParent());
    }

    // getGraph
    public final DestinationGraph graph() {
        return (DestinationGraph) Destination.of(nav.getGraph());
    }

    // the destination of the id, the graph itself or one of its nodes
    public static Destination findDestination(int id, DestinationGraph graph, boolean searchChildren) {
        // The graph's own id is checked first. findNode gives null for an id it does not find.
        if (graph.id == id) return graph;
        return Destination.of(((NavGraph) graph.destination).findNode(id));
    }
}
