package navui;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Set;

import navigation.Destination;

/**
 * The app bar's configuration: its top-level destinations, where the drawer icon shows in place of
 * an Up arrow, and the drawer.
 */
public final class AppBarConfiguration {
    public final Set<Integer> topLevelDestinations;
    /**
     * null when the app bar has no drawer, which ActionBarUpdater checks.
     */
    public final Object drawerLayout;

    /**
     * Only the set and the drawer are kept; kind and the flag are not stored.
     */
    public AppBarConfiguration(Set<Integer> topLevelDestinations, DrawerLayout drawerLayout, int kind, boolean unused) {
        this.topLevelDestinations = topLevelDestinations;
        this.drawerLayout = drawerLayout;
    }

    public final boolean isTopLevelDestination(Destination destination) {
        // Matched by destination id; the int is boxed to look it up in the set.
        return topLevelDestinations.contains(destination.id);
    }
}
