package callbacks;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.pages.PagesFragment;

/**
 * Follows the pages of a tabbed screen (kind 2): the tab of the page shown is selected, and the
 * options menu is made again for it.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final Object owner;
    public final int kind;

    public PageChangeCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        // owner must be a PagesFragment; any other object makes this cast throw
        // ClassCastException.
        PagesFragment fragment = (PagesFragment) owner;
        // The tab layout may be absent, and the isSelected test keeps a page change that a tab
        // started from selecting that tab again.
        if (fragment.tabLayout != null) {
            TabLayout.Tab tab = fragment.tabLayout.getTabAt(position);
            if (tab != null && !tab.isSelected()) tab.select();
        }
        // getActivity is null once the fragment is detached, so the menu is rebuilt only while
        // attached.
        if (fragment.getActivity() != null) fragment.getActivity().invalidateOptionsMenu();
    }
}
