package com.tornerel.bbudget.Datatypes;

import app.equity.BudgetListFragment;
import app.equity.EntriesFragment;
import app.equity.EquityFragment;
import app.equity.ItemsPageFragment;

import app.pages.PageFragment;
import app.pages.PageFragmentAdapter;
import app.pages.PagesFragment;

/**
 * Helper to create the pages (tabs) of a PagesFragment.
 *
 */

public final class BudgetFragmentFactory extends PageFragmentAdapter {

    public final int type;

    /**
     * Initializes a new instance of the BudgetFragmentFactory class.
     *
     * @param fragment The related PagesFragment.
     * @param type An indicator what type of fragment it is.
     */

    public BudgetFragmentFactory(PagesFragment fragment,int type) {
        super(fragment);
        this.type = type;
    }

    /**
     * Create a page (tab) in the current PagesFragment instance.
     *
     * @param source The BudgetGroupItem item the page is created for.
     * @return A PageFragment instance.
     */

    @Override
    public final PageFragment createFragment(BudgetGroupItem source) {
        // Type 0 gives budget lists, 1 equity, 2 items; every other value gives entries.
        switch (this.type) {
            case 0:
                return new BudgetListFragment(source);
            case 1:
                return new EquityFragment(source);
            case 2:
                return new ItemsPageFragment(source);
            default:
                return new EntriesFragment(source);
        }
    }
}
