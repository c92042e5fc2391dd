/*
 * Carries out a confirmed single-row deletion, choosing the fragment type and the type of the
 * row's label object by the kind given at construction. Each branch removes the row at position
 * through that fragment's adapter and reports success or failure by name. Kinds 0 to 2 take item
 * as a String, kinds 3 and 4 as a LogEntry, and any other kind as an Account. onClick returns true
 * in every branch, and clearSelection resets a pressed row only for categories.
 */
package app.equity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.Fragments.CategoriesFragment;
import com.tornerel.bbudget.Fragments.PortfoliosFragment;

import app.budget.Account;
import app.budget.LogEntry;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;

/**
 * View click listener to confirm deletion of data.
 */
final public class DeleteConfirmListener extends ViewVisibilityTracker {
	public final int kind;
	public final Fragment fragment;
	/**
	 * This is the adapter position captured at construction. removeItem receives it unchanged, so
	 * the list must not have shifted between building the dialog and confirming.
	 */
	public final int position;
	public final Object item;

	public DeleteConfirmListener(Fragment fragment, int position, Object item, int kind) {
		this.kind = kind;
		this.fragment = fragment;
		this.position = position;
		this.item = item;
	}

	@Override
	public boolean onClick(View v) {
		switch (kind) {
			case 0: {
				final BudgetFragment fragment = (BudgetFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				final String name = (String) item;

				if (!removed) {
					DialogUtils.showMessage(fragment.getView(), "Failed to remove entry \"" + name + "\"!");
				} else {
					// Only budget removal recomputes the remaining rows, and only after removeItem
					// reports success.
					fragment.adapter.recalculateAll();
					DialogUtils.showMessage(fragment.getView(), "Budget entry \"" + name + "\" removed!");
				}

				return true;
			}

			case 1: {
				final CategoriesFragment fragment = (CategoriesFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				final String name = (String) item;

				if (!removed) {
					DialogUtils.showMessage(fragment.getView(), "Failed to remove category \"" + name + "\"!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Category \"" + name + "\" removed!");
				}

				return true;
			}

			case 2: {
				final BudgetListFragment fragment = (BudgetListFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				final String name = (String) item;

				if (!removed) {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete budget \"" + name + "\"!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Budget \"" + name + "\" deleted!");
				}

				return true;
			}

			case 3: {
				final EquityFragment fragment = (EquityFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				// For kinds 3 and 4, item must be a LogEntry. Its name goes into the message
				// whether or not removal succeeded.
				final LogEntry log = (LogEntry) item;

				if (!removed) {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete equity entry \"" + log.name + "\"!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Equity entry \"" + log.name + "\" deleted!");
				}

				return true;
			}

			case 4: {
				final EntriesFragment fragment = (EntriesFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				final LogEntry log = (LogEntry) item;

				if (!removed) {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete entry \"" + log.name + "\"!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Log \"" + log.name + "\" deleted!");
				}

				return true;
			}

			default: {
				final PortfoliosFragment fragment = (PortfoliosFragment) this.fragment;
				final boolean removed = fragment.adapter.removeItem(position);
				final Account portfolio = (Account) item;

				if (removed) {
					DialogUtils.showMessage(fragment.getView(), "Portfolio \"" + portfolio.name + "\" deleted!");
				} else {
					DialogUtils.showMessage(fragment.getView(), "Failed to delete portfolio \"" + portfolio.name + "\"!");
				}

				return true;
			}
		}
	}

	/**
	 * Kind 1 clears the categories adapter's pressed row by setting it to -1. Other kinds keep no
	 * selection here, so nothing is reset for them.
	 */
	@Override
	public void clearSelection() {
		switch (kind) {
			case 1:
				((CategoriesFragment) fragment).adapter.pressedPosition = -1;
				break;

			default:
				break;
		}
	}
}
