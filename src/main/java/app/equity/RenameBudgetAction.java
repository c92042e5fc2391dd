/*
 * Takes its list position and host page at construction and acts on them when the dialog is
 * confirmed. A rename reads the new name from the dialog and writes it into the in-memory budget
 * and into every BUDGETS row with the old name in the page's group. It then redraws that row; bind
 * hides the accept checkbox of the shared name dialog. Any other action hands removal to the
 * host's adapter.
 */
package app.equity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import model.Item;
import app.pages.PageFragment;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;
import types.BudgetGroup;
import com.tornerel.bbudget.R;

/**
 * Action 0 renames a budget at the given position. Any other action removes the item at that
 * position from an ItemsPageFragment adapter.
 */
public final class RenameBudgetAction extends ViewVisibilityTracker {

    public final int action;
    public final PageFragment host;
    /**
     * Fixed at construction and not refreshed if the list shifts before the click.
     */
    public final int position;

    public RenameBudgetAction(PageFragment host, int position, int type) {
        this.action = type;
        this.host = host;
        this.position = position;
    }

    @Override
    public void bind(View view) {
        switch (this.action) {
            case 0:
                super.bind(view);
                AppCompatCheckBox checkBox = view.findViewById(R.id.budgetAcceptCheckBox);
                checkBox.setVisibility(View.GONE);
                break;
            default:
                super.bind(view);
        }
    }

    @Override
    public boolean onClick(View v) {

        switch (this.action) {
            case 0:

                // The field is looked up under the clicked view v, so v must contain the dialog
                // layout.
                AppCompatEditText textBox = v.findViewById(R.id.budgetNameEditText);
                String newName = textBox.getText().toString();
                BudgetListFragment fragment = (BudgetListFragment)this.host;
                MixedListAdapter adapter = fragment.adapter;
                Item listItem = adapter.getItem(this.position);
                boolean renamed;
                // A null item at the position counts as failure, and nothing is written.
                if (listItem == null) {
                    renamed = false;
                } else {
                    Budget budget = (Budget)listItem;
                    // The old name is kept before it is overwritten, so the database rows can
                    // still be matched by it.
                    String oldName = budget.target;
                    budget.target = newName;
                    BudgetListFragment owner = (BudgetListFragment)adapter.host;
                    BudgetDatabase db = BudgetDatabase.getInstance(owner.requireContext());
                    BudgetGroup budgetGroup = (BudgetGroup)owner.page.value;
                    SQLiteDatabase database = db.database;
                    ContentValues values = new ContentValues();
                    values.put("TARGET", newName);
                    // Success depends on the item existing, not on the row count this update
                    // returns.
                    database.update("BUDGETS", values, "BUDGETGROUP = ? AND TARGET = ?", new String[] { String.valueOf(budgetGroup.value), oldName });
                    // Only the single row at the position is redrawn.
                    adapter.notifyItemRangeChanged(this.position, 1, null);
                    renamed = true;
                }
                if (renamed) {
                    DialogUtils.showMessage(fragment.getView(), "Budget renamed to \"" + newName + "\"");
                } else {
                    DialogUtils.showMessage(fragment.getView(), "Failed to rename the budget!");
                }
                return true;

            default:
                ((ItemsPageFragment)this.host).adapter.removeItem(this.position);
                return true;
        }
    }
}
