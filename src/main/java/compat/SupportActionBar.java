package compat;

import androidx.appcompat.app.ActionBar;

/**
 * An activity's action bar over the real one.
 */
public class SupportActionBar {
    public ActionBar bar;

    public SupportActionBar(ActionBar bar) {
        this.bar = bar;
    }

    // A replaced action bar lets its toolbar go
    public void onDestroy() {
        // After this, bar is null, so users must check it before touching it.
        bar = null;
    }
}
