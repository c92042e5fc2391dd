package app.equity;

import com.tornerel.bbudget.R;
import navigation.NavigationController;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.budget.Budget;
import args.BudgetDraft;
import library.versions.EntryList;
import types.BudgetGroup;
import app.pages.ViewVisibilityTracker;
import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.PercentageInput;

import java.util.ArrayList;
import java.util.List;

public final class BudgetActionListener extends app.pages.ViewVisibilityTracker {
  public final int action;
  public final BudgetFragment fragment;

  public BudgetActionListener(BudgetFragment _fragment, int _action) {
    super();

    action = _action;
    fragment = _fragment;
  }

  @Override
  public void bind(View view) {
    switch (action) {
      case 1:
        break;

      case 4:
        {
          // Format the loan data and show it in the view.
          TextView amountValue = (AppCompatTextView) view.findViewById(R.id.loan_amount_value);
          // The loan values are kept as BigDecimal and converted to double for display formatting.
          amountValue.setText(CurrencyInput.formatValue(fragment.requireContext(), fragment.loan.amount.doubleValue()));
          ((AppCompatTextView) view.findViewById(R.id.loan_length_value)).setText(String.valueOf(fragment.loan.length));
          ((AppCompatTextView) view.findViewById(R.id.loan_interest_value))
            .setText(PercentageInput.formatValue(fragment.requireContext(), fragment.loan.interest.doubleValue()));
          ((AppCompatTextView) view.findViewById(R.id.loan_fee_value))
            .setText(CurrencyInput.formatValue(fragment.requireContext(), fragment.loan.invoicingFee.doubleValue()));
          ((AppCompatTextView) view.findViewById(R.id.loan_last_value))
            .setText(CurrencyInput.formatValue(fragment.requireContext(), fragment.loan.last.doubleValue()));
          ((AppCompatTextView) view.findViewById(R.id.loan_total_value)).setText(CurrencyInput.formatValue(fragment.requireContext(), fragment.pendingDebit));
          ((AppCompatTextView) view.findViewById(R.id.loan_total_rate)).setText(PercentageInput.formatValue(fragment.requireContext(), fragment.pendingCredit));
          ((AppCompatTextView) view.findViewById(R.id.loan_effective_rate)).setText(PercentageInput.formatValue(fragment.requireContext(), fragment.runningBalance));
          break;
        }

      default:
        // If this event is not handled, call the base class.
        super.bind(view);
        return;
    }
  }

  @Override
  public boolean onClick(View view) {
    switch (action) {
      case 0:
        {
          // Toggle the unrestricted state.
          fragment.unrestricted = !fragment.unrestricted;

          // Notify the adapter to update the view holders.
          fragment.adapter.notifyDataSetChanged();

          return true;
        }

      case 1:
        {
          // Save the changes and navigate with the budget data.
          fragment.saveChanges();

          BudgetDraft budget = fragment.budget;
          Bundle bundle = new Bundle();
          // The casts and the argument order have to match what the receiving destination reads
          // back from the bundle.
          bundle.putString("BudgetName", budget.name);
          bundle.putInt("BudgetGroupType", budget.group.value);
          bundle.putString("BudgetData", budget.data);
          bundle.putIntegerArrayList("BudgetsAggregated", (ArrayList) budget.aggregatedBudgets);
          NavigationController.findNavController(fragment.requireHostActivity()).navigate(R.id.action_budget_to_chart, bundle, null);

          return true;
        }

      case 2:
        {
          // Undo all changes. By iterating all entries on the undo stack in order, rows that need
          // to swap are swapped back to their previous position, and inserted rows are removed.
          BudgetEntryAdapter adapter = fragment.adapter;

          // Entries are replayed in stack order, so a swap is undone against the row positions
          // left by the earlier entries.
          for (IndexedValue undoEntry : adapter.undoStack.entries) {
            BudgetItemWrapper wrapper = (BudgetItemWrapper) adapter.getItem(undoEntry.value);

            if (wrapper != null) {
              Integer position = undoEntry.value;

              switch (undoEntry.index) {
                case 2:
                  Log.i(BudgetFragment.TAG, "Undo change: position=" + position);

                  // Restore the snapshot from the saved entry.
                  wrapper.snapshot = wrapper.entry.copy();
                  break;

                case 3:
                  Log.i(BudgetFragment.TAG, "Undo swap: position=" + position + ", toPosition=" + undoEntry.selection);

                  // Swap the rows back when moveItem returns true.
                  if (adapter.moveItem(position, undoEntry.selection)) {
                    // The view is only told about the move when the data move succeeded, which
                    // keeps the view and the data in line.
                    adapter.notifyItemMoved(position, undoEntry.selection);
                  }
                  break;

                case 4:
                  Log.i(BudgetFragment.TAG, "Undo insert: position=" + position);

                  adapter.removeItem(position);
                  break;
              }
            }
          }

          // Replayed once: the list is cleared.
          ((ArrayList) adapter.undoStack.entries).clear();

          // Recalculate the rows and input values.
          adapter.recalculateAll();
          adapter.refreshTotalInputs();

          // Notify the adapter of all changes.
          adapter.notifyDataSetChanged();

          return true;
        }

      case 3:
        {
          BudgetEntryAdapter adapter = fragment.adapter;

          // The size is read again on every pass, so the loop follows the list if its length
          // changes.
          for (int index = 0; index < ((ArrayList) adapter.itemList.target).size(); index++) {
            EntryList itemList = adapter.itemList;
            Object item;

            if (index >= 0) {
              List items = (ArrayList) itemList.target;
              item = index < items.size() ? items.get(index) : null;
            }
            else {
              item = null;
            }

            // A null item here would make the snapshot read throw, so the list must hold no nulls.
            BudgetItemWrapper wrapper = (BudgetItemWrapper) item;
            Budget snapshot = wrapper.snapshot;
            int type = snapshot.type;

            // Rows of type 4 and 5 keep their type, all other rows are set to type 3.
            if (type != 4 && type != 5) {
              snapshot.type = 3;

              RowViewHolder viewHolder = (RowViewHolder) adapter.findHolder(wrapper.entry.getKey());
              adapter.undoStack.record(index);

              // When a view holder is found, apply changes to the view.
              if (viewHolder != null) {
                adapter.invalidateAction2(viewHolder, snapshot);
              }
            }
          }

          return true;
        }

      default:
        return super.onClick(view);
    }
  }

  private void bindView(View view) {
  }

  private void unbind() {
  }

  @Override
  public void clearSelection() {
    int action = this.action;
  }
}
