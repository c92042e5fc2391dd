package navigation;

import android.os.Bundle;

/**
 * A destination of a deep link, with its arguments.
 */
public final class DeepLinkEntry {
    public final int id;
    /**
     * args is passed on as given, null included.
     */
    public final Bundle args;

    public DeepLinkEntry(int id, Bundle args) {
        this.id = id;
        this.args = args;
    }
}
