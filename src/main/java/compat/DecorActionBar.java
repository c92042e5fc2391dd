package compat;

import androidx.appcompat.app.ActionBar;

/**
 * An action bar that the window decor supplies.
 */
public final class DecorActionBar extends SupportActionBar {
    /**
     * Only wraps bar and adds nothing to SupportActionBar.
     */
    public DecorActionBar(ActionBar bar) {
        super(bar);
    }
}
