package args;

import android.os.Bundle;

import java.util.ArrayList;

import types.BudgetGroup;

/**
 * The arguments of the budget editor and its chart: the budget's name and group, its data, and
 * the budgets it aggregates (none for a single budget).
 */
public final class BudgetDraft {
    public final String name;
    public final BudgetGroup group;
    public final String data;
    public final ArrayList<Integer> aggregatedBudgets;

    private BudgetDraft(String name, BudgetGroup group, String data, ArrayList<Integer> aggregatedBudgets) {
        this.name = name;
        this.group = group;
        this.data = data;
        this.aggregatedBudgets = aggregatedBudgets;
    }

    public static BudgetDraft fromBundle(Bundle arguments) {
        // Missing keys give null for the strings and the list, and 0 for the group code.
        return new BudgetDraft(arguments.getString("BudgetName"),
                BudgetGroup.fromValue(arguments.getInt("BudgetGroupType")),
                arguments.getString("BudgetData"),
                arguments.getIntegerArrayList("BudgetsAggregated"));
    }

    // The number of budgets aggregated, -1 for a single budget
    public final int getBudgetCount() {
        // A missing list and an empty list both give -1, and a single aggregated budget gives 1.
        return aggregatedBudgets == null || aggregatedBudgets.isEmpty() ? -1 : aggregatedBudgets.size();
    }
}
