package com.tornerel.bbudget.Fragments;

import settings.MenuGroups;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;


import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;

import com.tornerel.bbudget.Datatypes.IncomeAppreciationHelper;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;
import com.tornerel.components.PieChart;

import host.HostActivity;
import host.HostFragment;

import app.util.DialogUtils;

import icons.IconLoader;

import args.BudgetDraft;

import types.BudgetGroup;

import comparison.ObjectComparator;

import java.util.ArrayList;
import java.util.List;

/** Fragment that shows budget expenses as a pie chart.
 */
public class PieFragment extends HostFragment {

    /**
     * Definitions
     */
    @SuppressWarnings("unused")
    private final static String TAG = PieFragment.class.toString();

    /**
     * State variables
     */
    public boolean includeAll = true;

    /**
     * Mirrors the stored show-labels preference; reloaded in onViewCreated and written back each
     * time the menu item is toggled.
     */
    public boolean showLabels = false;

    /**
     * Members
     */
    public PieChart pieChart = null;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The host context is cast to HostActivity here, so this fragment can only attach to that
        // activity type; includeAll is passed to readAggregateBudgets in onViewCreated.
        includeAll = IncomeAppreciationHelper.shouldShowIncome((HostActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tell the fragment that we want to add a menu programatically
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pie, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Read fragment arguments
        BudgetDraft budgetDraft = BudgetDraft.fromBundle(getArguments());

        // Get PieChart view
        pieChart = view.findViewById(R.id.pieChart);

        // Get budget data
        List budgets = (budgetDraft.getBudgetCount() != -1) ?
                                    // Get budget data with ID
                                    BudgetDatabase.getInstance(requireContext()).readAggregateBudgets(budgetDraft.group,
                                            (ArrayList) budgetDraft.aggregatedBudgets,
                                            includeAll) :
                                    // Get single budget data
                                    Budget.query(BudgetDatabase.getInstance(requireContext()).database,
                                            budgetDraft.group,
                                            budgetDraft.name);

        // Get item data
        List items = Item.queryByBudgetGroup(
                                        BudgetDatabase.getInstance(requireContext()).database,
                                        budgetDraft.group);

        // Get category data
        List categories = BudgetDatabase.getInstance(requireContext()).readCategories();

        // Add a slice to the PieChart for each budget
        for (Object i : budgets) {

            // Get budget ref
            Budget b = (Budget) i;

            // Skip zero value budgets
            if (b.expense < 0.1) continue;

            // Get a brief label from the last word of the item name
            String[] words = b.item != null ? b.item.split("\\s+") : new String[0];
            // String.split never returns fewer than one element for a non-empty string, but an
            // all-whitespace name yields an empty array, so this guard gives an empty last word.
            String lastWord = (words.length < 1) ? "" : words[words.length - 1];
            // A budget whose item name is missing, empty or only whitespace gets an empty label;
            // "food budget" gives "Budget".
            String label = lastWord.isEmpty() ? "" : lastWord.substring(0, 1).toUpperCase() + lastWord.substring(1);

            // Get icon (use budget icon unless a category icon is found)
            String icon = b.icon;

            // Find associated item
            Object foundItem = null;
            // Budgets without an item name skip the lookup and keep the word label and budget
            // icon.
            if (b.item != null) {
                for (Object candidate : items) {
                    if (ObjectComparator.compare(candidate, b.item) == 0) {
                        foundItem = candidate;
                        break;
                    }
                }
            }
            Item item = (Item) foundItem;

            // Use the category as label and its icon if item found and available
            if (item != null) {

                // The category replaces the word label even when no matching Category is found
                // below, and may itself be null.
                label = item.category;

                // Find associated category
                Object foundCategory = null;
                if (label != null) {
                    for (Object candidate : categories) {
                        if (ObjectComparator.compare(candidate, label) == 0) {
                            foundCategory = candidate;
                            break;
                        }
                    }
                }
                // Only a matching category changes the icon; otherwise the budget's own icon is
                // kept.
                Category category = (Category) foundCategory;

                // Update icon
                if (category != null) icon = category.icon;
            }

            // Get bitmap
            Drawable drawable = (icon != null) ? (IconLoader.loadIcon(requireContext(), icon)) : (null);

            // Add to pie chart
            pieChart.addSlice(label, b.expense, drawable);
        }

        // Update chart geometry
        pieChart.computeAngles();

        // Setup toolbar
        DialogUtils.setupToolbar(requireHostActivity());

        // Load shared preferences
        Context context = requireContext();
        // Defaults to false, matching the field's initial value, when the preference has never
        // been stored.
        String key = SettingsActivity.showAmountsToggleKey;
        showLabels = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);

        // Update pie
        pieChart.showCurrency = showLabels;
        // Invalidate is posted because slices and showCurrency changed after layout may already
        // have been measured.
        pieChart.postInvalidate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Add a list of menu items (from menu_viewpager)
        // TODO: search for allocation menu separately?
        MenuGroups.selectMenuGroup(MenuGroups.TAB_CREDIT, menu);   // TODO: states shouldn't necessarily relate to tab IDs...
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Show checkmark if true
        MenuItem showLabels = menu.findItem(R.id.showLabels);
        // Assumes the selected menu group contains R.id.showLabels; findItem returns null
        // otherwise and this line throws.
        showLabels.setChecked(this.showLabels);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches flip showLabels, update the chart and persist the new value with a
        // synchronous commit, so the setting survives the view being recreated.
        if (item.getItemId() == R.id.showLabels) {

            // Toggle state
            if (!showLabels) {

                // Do something only if the item is checked
                pieChart.showCurrency = true;
                pieChart.postInvalidate();
                showLabels = true;

                // Store preferences
                Context context = requireContext();
                boolean value = showLabels;
                String key = SettingsActivity.showAmountsToggleKey;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
            else {

                // Do something only if the item is unchecked
                pieChart.showCurrency = false;
                pieChart.postInvalidate();
                showLabels = false;

                // Store preferences
                Context context = requireContext();
                boolean value = showLabels;
                String key = SettingsActivity.showAmountsToggleKey;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }
        // Returns false even for the handled item, so the click is not consumed here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assign fragment to existing context
        HostActivity context = requireHostActivity();
        // requireHostActivity() can be null when the fragment is not attached, in which case the
        // previous includeAll is kept.
        if (context != null) {

            // Re-assign boolean state
            includeAll = IncomeAppreciationHelper.shouldShowIncome(context);
        }
    }
}
