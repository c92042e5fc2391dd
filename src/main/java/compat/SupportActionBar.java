package compat;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.Navigation;

import com.tornerel.bbudget.R;

import navigation.NavigationController;

/**
 * An activity's action bar over the real one, and the lookup of the app's navigation controller.
 */
public class SupportActionBar {
    public ActionBar bar;

    public SupportActionBar(ActionBar bar) {
        this.bar = bar;
    }

    // Navigation.findNavController on the activity's navigation host
    public static NavigationController findNavController(Activity activity) {
        return new NavigationController(Navigation.findNavController(activity, R.id.nav_host_fragment), activity);
    }

    // A replaced action bar lets its toolbar go
    public void onDestroy() {
        bar = null;
    }
}
