package app.resources;

import android.content.Context;

/**
 * The app's strings for code that has no context at hand; the context is set at the start.
 */
public final class ResourceStrings {
    public static Context context = null;

    public static String getString(int id) {
        return context.getString(id);
    }
}
