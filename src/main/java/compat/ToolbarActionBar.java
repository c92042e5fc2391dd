package compat;

import androidx.appcompat.widget.Toolbar;

/**
 * The action bar that a toolbar provides: building one installs the toolbar as the activity's
 * action bar.
 */
public final class ToolbarActionBar extends SupportActionBar {
    public final Toolbar toolbar;
    public final Object menuCallback;

    public ToolbarActionBar(Toolbar toolbar, CharSequence title, WindowCallback windowCallback) {
        // The real bar exists only after setSupportActionBar, so it starts as null and is read
        // back below.
        super(null);
        this.toolbar = toolbar;
        toolbar.setTitle(title);
        windowCallback.activity.setSupportActionBar(toolbar);
        bar = windowCallback.activity.getSupportActionBar();
        menuCallback = windowCallback.activity;
    }
}
