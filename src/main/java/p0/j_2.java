package p0;

import androidx.preference.Preference;

/**
 * The shrunk Preference.OnPreferenceClickListener: b handles the click, which counts as handled.
 */
public interface j_2 extends Preference.OnPreferenceClickListener {
    void b(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        b(preference);
        return true;
    }
}
