/*
 * Shows one page per active budget group, each built by BudgetFragmentFactory in mode 2. Its only
 * menu action, clearing items, is passed to the active page through selectPage and is enabled only
 * when that page has rows. On a first start the stored default group is selected, and the static
 * pendingReload flag makes the next onResume reload the pages.
 */
package com.tornerel.bbudget.Fragments;

import settings.MenuGroups;

import types.BudgetGroup;

import app.equity.ItemsPageFragment;

import app.pages.PageFragmentAdapter;
import app.pages.PagesFragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.tornerel.bbudget.Datatypes.BudgetFragmentFactory;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

public class ItemsFragment extends PagesFragment<ItemsPageFragment,BudgetGroupItem> 
{
    private static final String TAG=ItemsFragment.class.toString();

    public static boolean pendingReload=false;
    
    @Override
    public final PageFragmentAdapter createAdapter(PagesFragment parent)
    {
        // Set to true to make the next onResume call reload the pages; a newly built adapter clears
        // it.
        pendingReload=false;

        PageFragmentAdapter adapt=new BudgetFragmentFactory(parent,2);
        adapt.pages=BudgetGroupLists.getActiveGroups();
       
        return adapt;
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuGroups.selectMenuGroup(MenuGroups.TAB_OTHER,menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();

        if (id==R.id.action_clearitems)
        {
            BudgetGroupItem section=getActivePage();
            // The active page itself carries out the clear, given the menu item id.
            adapter.selectPage(section,id);
            return true;
        }
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        if (menu!=null)
        {
            int count=0;

            BudgetGroupItem section=getActivePage();

            ItemsPageFragment fragment=(ItemsPageFragment)adapter.findFragment(section);

            // When the page fragment or its adapter does not exist yet, the count stays 0 and
            // clearing is disabled.
            if (fragment!=null && fragment.adapter!=null)
                count=fragment.adapter.getItemCount();

            MenuItem addItem=menu.findItem(R.id.action_clearitems);
            if (count<1)
            {addItem.setVisible(true);addItem.setEnabled(false);}
            else {addItem.setVisible(true);addItem.setEnabled(true);}
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (pendingReload)
        {
            // The flag is cleared even with no adapter, so that request is dropped rather than
            // kept.
            if (adapter!=null)
                adapter.reload();
            pendingReload=false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);

        // Only on a first start (no saved state in the arguments) is the stored default group
        // selected; it defaults to "Cash".
        if (getArguments()==null)
        {SharedPreferences preferences=SettingsActivity.preferences;
            selectTabFor(BudgetGroupLists.getGroupItem(BudgetGroup.valueOf(preferences==null?null:preferences.getString("BUDGET_GROUP_DEFAULT","Cash"))));
        }
    }
}
