package compat;

import androidx.appcompat.app.ActionBar;

/**
 * An action bar that the window decor supplies.
 */
public final class DecorActionBar extends android.support.v4.media.session.a_2 {
    public DecorActionBar(ActionBar bar) {
        super(bar);
    }
}
