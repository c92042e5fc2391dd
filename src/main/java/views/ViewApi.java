/*
 * Static pass-throughs to ViewCompat that read and set a view's z, which is its elevation plus its
 * translation in z.
 */
package views;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * The shrunk ViewCompat elevation calls.
 */
public final class ViewApi {
    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }

    public static void setZ(View view, float z) {
        ViewCompat.setZ(view, z);
    }
}
