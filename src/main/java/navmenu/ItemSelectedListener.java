/*
 * Sends a drawer menu tap through NavigationUI to the controller's underlying navigation object.
 * Only when that call reports the item handled does it ask the drawer container to close. The
 * returned flag tells the NavigationView whether to show the item as selected.
 */
package navmenu;

import android.view.MenuItem;
import android.view.ViewParent;

import androidx.customview.widget.Openable;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import navigation.NavigationController;

/**
 * A drawer item opens its destination and closes the drawer.
 */
public final class ItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final NavigationController navController;
    public final NavigationView navigationView;

    public ItemSelectedListener(NavigationController navController, NavigationView navigationView) {
        this.navController = navController;
        this.navigationView = navigationView;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = NavigationUI.onNavDestinationSelected(item, navController.nav);
        if (handled) {
            ViewParent parent = navigationView.getParent();
            // The parent is closed only if it implements Openable, as a DrawerLayout does; any
            // other parent is left as it is.
            if (parent instanceof Openable) ((Openable) parent).close();
        }
        return handled;
    }
}
