package app.pages;

import callbacks.DeferredStep;
import callbacks.PageChangeCallback;
import app.util.DialogUtils;
import app.equity.ClickRouter;
import icons.IconLoader;
import tabs.TabSelectedListener;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.R;
import com.tornerel.components.AutoTabLayout;

import java.util.ArrayList;

/**
 * Base for a tabbed pager whose tabs are built from the pages of the adapter returned by
 * createAdapter. Every tab and page index is zero-based, and -1 always means no active page or
 * tab.
 */
public abstract class PagesFragment<F extends PageFragment<T>, T extends BudgetGroupItem> extends host.HostFragment {
    public static final String TAG = PagesFragment.class.toString();
    public AutoTabLayout tabLayout = null;
    public ViewPager2 pager = null;
    public PageFragmentAdapter adapter = null;
    public Bundle savedState = null;
    public AppCompatTextView emptyView = null;
    public boolean autoSelect = true;
    // the inflater that the tabs cache
    public LayoutInflater tabInflater = null;

    /**
     * Called once from onViewCreated with this fragment. The adapter's pages list sets how many tabs get
     * built.
     */
    public abstract PageFragmentAdapter createAdapter(PagesFragment frag);

    // When selected page changes
    public final PageChangeCallback pageChangeCallback = new PageChangeCallback(this, 2);

    public final TabSelectedListener tabSelectedListener = new TabSelectedListener(this, 2);

    public final ClickRouter updateRunnable = new ClickRouter(this, 14);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before any saved state is read, so its setup is never affected by the restored
        // bundle.
        setHasOptionsMenu(true);

        // Restore state
        if (savedInstanceState != null) {
            // Kept so that onViewCreated can use the same bundle later to pick the tab to select.
            savedState = savedInstanceState;
            setArguments(savedInstanceState);
        }
    }

    // Inflate the View from our XML layout
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pages, container, false);
    }

    @Override
    public final void onPause() {
        // Store state
        if (savedState == null) savedState = new Bundle();
        // The pager's current item is used first. The selected tab is the fallback. If both are
        // undefined, -1 is stored.
        int page = getActivePageNumber();
        if (page < 0) {
            page = getActiveTab();
            if (page < 0) page = -1;
        }
        // Remember the active page
        savedState.putInt("PAGESFRAGMENT_ACTIVE_PAGE", page);
        // Runs after the active page is written, so the arguments hold the up-to-date page number.
        setArguments(savedState);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Depending on autoSelect, the update action is either shown through DialogUtils or
        // whatever DialogUtils holds for requireHostActivity() is dismissed.
        if (autoSelect) {
            DialogUtils.setAddButtonListener(requireHostActivity(), updateRunnable);
        } else {
            DialogUtils.setupToolbar(requireHostActivity());
        }
    }

    // Save the current state of this Fragment in case it needs to be recreated
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // We want to return to same page
        int page = getActivePageNumber();
        // Same fallback order as in onPause, so the same page comes back whether the fragment is
        // restored from onPause or from this bundle.
        if (page < 0) {
            page = getActiveTab();
            if (page < 0) page = -1;
        }
        // Remember the active page
        outState.putInt("PAGESFRAGMENT_ACTIVE_PAGE", page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fragment state
        savedState = getArguments();
        
        // Load pager from layout
        pager = view.findViewById(R.id.pager);
        // The callback is added straight to the pager's callback list, so page changes reach
        // pageChangeCallback from now on.
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.registerOnPageChangeCallback(pageChangeCallback);
        
        // Load tab layout from layout
        tabLayout = view.findViewById(R.id.tabLayout);
        // The listener is attached before any tab is added, so it also sees the selection made at
        // the end of onViewCreated.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setEnabled(true);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Load text view from layout
        emptyView = view.findViewById(R.id.emptyView);
        
        // Create adapter for view pager
        PageFragmentAdapter pageAdapter = createAdapter(this);

        // Both views come from findViewById and may be null. emptyView is still dereferenced here,
        // so that layout id must exist.
        if (pager == null || tabLayout == null) {
            // Nothing to do here
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Set new adapter
            adapter = pageAdapter;
            pager.setAdapter(pageAdapter);
            
            // Get number of pages
            final int pageCount = adapter.pages.size();
            // With zero pages the pager keeps the empty adapter and no tabs are added. The early
            // return also skips restoring the selected tab.
            if (pageCount < 1) {
                // No pages
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            // We have pages, no empty view needed
            emptyView.setVisibility(View.GONE);

            // Add all pages to tab layout
            pager.setOffscreenPageLimit(pageCount);
            // setOffscreenPageLimit(pageCount) keeps every page alive. For example, 5 groups means
            // all 5 page fragments stay in memory.
            for (int i = 0; i < pageCount; i++) {
                // Get page data
                BudgetGroupItem itemData = adapter.getPage(i);
                // A null page leaves no tab at its position, so tab indexes can drift from pager
                // indexes after that point.
                if (itemData != null) {
                    // Create tab item with data
                    TabLayout.Tab tabItem = tabLayout.newTab();
                    tabItem.setText(itemData.value.toString());
                    tabItem.setTag(itemData);
    
                    // Own view creation
                    View tabView;
                    // The inflater is cached the first time through, so later tabs reuse it.
                    if (tabInflater == null) {
                        LayoutInflater inflater = getLayoutInflater();
                        tabInflater = inflater;
                        tabView = inflater.inflate(R.layout.ctrl_singleline_icon_label, null, false);
                    } else {
                        tabView = tabInflater.inflate(R.layout.ctrl_singleline_icon_label, null, false);
                    }
                    
                    // Insert text view
                    AppCompatTextView label = tabView.findViewById(R.id.value);
                    // The custom label shows the group value in upper case. The tab text set
                    // earlier keeps the original case.
                    label.setText(itemData.value.toString().toUpperCase());
                    
                    // Insert icon view
                    AppCompatImageView icon = tabView.findViewById(R.id.icon);
                    // Groups without a label get no icon, and the icon view is removed from the
                    // layout.
                    if (itemData.label != null) {
                        icon.setImageDrawable(IconLoader.loadIcon(tabLayout.getContext(), itemData.label));
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        // No icon!
                        icon.setVisibility(View.GONE);
                    }
                    
                    // Attach created view
                    tabItem.setCustomView(tabView);
                        
                    // Add tab to layout
                    tabLayout.addTab(tabItem, i, false);
                }
            }

            // Select the first / previously selected page
            int page = 0;
            // Use the previous page or 0 (the 1st one)
            if (savedState != null) page = savedState.getInt("PAGESFRAGMENT_ACTIVE_PAGE", 0);
            // Select the active tab
            TabLayout.Tab activeTab = tabLayout.getTabAt(page);
            // The saved page may not exist any more, for example after groups were deleted. In
            // that case nothing is selected.
            if (activeTab != null)
                activeTab.select();
        }
    }

    /**
     * Checks the pager first, then the selected tab's stored item. Returns null only when neither
     * gives a page.
     */
    public final BudgetGroupItem getActivePage() {
        // Int to store current page number
        int page;

        // Get current page number
        page = getActivePageNumber();
        
        // If page from pager, load page data
        if (page >= 0) {
            BudgetGroupItem tab = adapter.getPage(page);
            if (tab != null)
                return tab;
        }
    
        // Otherwise try the tab layout
        page = getActiveTab();
        
        // If page from tab layout, load page data
        if (page >= 0 && tabLayout != null) {
            TabLayout.Tab tabItem = tabLayout.getTabAt(page);
            if (tabItem != null) {
                BudgetGroupItem tab = (BudgetGroupItem) tabItem.getTag();
                if (tab != null)
                    return tab;
            }
        }
        
        // Nothing found, return null
        Log.w(TAG, "getActivePage: Active page is undefined!");
        return null;
    }

    /**
     * Returns -1 when there is no pager or no current item. Otherwise returns the pager's index.
     */
    public final int getActivePageNumber() {
        if (pager == null) {
            Log.w(TAG, "getActivePageNumber: ViewPager does not exist!");
            return -1;
        }
        
        // Current page number from view pager
        int currentPageNumber = pager.getCurrentItem();
        
        if (currentPageNumber < 0) {
            Log.w(TAG, "getActivePageNumber: Active page number is undefined!");
            return -1;
        }

        return currentPageNumber;
    }
    
    /**
     * Returns -1 when there is no tab layout or no tab is selected.
     */
    public final int getActiveTab() {
        if (tabLayout == null) {
            Log.w(TAG, "getActiveTab: TabLayout does not exist!");
            return -1;
        }
        
        // Selected tab
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        
        if (selectedTabPosition < 0) {
            Log.w(TAG, "getActiveTab: Active tab is undefined!");
            return -1;
        }

        // Everything is ok
        return selectedTabPosition;
    }

    /**
     * Matches tabs by comparing value with ==, so an equal but separate value object will not
     * match.
     */
    public final void selectTabFor(BudgetGroupItem group) {
        TabLayout.Tab item = null;

        // Any failure, such as a null adapter, tabLayout or group, just means no tab is found.
        try {
            final int pageCount = adapter.pages.size();
            for (int i = 0; i < pageCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null && tab.getTag() instanceof BudgetGroupItem && group.value == ((BudgetGroupItem) tab.getTag()).value) {
                    item = tab;
                    break;
                }
            }
        } catch (Exception ignored) {}

        if (item != null) {
            // Posted rather than run directly, so scrolling happens after the current layout pass.
            new Handler().post(new DeferredStep(item, 25));
        }
    }
}
