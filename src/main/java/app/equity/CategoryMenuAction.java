/*
 * Handles two category menu dialogs chosen by kind. Kind 0 deletes every row of the CATEGORIES
 * table and empties the list adapter on success. Kind 1 binds a dialog whose icon button is routed
 * back to this object through a ClickRouter with code 2. For any kind other than 0, onClick shows
 * a prompt to pick a photo icon and returns false.
 */
package app.equity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import app.budget.BudgetDatabase;
import app.pages.ViewVisibilityTracker;
import com.tornerel.bbudget.Fragments.CategoriesFragment;
import com.tornerel.bbudget.R;
import app.util.DialogUtils;

public final class CategoryMenuAction extends ViewVisibilityTracker {

    public final int kind;
    public final CategoriesFragment fragment;

    public CategoryMenuAction(CategoriesFragment host, int type) {
        this.kind = type;
        this.fragment = host;
    }

    @Override
    public void bind(View view) {
        // Every kind runs the inherited bind; only kind 1 also wires the icon button.
        switch (this.kind) {
            case 1:
                super.bind(view);
                AppCompatImageButton addButton = view.findViewById(R.id.categoryIconButton);
                addButton.setOnClickListener(new ClickRouter(this, 2));
                AppCompatEditText nameText = view.findViewById(R.id.photoIconNameText);
                break;
            default:
                super.bind(view);
        }
    }

    @Override
    public boolean onClick(View v) {

        switch (this.kind) {
            case 0:

                boolean updated;
                SQLiteDatabase database = BudgetDatabase.getInstance(this.fragment.requireContext()).database;
                // delete with a null where clause removes all rows and returns their count, so an
                // already empty table shows the failure message.
                updated = database.delete("CATEGORIES", null, null) > 0;
                if (updated) {
                    this.fragment.adapter.clearItems();
                    DialogUtils.showMessage(this.fragment.getView(), "All categories removed!");
                } else {
                    DialogUtils.showMessage(this.fragment.getView(), "Failed to remove all categories!");
                }
                return true;

            default:
                DialogUtils.showMessage(v, "Please select a photo icon first...");
                return false;
        }
    }
}
