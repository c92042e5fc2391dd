package navui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import navigation.Destination;
import navigation.DestinationListener;
import navigation.NavigationController;

/**
 * Keeps the action bar's title and Up button in step with the destination: the destination's
 * label is the title; top-level destinations show the drawer icon, the others an Up arrow.
 */
public final class ActionBarUpdater implements DestinationListener {
    public final AppCompatActivity activity;
    public final AppBarConfiguration configuration;
    private DrawerArrowDrawable arrow;

    public ActionBarUpdater(AppCompatActivity activity, AppBarConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void onDestinationChanged(NavigationController controller, Destination destination, Bundle arguments) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar there is nothing to update.
        if (actionBar == null) return;
        // A null label keeps the previous title.
        if (destination.label != null) actionBar.setTitle(destination.label);
        boolean topLevel = configuration.isTopLevelDestination(destination);
        // Without a drawer, a top-level destination shows no indicator at all.
        if (topLevel && configuration.drawerLayout == null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            return;
        }
        // Made once on the bar's themed context, then reused for every later destination.
        if (arrow == null) arrow = new DrawerArrowDrawable(actionBar.getThemedContext());
        // Progress 0 draws the drawer icon and 1 the Up arrow.
        arrow.setProgress(topLevel ? 0f : 1f);
        actionBar.setHomeAsUpIndicator(arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
