/*
 * Feeds a ViewPager2 with page fragments built from a list of BudgetGroupItem pages held by a
 * PagesFragment. Positions map to pages through getPage, and subclasses build each fragment from
 * its item. Existing page fragments are found among the host's child fragments by matching page
 * values. This lets selectPage move a page to an offset, and reload rebuilds tabs and listeners
 * through the host's onViewCreated.
 */
package app.pages;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tornerel.bbudget.Datatypes.BudgetGroupItem;

import java.util.List;

public abstract class PageFragmentAdapter
        extends FragmentStateAdapter {
    public static final String TAG = PageFragmentAdapter.class.toString();

    public final PagesFragment fragmentManager;
    /**
     * Must be set before the pager asks for its item count.
     */
    public List pages = null;

    public PageFragmentAdapter(PagesFragment fragment) {
        super(fragment);
        this.fragmentManager = fragment;
    }

    public abstract PageFragment createFragment(BudgetGroupItem item);

    @Override
    public final Fragment createFragment(int i) {
        // An out-of-range position passes null to the subclass's createFragment.
        return createFragment(getPage(i));
    }

    @Override
    public final int getItemCount() {
        return pages.size();
    }

    /**
     * Finds the existing fragment showing the given page
     */
    public final PageFragment findFragment(BudgetGroupItem item) {
        if (item == null) {
            Log.w(TAG, "No fragments available");
            return null;
        }

        // Each child fragment is cast to PageFragment and must have a page. Pages match when the
        // strings of their values are equal.
        for (Object p : fragmentManager.getChildFragmentManager().getFragments()) {
            PageFragment f = (PageFragment) p;
            if (item.value.toString().compareTo(f.page.value.toString()) == 0)
                return f;
        }
        Log.w(TAG, "No fragment available for page=" + item.value.toString());

        return null;
    }

    public final BudgetGroupItem getPage(int i) {
        if (i >= 0 && i < pages.size()) {
            return (BudgetGroupItem) pages.get(i);
        }
        String msg = "Requested page is not available, position=" + i;

        Log.w(TAG, msg);
        return null;
    }

    // The pages are built again, as the fragment's view first built them
    public final void reload() {
        PagesFragment fragment = fragmentManager;
        // Listeners and tabs are removed first so that running onViewCreated again does not add
        // them twice.
        fragment.pager.unregisterOnPageChangeCallback(fragment.pageChangeCallback);
        fragment.tabLayout.removeOnTabSelectedListener(fragment.tabSelectedListener);
        fragment.tabLayout.removeAllTabs();
        fragment.onViewCreated(fragment.getView(), null);
    }

    public final void selectPage(BudgetGroupItem item, int offset) {
        PageFragment pageFragment = findFragment(item);
        if (null == pageFragment)
            return;

        pageFragment.setPosition(offset);
    }
}
