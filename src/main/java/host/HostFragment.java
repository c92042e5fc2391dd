package host;

import androidx.fragment.app.Fragment;

/**
 * The app's fragments, which run in a HostActivity.
 */
public class HostFragment extends Fragment {

    public HostFragment() {
    }

    public final HostActivity requireHostActivity() {
        // Throws IllegalStateException when not attached, and ClassCastException when the activity
        // is not a HostActivity.
        return (HostActivity) requireActivity();
    }
}
