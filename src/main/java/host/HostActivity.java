package host;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import compat.CompatDelegate;

/**
 * The app's activities: the delegate that sets up their action bar, and activity results passed on
 * to the fragments on screen.
 */
public class HostActivity extends AppCompatActivity {

    public HostActivity() {
    }

    public HostActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public final CompatDelegate getCompatDelegate() {
        // Builds a new delegate on every call; none is kept.
        return new CompatDelegate(this);
    }

    // Results of the activities that fragments start through the activity reach the fragments on
    // screen too.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity's own handling runs first, then the fragments get the result.
        dispatchResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private static void dispatchResult(FragmentManager manager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : manager.getFragments()) {
            // A fragment that is not added is skipped together with all its children.
            if (!fragment.isAdded()) continue;
            // Only HostFragments get the result, but the children of any added fragment are
            // searched.
            if (fragment instanceof HostFragment) fragment.onActivityResult(requestCode, resultCode, data);
            dispatchResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }
}
