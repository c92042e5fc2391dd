package app.equity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.R;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import types.BudgetGroup;
import app.budget.Category;
import app.budget.Item;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;

/**
 * Widget click listener class for renaming an entry.
 */
final public class RenameEntryListener extends ViewVisibilityTracker {
	/**
	 * Only the fragment, position and hint are fixed at construction; the input field is bound
	 * later in bind.
	 */
	public final BudgetFragment fragment;
	public final int position;
	public final String hint;

	/**
	 * Stays null until bind runs, so onClick must not fire before the view is attached.
	 */
	public AppCompatEditText nameInput = null;

	public RenameEntryListener(BudgetFragment fragment, int position, String hint) {
		this.fragment = fragment;
		this.position = position;
		this.hint = hint;
	}

	@Override
	public void bind(View parent) {
		nameInput = parent.findViewById(R.id.budget_item_field);
		nameInput.setHint(hint);
	}

	@Override
	public boolean onClick(View v) {
		// Only the empty string is rejected; a name of spaces passes as it is.
		final String name = nameInput.getText().toString();

		if (name.length() < 1) {
			DialogUtils.showMessage(v, "Please enter a new valid name");

			// Returning false keeps the dialog open so the user can correct the name.
			return false;
		}

		final BudgetEntryAdapter adapter = fragment.adapter;
		final BudgetItemWrapper wrapper = (BudgetItemWrapper) adapter.getItem(position);

		// A position that no longer maps to an entry still returns true, closing the dialog after
		// the error message.
		if (wrapper == null) {
			DialogUtils.showMessage(fragment.getView(), "Failed to rename the entry!");

			return true;
		}

		// An entry without an icon takes the icon of its item's category
		final String icon = wrapper.snapshot.icon;

		if (icon == null || icon.length() < 1) {
			final Item item = (Item) adapter.itemSettings.find(wrapper.snapshot.item);

			if (item != null) {
				final Category category = (Category) adapter.categories.find(item.category);

				if (category != null) {
					wrapper.snapshot.icon = category.icon;
				}
			}
		}

		// The icon is settled before the name changes, because the category lookup uses the old
		// item name.
		wrapper.snapshot.item = name;

		final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(adapter.fragment.requireContext());
		final Budget snapshot = wrapper.snapshot;
		final BudgetGroup group = snapshot.budgetGroup;
		final SQLiteDatabase database = budgetDatabase.database;
		final ContentValues values = new ContentValues();

		// The wrapped entry follows the stored row, by which later saves find it.
		wrapper.entry.item = name;
		wrapper.entry.icon = snapshot.icon;
		values.put("ITEM", name);
		values.put("ICON", snapshot.icon);

		// The row is matched by group, target and order number, so renaming never changes which
		// row is addressed.
		database.update("BUDGETS", values, "BUDGETGROUP = ? AND TARGET = ? AND ORDERNO = ?",
			new String[] { String.valueOf(group.value), snapshot.target, String.valueOf(snapshot.orderNo) });

		// Refreshes just the one row at this position.
		adapter.notifyItemRangeChanged(position, 1, null);

		DialogUtils.showMessage(fragment.getView(), "Entry renamed as \"" + name + "\"");

		return true;
	}
}
