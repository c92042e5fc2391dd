/*
 * Runs the confirmed action of a dialog according to an integer kind. Kind 0 adds the next
 * unlisted item to a budget. Kinds 1 to 3 delete a page's budgets, equity logs or items, and any
 * other kind deletes a log group's entries. Each branch casts target to the fragment or binder its
 * kind expects and gets the shared BudgetDatabase from that fragment's context. Kinds 1 and up
 * clear the on-screen adapter only when the database step succeeds, show a message either way, and
 * onClick returns true in every branch.
 */
package app.equity;

import android.util.Log;
import android.view.View;

import com.tornerel.bbudget.Fragments.BudgetFragment;

import java.util.ArrayList;

import app.budget.BudgetDatabase;
import types.BudgetGroup;
import app.budget.Item;
import app.budget.LogEntry;
import app.model.LogGroup;
import library.versions.EntryList;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;

/**
 * View click listener for confirmation dialogs that clear stored data or add a budget item.
 */
final public class DeleteAllListener extends ViewVisibilityTracker {
	public final int kind;
	public final Object target;

	public DeleteAllListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public boolean onClick(View v) {
		switch (kind) {
			case 0: {
				final EquityStepBinder equityBinder = (EquityStepBinder) target;
				final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(equityBinder.fragment.requireContext());
				final BudgetFragment dialog = equityBinder.fragment;
				// Items are read for the budget's own group, so only items of that group can be
				// offered.
				final ArrayList<Item> itemSettings = Item.queryByBudgetGroup(budgetDatabase.database, dialog.budget.group);
				String filteredItemName = null;

				// Pick the first item that is not listed yet
				for (Item itemSetting : itemSettings) {
					// The first item that isDuplicate does not report for the binder's list wins.
					// With settings A, B and C, and only A listed, B is chosen.
					if (!((EntryList) equityBinder.items).isDuplicate(itemSetting.item, -1)) {
						filteredItemName = itemSetting.item;
						break;
					}
				}

				final View dialogView = (View) equityBinder.source;

				// A null name means every item read for the group is already listed, or none was
				// read, and nothing is added then.
				if (filteredItemName == null) {
					Log.i(BudgetFragment.TAG, "Oops! Something went wrong! Please try restarting the app.");
					DialogUtils.showMessage(dialogView, "Oops! Something went wrong! Please try restarting the app.");
				} else {
					final BudgetEntryAdapter adapter = dialog.adapter;

					adapter.itemSettings = new EntryList(itemSettings, 19);

					dialog.addItem(dialogView, filteredItemName);
				}

				return true;
			}

			case 1: {
				final BudgetListFragment fragment = (BudgetListFragment) target;
				final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());

				// delete returns the number of rows removed. Companion tables are cleared only
				// when at least one budget row of the page's group went. They are deleted with no
				// where clause, so every row in them goes, not only rows tied to this group.
				if (budgetDatabase.database.delete("BUDGETS", "BUDGETGROUP = ?",
					new String[] { String.valueOf(((BudgetGroup) fragment.page.value).value) }) > 0) {
					final Object group = fragment.page.value;

					// Groups other than Loan, Savings and Equity touch no table beyond BUDGETS.
					if (group == BudgetGroup.Loan) {
						BudgetDatabase.getInstance(fragment.requireContext()).database.delete("LOANTERMS", null, null);
					} else if (group == BudgetGroup.Savings) {
						BudgetDatabase.getInstance(fragment.requireContext()).database.delete("SAVINGS", null, null);
					} else if (group == BudgetGroup.Equity) {
						BudgetDatabase.getInstance(fragment.requireContext()).database.delete("STOCKS", null, null);
					}

					fragment.adapter.clearItems();

					DialogUtils.showMessage(fragment.getView(), "All budgets removed!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete all budgets!");
				}

				return true;
			}

			case 2: {
				final EquityFragment fragment = (EquityFragment) target;
				final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());

				// Equity logs are filtered by the page value's string form, while the default
				// branch passes null for this argument.
				if (!LogEntry.deleteLogs(budgetDatabase.database, LogGroup.Equity, fragment.page.value.toString())) {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete all equity entries!");
				} else {
					fragment.adapter.clearItems();

					DialogUtils.showMessage(fragment.getView(), "All equity entries removed!");
				}

				return true;
			}

			case 3: {
				final ItemsPageFragment fragment = (ItemsPageFragment) target;
				final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());

				// Only the group's items go, and its row with order number 1 is always kept.
				if (budgetDatabase.database.delete("ITEMS", "BUDGETGROUP = ? AND ORDERNO != 1", new String[] { String.valueOf(((BudgetGroup) fragment.page.value).value) }) > 0) {
					fragment.adapter.clearItems();

					DialogUtils.showMessage(fragment.getView(), "All items removed!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete all items!");
				}

				return true;
			}

			default: {
				final EntriesFragment fragment = (EntriesFragment) target;
				final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());
				final LogGroup group = (LogGroup) fragment.page.value;

				// Here the page value itself is the LogGroup, unlike case 2, which fixes the group
				// to Equity.
				if (!LogEntry.deleteLogs(budgetDatabase.database, group, null)) {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete all log entries!");
				} else {
					fragment.adapter.clearItems();

					DialogUtils.showMessage(fragment.getView(), "All log entries removed!");
				}

				return true;
			}
		}
	}
}
