package host;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.L_2;

import compat.CompatDelegate;

/**
 * The app's activities were written against the shrunk AppCompatActivity; this base gives them
 * its short names over the real one.
 */
public class HostActivity extends AppCompatActivity {

    public HostActivity() {
    }

    public HostActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    // getSupportActionBar
    public final android.support.v4.media.session.a_2 k() {
        return android.support.v4.media.session.a_2.of(getSupportActionBar());
    }

    // getSupportFragmentManager
    public final L_2 l() {
        return new L_2(getSupportFragmentManager());
    }

    // onSupportNavigateUp
    public boolean v() {
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        return v();
    }

    public final Object getCompatDelegate() {
        return new CompatDelegate(this);
    }

    // Results of the activities that fragments start through the activity reach the fragments on
    // screen too.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private static void dispatchResult(FragmentManager manager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isAdded()) continue;
            if (fragment instanceof HostFragment) fragment.onActivityResult(requestCode, resultCode, data);
            dispatchResult(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }
}
