package com.tornerel.bbudget.Datatypes;

import android.content.SharedPreferences;

import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import app.model.LogGroup;
import app.resources.ResourceStrings;
import model.BudgetItemType;
import types.BudgetGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BudgetGroupLists extends BudgetGroupItem {

    public static ArrayList allGroups = null;
    public static ArrayList expenseTypeCache;
    public static ArrayList budgetTypeCache;

    /**
     * Returns the BudgetGroups that are activated in the settings, each with its label.
     *
     * @return A list of the active BudgetGroups.
     */

    public static ArrayList getActiveGroups() {
        
    	// Read active elements from settings:
    	
        // Preferences may be null before settings are available; then every group is active, as
        // the settings' defaults say.
        ArrayList dy = new ArrayList(java.util.Arrays.asList(BudgetGroup.Cash, BudgetGroup.Bank,
                BudgetGroup.Credit, BudgetGroup.Loan, BudgetGroup.Savings, BudgetGroup.Equity));
        SharedPreferences prefs = SettingsActivity.preferences;
        
        if (SettingsActivity.preferences != null) {
            dy = new ArrayList();

            if (prefs.getBoolean("BUDGET_GROUP_CASH_ACTIVE", true)) {
                dy.add(BudgetGroup.Cash);
            }
            	
            if (prefs.getBoolean("BUDGET_GROUP_BANK_ACTIVE", true)) {
                dy.add(BudgetGroup.Bank);
            }
            
            if (prefs.getBoolean("BUDGET_GROUP_CREDIT_ACTIVE", true)) {
                dy.add(BudgetGroup.Credit);
            }

            if (prefs.getBoolean("BUDGET_GROUP_LOAN_ACTIVE", true)) {
                dy.add(BudgetGroup.Loan);
            }

            if (prefs.getBoolean("BUDGET_GROUP_SAVINGS_ACTIVE", true)) {
                dy.add(BudgetGroup.Savings);
            }

            if (prefs.getBoolean("BUDGET_GROUP_EQUITY_ACTIVE", true)) {
                dy.add(BudgetGroup.Equity);
            }
        }

        // Create array of BudgetGroup items:
        
        ArrayList bgs = new ArrayList();
        
        if (dy.contains(BudgetGroup.Cash)) {
            bgs.add(new BudgetGroupItem(BudgetGroup.Cash, ResourceStrings.getString(R.string.budgettype_cash)));
        }
            
        if (dy.contains(BudgetGroup.Bank)) {
            bgs.add(new BudgetGroupItem(BudgetGroup.Bank, ResourceStrings.getString(R.string.budgettype_account)));
        }
        
        if (dy.contains(BudgetGroup.Credit)) {
        	bgs.add(new BudgetGroupItem(BudgetGroup.Credit, ResourceStrings.getString(R.string.budgettype_creditcard)));
        }

        if (dy.contains(BudgetGroup.Loan)) {
        	bgs.add(new BudgetGroupItem(BudgetGroup.Loan, ResourceStrings.getString(R.string.budgettype_loan)));
        }

        if (dy.contains(BudgetGroup.Savings)) {
        	bgs.add(new BudgetGroupItem(BudgetGroup.Savings, ResourceStrings.getString(R.string.budgettype_savings)));
        }

        if (dy.contains(BudgetGroup.Equity)) {
        	bgs.add(new BudgetGroupItem(BudgetGroup.Equity, ResourceStrings.getString(R.string.budgettype_equity)));
        }
        
        return bgs;
    }

    /**
     * Get a BudgetGroupItem item based on a BudgetGroup value, which can be used to display the group.
     *
     * @param value A BudgetGroup value.
     * @return The corresponding BudgetGroupItem item, or null if none exists.
     */

    public static BudgetGroupItem getGroupItem(BudgetGroup value) {
        // Labels are resolved once and cached, so a later change of language is not reflected.
        if (allGroups == null) {
            allGroups = new ArrayList();
            allGroups.add(new BudgetGroupItem(BudgetGroup.Cash, ResourceStrings.getString(R.string.budgettype_cash)));
            allGroups.add(new BudgetGroupItem(BudgetGroup.Bank, ResourceStrings.getString(R.string.budgettype_account)));
            allGroups.add(new BudgetGroupItem(BudgetGroup.Credit, ResourceStrings.getString(R.string.budgettype_creditcard)));
            allGroups.add(new BudgetGroupItem(BudgetGroup.Loan, ResourceStrings.getString(R.string.budgettype_loan)));
            allGroups.add(new BudgetGroupItem(BudgetGroup.Savings, ResourceStrings.getString(R.string.budgettype_savings)));
            allGroups.add(new BudgetGroupItem(BudgetGroup.Equity, ResourceStrings.getString(R.string.budgettype_equity)));
        }
        Iterator iterator = allGroups.iterator();

        BudgetGroupItem rv;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            rv = (BudgetGroupItem) iterator.next();
        } while (rv.value != value);
        return rv;
    }

    /**
     * Returns the list of LogGroup items.
     *
     * @return A list of LogGroup instances.
     */

    public static List getExpenseTypes() {
        // Built once and then returned as the same shared list on every call.
        if (expenseTypeCache == null) {
            expenseTypeCache = new ArrayList();
            expenseTypeCache.add(new BudgetGroupItem(LogGroup.Costs,ResourceStrings.getString(R.string.loggroup_costs)));
            expenseTypeCache.add(new BudgetGroupItem(LogGroup.Fuel,ResourceStrings.getString(R.string.loggroup_fuel)));
        }

        return expenseTypeCache;
    }

    /**
     * Return a list of BudgetItemType items. There's only a single list since it has global scope.
     *
     * @return A list of BudgetItemType items.
     */

    public static List getBudgetTypes() {
        if (budgetTypeCache == null) {
            budgetTypeCache = new ArrayList();
        }

        // Rebuilt on every call, so lists handed out earlier change along with it; items have no
        // label.
        budgetTypeCache.clear();

        for (BudgetItemType type : BudgetItemType.all()) {
            BudgetGroupItem item = new BudgetGroupItem();
            item.label = null;
            item.value = type;
            budgetTypeCache.add(item);
        }

        return budgetTypeCache;
    }
}
