/*
 * Builds an intent and task stack that open the app at a chain of navigation destinations. The
 * constructor takes the launch intent with new-task and clear-task flags, along with the
 * controller's graph. Callers fill destinations, may check them with verifyDestinations, and then
 * call createTaskStack. That call writes ids and arguments into the deepLinkIds and deepLinkArgs
 * extras, the same ids key NavigationController checks for deepLinkHandled.
 */
package deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.navigation.NavGraph;

import java.util.ArrayList;

import navigation.DeepLinkEntry;
import navigation.DestinationGraph;
import navigation.NavigationController;

/**
 * The shrunk NavDeepLinkBuilder: a task that opens the app at the given destinations.
 */
public final class DeepLinkBuilder {
    /**
     * Their order is the order written into the intent.
     */
    public final ArrayList<DeepLinkEntry> destinations = new ArrayList<>();
    public final DestinationGraph graph;
    public final Intent intent;
    private final Context context;

    public DeepLinkBuilder(NavigationController nav) {
        context = nav.activity;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch activity an empty intent is used.
        if (launch == null) launch = new Intent();
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent = launch;
        graph = nav.graph();
    }

    // every destination must be in the graph
    public final void verifyDestinations() {
        NavGraph navGraph = (NavGraph) graph.destination;
        for (DeepLinkEntry entry : destinations) {
            // The graph's own id passes as well as any node that findNode can reach.
            if (navGraph.getId() != entry.id && navGraph.findNode(entry.id) == null)
                throw new IllegalArgumentException("Navigation destination " + entry.id + " cannot be found in the navigation graph " + navGraph);
        }
    }

    // createTaskStackBuilder
    public final TaskStackBuilder createTaskStack() {
        ArrayList<DeepLinkEntry> entries = destinations;
        int[] ids = new int[entries.size()];
        ArrayList<Bundle> args = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = entries.get(i).id;
            args.add(entries.get(i).args);
        }
        // Ids and arguments are parallel: index i of each belongs to the same destination.
        intent.putExtra("android-support-nav:controller:deepLinkIds", ids);
        intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", args);
        // A copy of intent is handed to the stack builder.
        return TaskStackBuilder.create(context).addNextIntentWithParentStack(new Intent(intent));
    }
}
