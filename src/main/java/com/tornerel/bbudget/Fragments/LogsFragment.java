/*
 * Shows one page per expense type, each built by BudgetFragmentFactory in mode 3, with no reload
 * flag. Its single menu action, clearing logs, is passed to the active page through selectPage and
 * is enabled only when that page has entries.
 */
package com.tornerel.bbudget.Fragments;

import settings.MenuGroups;

import app.equity.EntriesFragment;

import app.pages.PageFragmentAdapter;
import app.pages.PagesFragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tornerel.bbudget.Datatypes.BudgetFragmentFactory;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;

public class LogsFragment extends PagesFragment<EntriesFragment,BudgetGroupItem> 
{
    private static final String TAG=LogsFragment.class.toString();

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuGroups.selectMenuGroup(MenuGroups.TAB_EQUITY,menu);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        if (menu!=null)
        {
            int count=0;

            BudgetGroupItem section=getActivePage();

            EntriesFragment fragment=(EntriesFragment)adapter.findFragment(section);

            // A page fragment or adapter that is not built yet counts as empty, which disables
            // clearing.
            if (fragment!=null && fragment.adapter!=null)
                count=fragment.adapter.getItemCount();

            MenuItem addItem=menu.findItem(R.id.action_clearlogs);
            if (count<1)
            {addItem.setVisible(true);addItem.setEnabled(false);}
            else {addItem.setVisible(true);addItem.setEnabled(true);}
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();

        if (id==R.id.action_clearlogs)
        {
            BudgetGroupItem section=getActivePage();
            adapter.selectPage(section,id);
            return true;
        }
        return false;
    }

    @Override
    public final PageFragmentAdapter createAdapter(PagesFragment parent)
    {
        PageFragmentAdapter adapt=new BudgetFragmentFactory(parent,3);
        // Pages here follow the expense types rather than the active budget groups used by other
        // tabs.
        adapt.pages=BudgetGroupLists.getExpenseTypes();
        return adapt;
    }
}
