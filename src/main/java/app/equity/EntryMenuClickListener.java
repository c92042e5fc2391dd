/*
 * Handles clicks in an entry's popup menu on the budget list. Action 0 closes the popup and opens
 * a rename or remove confirmation for the entry named by the binder's source. Every other action
 * posts a DeferredStep back to this listener after a short delay. The EquityStepBinder supplies
 * the fragment, the open dialog and the selected entry, and the adapter's pressed position tells
 * the confirmation which row to act on.
 */
package app.equity;

import android.os.Handler;
import android.view.View;

import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.R;

import app.pages.DialogHelper;
import callbacks.DeferredStep;
import app.types.BudgetTypes;

public final class EntryMenuClickListener implements View.OnClickListener {
    public final int action;
    public final EquityStepBinder equityStepBinder;

    public EntryMenuClickListener(EquityStepBinder equityStepBinder, int i) {
        this.action = i;
        this.equityStepBinder = equityStepBinder;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Read before the popup is dismissed and then handed to either listener, so the
                // confirm step acts on the row that was pressed.
                int focusIndex = this.equityStepBinder.fragment.adapter.pressedPosition;
                if (this.equityStepBinder.dialog != null) {
                    this.equityStepBinder.dialog.dismiss();
                }
                int itemId = view.getId();
                // source must hold the entry's name as a String; it fills the dialog text and is
                // passed to the listener.
                String selectedItem = (String) this.equityStepBinder.source;

                BudgetFragment fragment = this.equityStepBinder.fragment;
                // A click from any other view only closes the popup.
                if (itemId == R.id.renameMenuButton) {
                    DialogHelper.showOkDialog(fragment.requireHostActivity(),
                            R.layout.ok_cancel_limited,
                            "Rename entry?",
                            BudgetTypes.join("Please enter a new name for entry \"", selectedItem, "\""),
                            new RenameEntryListener(fragment,
                                    focusIndex,
                                    selectedItem));
                } else if (itemId == R.id.removeMenuButton) {
                    DialogHelper.showOkDialog(fragment.requireHostActivity(),
                            R.layout.dialog_remove_entry,
                            "Remove entry?",
                            BudgetTypes.join("Are you sure you want to remove entry \"", selectedItem, "\"?"),
                            new DeleteConfirmListener(fragment,
                                    focusIndex,
                                    selectedItem,
                                    0));
                }
                break;
            }
            default:
                // new Handler() binds to the calling thread's looper, the UI thread for a click,
                // so DeferredStep runs there 250 ms later with this listener and tag 16.
                new Handler().postDelayed(new DeferredStep(this, 16), 250L);
                break;
        }
    }
}
