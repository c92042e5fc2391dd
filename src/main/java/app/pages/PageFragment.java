/*
 * Base fragment for one page showing a budget group item. It saves the page's string form in the
 * instance state and, when the fragment is recreated, hands that string to the subclass's
 * restorePage. Subclasses also implement reload and setPosition.
 */
package app.pages;

import host.HostFragment;
import android.os.Bundle;


import com.tornerel.bbudget.Datatypes.BudgetGroupItem;

public abstract class PageFragment<T extends BudgetGroupItem>
        extends HostFragment {

    private static final String PRM_PAGE = "PAGEFRAGMENT_CURRENT_PAGE";
    public BudgetGroupItem page;

    public PageFragment() {
        page = null;
    }
    public PageFragment(BudgetGroupItem page) {
        this.page = page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            restorePage(savedInstanceState.getString(PRM_PAGE));
    }

    public abstract void restorePage(String value);

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        BudgetGroupItem page = this.page;
        // A missing page is saved as an empty string, so restorePage must accept an empty value.
        outState.putString(PRM_PAGE, (page != null) ? String.valueOf(page) : "");
    }

    public abstract void reload();

    public abstract void setPosition(int x);
}
