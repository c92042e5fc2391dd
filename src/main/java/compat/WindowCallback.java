package compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The window callback of an activity; actionBarCallback is what its action bar adds to it.
 */
public final class WindowCallback {
    public final AppCompatActivity activity;
    /**
     * Stays null until an action bar sets it.
     */
    public Object actionBarCallback = null;

    public WindowCallback(AppCompatActivity activity) {
        this.activity = activity;
    }
}
