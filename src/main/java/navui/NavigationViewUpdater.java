/*
 * On each destination change, walks every item of the drawer's menu and sets its checked state
 * anew. An item is checked when its id equals the new destination's id or that of any graph above
 * it. The view is held weakly, so once it is collected the listener does nothing.
 */
package navui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

import navigation.Destination;
import navigation.DestinationListener;
import navigation.NavigationController;

/**
 * Checks the drawer item of the destination shown, or of a graph that holds it.
 */
public final class NavigationViewUpdater implements DestinationListener {
    public final WeakReference<NavigationView> navigationView;
    public final NavigationController navController;

    public NavigationViewUpdater(WeakReference navigationView, NavigationController navController) {
        this.navigationView = navigationView;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavigationController controller, Destination destination, Bundle arguments) {
        NavigationView view = navigationView.get();
        if (view == null) return;
        Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            boolean matches = false;
            // Climbs the parent chain to the root and stops at the first match. For example, an
            // item carrying a nested graph's id stays checked while any destination inside that
            // graph is shown.
            for (Destination d = destination; d != null && !matches; d = d.parent) matches = d.id == item.getItemId();
            item.setChecked(matches);
        }
    }
}
