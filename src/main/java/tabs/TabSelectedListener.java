/*
 * Moves a pager to the selected tab's position. Kind 1 casts the owner to the yield fragment; any
 * other kind casts it to PagesFragment, whose pager may still be null and is then skipped.
 * Unselecting and reselecting do nothing.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;

import app.pages.PagesFragment;

/**
 * A selected tab shows its page: kind 2 in a tabbed screen's pager, kind 1 in the yield charts.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final Object owner;
    public final int kind;

    public TabSelectedListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // An owner that does not match its kind throws ClassCastException on the first tab
        // selected.
        switch (kind) {
            case 1:
                ((com.tornerel.bbudget.Fragments.YieldFragment) owner).viewPager.setCurrentItem(tab.getPosition());
                break;
            default: {
                PagesFragment fragment = (PagesFragment) owner;
                if (fragment.pager != null) fragment.pager.setCurrentItem(tab.getPosition());
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
