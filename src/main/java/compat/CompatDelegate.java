package compat;

import android.view.MenuInflater;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The shrunk AppCompatDelegate of an activity, over the real one. actionBar is the activity's
 * support action bar.
 */
public final class CompatDelegate {
    public final Object host;
    public SupportActionBar actionBar = null;
    public MenuInflater menuInflater = null;
    public CharSequence title;
    public final WindowCallback windowCallback;

    public CompatDelegate(AppCompatActivity activity) {
        host = activity;
        // The title is captured once here, so later changes to the activity's title are not seen.
        title = activity.getTitle();
        windowCallback = new WindowCallback(activity);
    }

    // The action bar the window decor supplies, if the theme asks for one
    public final void initActionBar() {
        AppCompatActivity activity = (AppCompatActivity) host;
        // A toolbar action bar is kept as it is. Otherwise each call wraps the current support bar
        // in a new DecorActionBar.
        if (activity.getSupportActionBar() != null && !(actionBar instanceof ToolbarActionBar))
            actionBar = new DecorActionBar(activity.getSupportActionBar());
    }

    /**
     * Passes the call on to the activity's real AppCompatDelegate.
     */
    public final void invalidateOptionsMenu() {
        ((AppCompatActivity) host).getDelegate().invalidateOptionsMenu();
    }
}
