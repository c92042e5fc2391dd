/*
 * Shows one page per portfolio, each built by BudgetFragmentFactory in mode 1, after reading the
 * portfolios from BudgetDatabase. The options menu is enabled and checked from the active
 * EquityFragment's state (equityOnly, showOpenOnly, showAllValues, searchVisible, sortVisible) and
 * from log counts in the database. Most menu actions are passed to the active page through
 * selectPage; the calculator opens a dialog and the pie-chart item navigates with the portfolio
 * name. The static pendingReload flag makes the next onResume reset the stored page index to 0 and
 * reload.
 */
package com.tornerel.bbudget.Fragments;

import navigation.NavigationController;

import settings.MenuGroups;

import app.budget.BudgetDatabase;

import app.equity.AmountInputsBinder;
import app.equity.EquityFragment;

import app.pages.DialogHelper;
import app.pages.PageFragment;
import app.pages.PageFragmentAdapter;
import app.pages.PagesFragment;

import listeners.InputListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tornerel.bbudget.Datatypes.BudgetFragmentFactory;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import java.util.ArrayList;

public class EquitiesFragment extends PagesFragment<EquityFragment,BudgetGroupItem> 
{
    private static final String TAG=EquitiesFragment.class.toString();
      
    /**
     * Static and shared by every instance; when true, the next onResume returns to the first page
     * and reloads.
     */
    public static boolean pendingReload=false;
    
    @Override
    public final PageFragmentAdapter createAdapter(PagesFragment parent)
    {
        pendingReload=false;

        // Portfolios are read before getBudgetTypes supplies the page list.
        BudgetDatabase.getInstance(requireContext()).readPortfolios();
        PageFragmentAdapter adapt=new BudgetFragmentFactory(parent,1);
        adapt.pages=BudgetGroupLists.getBudgetTypes();
       
        // An empty list shows "No portfolios" and turns off automatic page selection.
        if (((ArrayList)adapt.pages).size()<1) {emptyView.setText("No portfolios");autoSelect=false;}
      
        return adapt;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (pendingReload)
        {
            // The stored active page index is reset to 0 in both saved state and arguments, so a
            // reload that removed portfolios cannot restore an index past the end.
            if (savedState!=null)
                savedState.putInt("PAGESFRAGMENT_ACTIVE_PAGE",0);
            if (getArguments()!=null)
                getArguments().putInt("PAGESFRAGMENT_ACTIVE_PAGE",0);

            if (adapter!=null)
                adapter.reload();
            pendingReload=false;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {MenuGroups.selectMenuGroup(MenuGroups.TAB_LOAN,menu);MenuGroups.selectMenuGroup(MenuGroups.TAB_SAVINGS,menu);}

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        boolean hasEntries=false;

        BudgetGroupItem portfolio=getActivePage();
        EquityFragment fragment=(EquityFragment)adapter.findFragment(portfolio);
        // In equity-only mode entries are counted from the database logs (type 0) for the page's
        // portfolio; otherwise the loaded row count is used.
        if (fragment!=null && fragment.equityOnly)
         hasEntries=BudgetDatabase.getInstance(fragment.requireContext()).countLogs(fragment.page.value.toString(),0);
        else
        if (fragment!=null && fragment.adapter!=null)
            hasEntries=fragment.adapter.getItemCount()>0;

        MenuItem equityItem=menu.findItem(R.id.action_equityonlytoggle);
        MenuItem valuesToggle=menu.findItem(R.id.action_valuestoggle);
        MenuItem valuesCalculator=menu.findItem(R.id.action_gotopiechart);
        MenuItem addItem=menu.findItem(R.id.action_portfoliooptions);
        // All four items stay visible; without entries they are only disabled.
        if (!hasEntries)
        {equityItem.setVisible(true);equityItem.setEnabled(false);
           valuesToggle.setVisible(true);valuesToggle.setEnabled(false);
           valuesCalculator.setVisible(true);valuesCalculator.setEnabled(false);
           addItem.setVisible(true);addItem.setEnabled(false);
        }
        else
        {equityItem.setVisible(true);equityItem.setEnabled(true);
           valuesToggle.setVisible(true);valuesToggle.setEnabled(true);
           valuesCalculator.setVisible(true);valuesCalculator.setEnabled(true);
           addItem.setVisible(true);addItem.setEnabled(true);}

        MenuItem findItem=menu.findItem(R.id.action_viewitemsearch);
        MenuItem sortItem=menu.findItem(R.id.action_sortlist);

        if (fragment!=null)
        {
            equityItem.setChecked(fragment.equityOnly);

            // Equity-only mode repurposes the values toggle for sold positions and hides portfolio
            // options.
            if (fragment.equityOnly)
            {valuesToggle.setTitle("Toggle sold positions");
               valuesToggle.setChecked(fragment.showOpenOnly);
               addItem.setVisible(false);addItem.setEnabled(false);
            }
            else
            {valuesToggle.setTitle("Toggle values");
               if (!fragment.showAllValues)
                  valuesToggle.setChecked(false);
               else
               {
                  // without price logs the values view cannot stay on
                  if (!BudgetDatabase.getInstance(fragment.requireContext()).countLogs(fragment.page.value.toString(),4))
                  {
                     SharedPreferences.Editor prefsEditor=PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit();

                     prefsEditor.putBoolean(SettingsActivity.valuesLogToggleKey,false);
                     // commit() writes synchronously, so the setting is stored before the menu
                     // finishes preparing.
                     prefsEditor.commit();
                     fragment.showAllValues=false;
                  }
                  valuesToggle.setChecked(fragment.showAllValues);
               }
            }

            // Search and sort need rows; each shows checked only when its panel is visible and the
            // item is enabled, e.g. searchVisible with 0 rows shows unchecked.
            findItem.setEnabled(fragment.adapter!=null && fragment.adapter.getItemCount()>0);
            findItem.setChecked(fragment.searchVisible && findItem.isEnabled());

            sortItem.setEnabled(fragment.adapter!=null && fragment.adapter.getItemCount()>0);
            sortItem.setChecked((fragment.sortVisible && sortItem.isEnabled()));
        }
      
   }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id=item.getItemId();

        BudgetGroupItem portfolio=getActivePage();

        if (id==R.id.action_calculateequitygain)
        {
            // The binder starts with no input views and an InputListener of kind 13; the
            // calculator dialog is built around it.
            AmountInputsBinder binder=new AmountInputsBinder();
            binder.currencyInput=null;
            binder.valueInput=null;
            binder.pieceInput=null;
            binder.container=null;
            binder.listener=new InputListener(binder,13);
            DialogHelper.showDialog(requireHostActivity(),R.layout.layout_calcequitygain,"Equity calculator",null,
             binder,true,false,true);
        }
        else

        if (id==R.id.action_equityonlytoggle)
        {adapter.selectPage(portfolio,id);
            return false;}
        else
        if (id==R.id.action_valuestoggle)
        {adapter.selectPage(portfolio,id);}
        else
        if (id==R.id.action_viewitemsearch)
        {adapter.selectPage(portfolio,id);}
        else
        if (id==R.id.action_sortlist)
        {adapter.selectPage(portfolio,id);}
        else
        if (id==R.id.action_gotopiechart)
        {
            Bundle bundle=new Bundle();
            // The pie chart receives the active portfolio's name, or an empty bundle when its page
            // fragment does not exist.
            PageFragment p=(EquityFragment)adapter.findFragment(getActivePage());
            if (p!=null)
             bundle.putString("portfolio",p.page.value.toString());

            NavigationController.findNavController(requireHostActivity()).navigate(R.id.action_listtopiecharts,bundle,null);
        }
        else
        if (id==R.id.action_portfoliooptions)
        {
            adapter.selectPage(portfolio,id);
            return true;}
        return false;
    }
}
