/*
 * Shows a portfolio's yield pages in a tabbed pager. onViewCreated picks the portfolio from the
 * "portfolio" argument, falling back to BudgetItemType.DEFAULT. It then builds a YieldPagerAdapter
 * from this fragment and hooks the pager and the tab layout to listeners that also hold this
 * fragment. An options menu is registered only so that it can be emptied.
 */
package com.tornerel.bbudget.Fragments;

import host.HostFragment;
import tabs.TabSelectedListener;

import model.BudgetItemType;

import app.equity.YieldPageChangeListener;
import app.equity.YieldPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;


import com.google.android.material.tabs.TabLayout;
import com.tornerel.bbudget.R;
import com.tornerel.components.WrappingViewPager;

import app.util.DialogUtils;

/** A ViewPager Fragment that shows the yield pages of a portfolio.
 */
public class YieldFragment extends HostFragment {


    public final static String TAG = YieldFragment.class.toString();

    /**
     * Members
     */
    public TabLayout tabLayout = null;

    public WrappingViewPager viewPager = null;

    public YieldPagerAdapter pagerAdapter = null;

    // Selected portfolio to show
    public BudgetItemType selectedPortfolio = null;

    // Listener for page changes
    public final YieldPageChangeListener pageChangeListener = new YieldPageChangeListener(this);

    public final TabSelectedListener tabSelectedListener = new TabSelectedListener(this, 1);

    /**
     * The framework recreates fragments through this public no-argument constructor, so inputs
     * must travel in the arguments Bundle rather than as constructor parameters.
     */
    public YieldFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu below is never invoked, and the menu would not be
        // cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Get argument (portfolio)
        selectedPortfolio = BudgetItemType.DEFAULT;

        // With no arguments, a missing key (getString returns null, which equalsIgnoreCase never
        // matches) or an unknown name, the portfolio stays DEFAULT; an argument "growth" would
        // select a type named "Growth".
        if (getArguments() != null) {
            // Parse string
            String portfolio = getArguments().getString("portfolio");
            for (BudgetItemType p : BudgetItemType.all()) {

                // Convert portfolio string to ref
                if (p.name.equalsIgnoreCase(portfolio)) {
                    selectedPortfolio = p;
                    // The first match wins, so if two names differ only by case, the one earlier
                    // in all() is chosen.
                    break;
                }
            }
        }

        // Create pager adapter
        pagerAdapter = new YieldPagerAdapter(this, requireContext());

        // Setup view pager
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        // Setup tab layout
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setEnabled(true);

        // Setup toolbar
        DialogUtils.setupToolbar(requireHostActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clear the menu
        if (menu != null) menu.clear();
    }
}
