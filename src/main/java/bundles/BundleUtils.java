/*
 * Packs name-value pairs into a Bundle, for passing arguments between screens.
 */
package bundles;

import android.os.Bundle;
import android.os.Parcelable;

import tuples.NamedValue;

public final class BundleUtils {
    // A bundle of Parcelable and String values
    public static Bundle bundleOf(NamedValue... values) {
        // The length is only an initial capacity; a repeated name replaces the earlier value.
        Bundle bundle = new Bundle(values.length);
        for (NamedValue value : values) {
            // Parcelable values keep their type; any other value is stored as its toString, and a
            // null value is stored as a null string.
            if (value.value instanceof Parcelable) bundle.putParcelable(value.name, (Parcelable) value.value);
            else bundle.putString(value.name, value.value == null ? null : value.value.toString());
        }
        return bundle;
    }
}
