/*
 * Drives the multi-select action mode of a budget list. Creating the mode sets the host's
 * selectionActive flag and redraws the list; destroying it clears the flag and selectedBudgets and
 * redraws again; preparing it refreshes the title. Select all marks every adapter position,
 * through the row checkbox when its holder is on screen and straight into selectedBudgets
 * otherwise. Aggregate needs two or more selections; it collects their budget sequences, navigates
 * to the budget details destination with them and ends the mode.
 */
package app.equity;

import navigation.NavigationController;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.budget.Budget;
import types.BudgetGroup;
import app.util.DialogUtils;
import com.tornerel.bbudget.R;
import recycler.ItemHolder;

import java.util.ArrayList;

public final class BudgetSelectionCallback implements ActionMode.Callback {

    public final BudgetListFragment host;

    public BudgetSelectionCallback(BudgetListFragment host) {
        this.host = host;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.budgetsSelectAllAction) {

            RecyclerView list = this.host.adapter.recyclerView;
            int count = this.host.adapter.getItemCount();

            for (int index = 0; index < count; index++) {

                ItemHolder viewHolder = null;
                // Off-screen rows have no holder, and a holder whose view lacks the identifier tag
                // is handled the same way; both get their key added directly.
                if (list != null) {

                    viewHolder = (ItemHolder) list.findViewHolderForAdapterPosition(index);
                    if (viewHolder != null && viewHolder.itemView.getTag(R.id.identifier) == null)
                        viewHolder = null;
                }

                BudgetViewHolder holder = (BudgetViewHolder)viewHolder;
                if (holder == null) {

                    String key = String.valueOf(index);
                    // Keys already present are skipped, so repeating select all adds nothing
                    // twice.
                    if (!this.host.selectedBudgets.contains(key)) {
                        this.host.selectedBudgets.add(key);
                    }

                } else {

                    CompoundButton checkBox = holder.checkBox;
                    // On-screen rows are selected by checking their box instead of adding the key
                    // here, since setChecked notifies the box's change listener; boxes already
                    // checked are left as they are.
                    if (!checkBox.isChecked())
                        checkBox.setChecked(true);
                }
            }

            this.host.updateActionTitle(this.host.actionMode);
            return true;
        }

        if (id == R.id.budgetsAggregateAction) {

            // With fewer than two selections the mode stays open and a message is shown.
            if (this.host.selectedBudgets.size() < 2) {
                DialogUtils.showMessage(this.host.getView(), "Please select at least two budgets!");
                return true;
            }

            ArrayList<Integer> indexes = new ArrayList<>();
            for (String key : this.host.selectedBudgets) {
                // Keys are adapter positions stored as strings; each is parsed back to look up its
                // budget's sequence.
                int index = Integer.parseInt(key);
                Budget budget = (Budget)this.host.adapter.getItem(index);
                indexes.add(budget.sequence);
            }

            BudgetGroup budgetGroup = (BudgetGroup)this.host.page.value;
            ArrayList<Integer> aggregated = new ArrayList<>();
            aggregated.addAll(indexes);
            Bundle bundle = new Bundle();
            bundle.putString("BudgetName", "");
            // The destination receives the current page's group value and, under
            // BudgetsAggregated, the collected sequences.
            bundle.putInt("BudgetGroupType", budgetGroup.value);
            bundle.putString("BudgetData", "");
            bundle.putIntegerArrayList("BudgetsAggregated", aggregated);
            NavigationController.findNavController(this.host.requireHostActivity()).navigate(R.id.budgetDetailsAction, bundle, null);

            // finish triggers onDestroyActionMode, which clears the selection.
            this.host.actionMode.finish();
            return true;
        }

        // Any other menu item is reported as not handled.
        return false;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        this.host.selectionActive = true;
        mode.getMenuInflater().inflate(R.menu.menu_budgets_selection, menu);
        // The whole list is redrawn so that every row can show selection mode.
        this.host.adapter.notifyDataSetChanged();

        return true;
    }

    public void onDestroyActionMode(ActionMode mode) {

        this.host.selectionActive = false;
        this.host.selectedBudgets.clear();
        this.host.adapter.notifyDataSetChanged();
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.host.updateActionTitle(mode);
        return true;
    }
}
