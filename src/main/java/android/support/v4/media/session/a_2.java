package android.support.v4.media.session;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.Navigation;

import com.tornerel.bbudget.R;

import navigation.NavigationController;

/**
 * The shrunk ActionBar over a real one, and the lookup of the app's navigation controller.
 */
public class a_2 {
    public ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    // null without an action bar
    public static a_2 of(ActionBar bar) {
        return bar == null ? null : new a_2(bar);
    }

    // Navigation.findNavController on the activity's navigation host
    public static NavigationController h(Activity activity) {
        return new NavigationController(Navigation.findNavController(activity, R.id.nav_host_fragment), activity);
    }

    // onDestroy: a replaced action bar lets its toolbar go
    public void A() {
        bar = null;
    }

    // setDisplayHomeAsUpEnabled
    public final void H(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    // setTitle
    public final void P(CharSequence title) {
        bar.setTitle(title);
    }
}
