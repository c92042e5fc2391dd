/*
 * Adapts a list of Budget rows to a reorderable list view, wrapping each one in a
 * BudgetItemWrapper whose snapshot holds the editable income, expense, type and order number and
 * whose amount holds the running balance after that row. bindItem fills each holder's three
 * CurrencyInput fields and registers the adapter as their listener, so edits come back through
 * onValueChanged. That method updates the snapshot, clamps the payment and rebuilds the later
 * schedule for a loan, reruns recalculateBalances, invalidateEntrySums, recalculateTotals and
 * refreshTotalInputs in that order, and records the row for undo. The totals and the three inputs
 * of the bound total row are shared state: recalculateTotals writes the totals, bindItem captures
 * the inputs, refreshTotalInputs copies one into the other and onItemRecycled drops stale
 * references. Drags swap snapshot order numbers and recalculate, and removals delete the matching
 * BUDGETS row.
 */
package app.equity;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.LoanTerm;
import library.versions.EntryList;
import app.types.BudgetTypes;
import icons.IconLoader;
import entries.EntryCallbacks;
import model.Item;
import recycler.ItemHolder;
import recycler.RecyclerAdapter;
import app.pages.DialogHelper;
import app.pages.ReorderableAdapter;
import types.BudgetGroup;
import types.ItemType;
import history.ActionStack;
import util.DateFormats;
import app.util.DialogUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Row types used throughout, as named in invalidateAction2's log, are 1 NA, 2 Open, 3 Closed, 4
 * Header and 5 Total; the balance, total and sum loops below skip header and total rows. The base
 * class supplies itemList, notifier, getItem and findHolder.
 */
public final class BudgetEntryAdapter extends ReorderableAdapter implements EntryCallbacks {
    /**
     * Host fragment: it supplies the context, budget group, loan term, savings and equity state,
     * layout mode and restriction flags, and it receives pendingDebit, pendingCredit and
     * runningBalance from recalculateTotals.
     */
    public final BudgetFragment fragment;
    /**
     * Tracked item settings, looked up by item name. bindItem and onValueChanged call find on this
     * without a null check, so it has to be assigned before rows are bound or edited;
     * recalculateTotals tolerates null.
     */
    public EntryList itemSettings = null;
    /**
     * Categories looked up by a tracked item's category so bindItem can show the category icon
     * instead of the row's own; find is called without a null check whenever a tracked item is
     * found.
     */
    public EntryList categories = null;
    /**
     * Receives the positions of edited and moved rows, plus a move action inserted at the front of
     * its entries after a drag.
     */
    public ActionStack undoStack;
    /**
     * Inputs of the total row most recently bound. Each is null until bindItem binds a total row
     * and is reset by onItemRecycled when that holder is recycled, which is why refreshTotalInputs
     * checks each one.
     */
    public CurrencyInput incomeInput = null;
    public CurrencyInput expenseInput = null;
    public CurrencyInput balanceInput = null;
    /**
     * Totals from recalculateTotals, rounded half-even to two decimals; bindItem writes them into
     * a newly bound total row.
     */
    public double totalIncome = 0;
    public double totalExpense = 0;
    public double totalBalance = 0;

    /**
     * entryList must hold only Budget objects, each wrapped in list order. The base class starts
     * with an empty list, and the wrappers are appended to its backing itemList.target.
     */
    public BudgetEntryAdapter(BudgetFragment fragment, ArrayList entryList) {
        super(new ArrayList());

        this.fragment = fragment;

        this.undoStack = new ActionStack(fragment);

        this.incomeInput = null;
        this.expenseInput = null;
        this.balanceInput = null;

        this.totalIncome = 0;
        this.totalExpense = 0;
        this.totalBalance = 0;

        // The raw cast is unchecked, so a non-Budget element fails with ClassCastException at the
        // loop variable.
        for (Budget entry: (ArrayList<Budget>) entryList) {
            BudgetItemWrapper wrapper = new BudgetItemWrapper(entry);
            ((ArrayList) itemList.target).add(wrapper);
        }
    }

    /**
     * Deletes the stored row from the BUDGETS table by budget group id, target, item name and
     * order number.
     */
    @Override
    public final void onItemRemoved(Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;

        BudgetDatabase database = BudgetDatabase.getInstance(fragment.requireContext());
        Budget entry = wrapper.entry;
        SQLiteDatabase db = database.database;
        // The group is matched by its numeric value and the order number as text, and every row
        // matching all four values is deleted. The values are read from wrapper.entry rather than
        // wrapper.snapshot.
        db.delete("BUDGETS", "BUDGETGROUP = ? AND TARGET = ? AND ITEM = ? AND ORDERNO = ?",
                new String[] {String.valueOf(entry.budgetGroup.value), entry.target, entry.item, String.valueOf(entry.orderNo)});
    }

    /**
     * Only casts the item. A reset leaves the adapter's rows, totals and database as they were,
     * and an item that is not a BudgetItemWrapper throws ClassCastException.
     */
    @Override
    public final void onItemReset(Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;
    }

    /**
     * Recalculates balances, totals and the last-row flag before any redraw so the rebound rows
     * show values for the new order. When either position lies in the last two rows (at or beyond
     * itemCount - 2), the two rows starting at itemCount - 3 are redrawn as well. Example: with 10
     * rows, a drag from 2 to 5 redraws and records rows 2 to 5 only, and a drag from 2 to 8 also
     * redraws rows 7 and 8.
     */
    @Override
    public final void onDragFinished(int fromPosition, int toPosition) {
        int offset;

        recalculateAll();

        RecyclerAdapter.Notifier listener = this.notifier;

        int itemCount = getItemCount();
        if (fromPosition < itemCount - 2
         && toPosition < itemCount - 2) {
            offset = Math.min(fromPosition, toPosition);
        } else {
            offset = itemCount - 3;
            listener.notifyItemRangeChanged(offset, 2, null);
        }

        // The loop covers every row between the two positions inclusive, whichever branch ran
        // above, recording each on the undo stack before redrawing it.
        offset = Math.min(fromPosition, toPosition);
        for (int index = offset; index <= Math.max(fromPosition, toPosition); ++ index) {
            this.undoStack.record(index);

            listener.notifyItemRangeChanged(index, 1, null);
        }

        // A move action, with the destination as its value and the origin in selection, is
        // inserted at index 0 of the undo entries.
        IndexedValue action = new IndexedValue(3, toPosition);
        action.selection = fromPosition;
        ((ArrayList) this.undoStack.entries).add(0, action);
    }

    /**
     * Only the snapshot order numbers change; this callback does not move wrappers in itemList.
     * Exchanging the two values keeps the set of order numbers intact: rows holding 3 and 4 end up
     * with 4 and 3, and a null order number is exchanged as it is.
     */
    @Override
    public final void onItemsSwapped(Item item0, Item item1) {
        BudgetItemWrapper wrapper0 = (BudgetItemWrapper) item0;
        BudgetItemWrapper wrapper1 = (BudgetItemWrapper) item1;

        Integer swap = wrapper0.snapshot.orderNo;
        wrapper0.snapshot.orderNo = wrapper1.snapshot.orderNo;
        wrapper1.snapshot.orderNo = swap;
    }

    /**
     * Holder position stores the row type set in createHolder, so 5 marks a total row. Each shared
     * input is cleared only if it still points at this holder's field, so a total row bound later
     * into another holder keeps its references.
     */
    @Override
    public final void onItemRecycled(ItemHolder item) {
        RowViewHolder itemViewHolder = (RowViewHolder) item;
        if (itemViewHolder.position == 5) {
            if (incomeInput == itemViewHolder.amountInput) {
                incomeInput = null;
            }
            if (expenseInput == itemViewHolder.balanceInput) {
                expenseInput = null;
            }
            if (balanceInput == itemViewHolder.valueInput) {
                balanceInput = null;
            }
        }
    }

    /**
     * Styles a bound row by its type and amounts. NA and Open rows get the light theme background,
     * Closed rows a very light green, and other types keep theirs. The text is struck through for
     * NA rows and for any other non-header, non-total row whose income and expense are both under
     * 0.01. Example: an Open row with income 0 and expense 0.004 is struck through, and with
     * expense 5 it is not.
     */
    public final void invalidateAction2(RowViewHolder holder, Budget item) {
        if (holder == null) {
            return;
        }

        boolean na = false;

        int action = item.type;

        if (action == 1) {
            holder.root.setBackgroundColor(fragment.getResources()
                    .getColor(android.R.color.background_light, fragment.requireContext().getTheme()));
            na = true;
        } else if (action == 2) {
            holder.root.setBackgroundColor(fragment.getResources()
                    .getColor(android.R.color.background_light, fragment.requireContext().getTheme()));
            na = false;
        } else if (action == 3) {
            holder.root.setBackgroundColor(fragment.requireHostActivity().getColor(R.color.colorGreenVeryLight));
            na = false;
        }

        // Amounts below one cent count as zero. Header (4) and total (5) rows are never struck
        // through for being empty.
        if (Math.abs(item.expense) < 0.01) {
            if (Math.abs(item.income) < 0.01) {
                if (action != 4 && action != 5) {
                    na = true;
                }
            }
        }

        // The log names the type, or null for any code outside 1 to 5, along with the resulting
        // strike-through state.
        Log.d(BudgetFragment.TAG, new StringBuilder("invalidateAction(): item=")
                .append("\"").append(item.item).append("\"")
                .append(", action=")
                .append("\"").append(action == 1 ? "NA" : action == 2 ? "Open" : action == 3 ? "Closed" :
                        action == 4 ? "Header" : action == 5 ? "Total" : "null").append("\"")
                .append(", NA=").append(na)
                .toString());

        TextView amountTextView = holder.amountInput;
        TextView balanceTextView = holder.balanceInput;
        TextView valueTextView = holder.valueInput;
        TextView labelTextView = holder.label;

        // OR and AND-NOT keep every other paint flag on each view. Only the strike-through bit is
        // removed in the else branch, so the anti-alias flag set here stays on afterwards.
        if (na) {
            labelTextView.setPaintFlags(labelTextView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            amountTextView.setPaintFlags(amountTextView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            balanceTextView.setPaintFlags(balanceTextView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            valueTextView.setPaintFlags(valueTextView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            labelTextView.setPaintFlags(labelTextView.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);

            amountTextView.setPaintFlags(amountTextView.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);

            balanceTextView.setPaintFlags(balanceTextView.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);

            valueTextView.setPaintFlags(valueTextView.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Copies each wrapper's running balance into the read-only value input of rows from start to
     * the end of the list, so recalculateBalances must run first. Header and total rows are
     * skipped. Rows with no bound holder are skipped too, since bindItem reads the current amount
     * when such a row is bound later.
     */
    public final void invalidateEntrySums(int start) {
        for (int n = start; n < ((ArrayList) itemList.target).size(); ++ n) {
            BudgetItemWrapper wrapper = (BudgetItemWrapper) getItem(n);

            Budget item = wrapper.snapshot;
            if (item.type == 4 || item.type == 5) {
                continue;
            }

            RowViewHolder holder = (RowViewHolder) findHolder(wrapper.entry.getKey());
            if (holder == null) {
                Log.i(BudgetFragment.TAG, "invalidateEntrySums: no holder for position=" + n + "!");

                continue;
            }

            Log.i(BudgetFragment.TAG, "invalidateEntrySums: position=" + n);

            double amount = wrapper.amount.doubleValue();
            holder.valueInput.setValue(amount);
        }
    }

    /**
     * Pushes the totals into whichever total-row inputs are currently captured. Call it after
     * recalculateTotals; nothing changes while no total row is bound.
     */
    public final void refreshTotalInputs() {
        if (incomeInput != null)
            incomeInput.setValue(totalIncome);
        if (expenseInput != null)
            expenseInput.setValue(totalExpense);
        if (balanceInput != null)
            balanceInput.setValue(totalBalance);
    }

    /**
     * Computes the running balance in list order. Starting from 0.00, each detail row adds its
     * income and subtracts its expense, each converted to two decimals, and the balance so far is
     * stored in the wrapper's amount rounded half-even to two places. Header and total rows keep
     * their previous amount. Example: rows with income 100, then expense 30.50, then expense 20
     * give amounts 100.00, 69.50 and 49.50.
     */
    public final void recalculateBalances() {
        BigDecimal balance = BigDecimal.valueOf(0, 2);

        for (BudgetItemWrapper wrapper: (ArrayList<BudgetItemWrapper>) this.itemList.target) {
            Budget row = wrapper.snapshot;
            if (row.type == 4 || row.type == 5) {
                continue;
            }

            // Income and expense are scaled to two decimals through different helpers. The
            // additions use DECIMAL64, which is 16 significant digits.
            BigDecimal itemIncome = BudgetTypes.toDecimal(row.income, 2, 2);
            BigDecimal itemExpense = BigDecimal.valueOf(DateFormats.toScaledLong(row.expense.doubleValue(), 2), 2);

            balance = balance.add(itemIncome, MathContext.DECIMAL64);
            balance = balance.subtract(itemExpense, MathContext.DECIMAL64);

            // The result passes through double before being rescaled, so it is stored with exactly
            // two decimal places.
            wrapper.amount = BigDecimal.valueOf(balance.doubleValue())
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    /**
     * Sums income and expense over all counted detail rows into totalIncome, totalExpense and
     * totalBalance. For a loan group it also sums the income of Closed rows as interest and every
     * counted expense as principal. When the fragment has a loan term, it derives the pending
     * debit, pending credit and running balance figures on the fragment. Example: income 1200.00
     * and expense 1000.00 give a balance of 200.00.
     */
    public final void recalculateTotals() {
        BigDecimal totalIn = BigDecimal.ZERO;
        BigDecimal totalOut = BigDecimal.ZERO;

        BigDecimal interestIn = BigDecimal.ZERO;
        BigDecimal principal = BigDecimal.ZERO;

        for (BudgetItemWrapper wrapper: (ArrayList<BudgetItemWrapper>) this.itemList.target) {
            Budget row = wrapper.snapshot;
            if (row.type == 4 || row.type == 5) {
                continue;
            }

            // In the wide layout of a plain budget, income rows of items with order number 1 are not counted
            if (Math.abs(row.income.doubleValue()) > 0.00) {
                // Every condition must hold for the skip: non-zero income, settings loaded,
                // neither savings nor equity set, wide layout, and a tracked item with order
                // number 1. The continue drops the row's expense and loan figures too, not only
                // its income.
                if (itemSettings != null) {
                    if (fragment.savings == null && fragment.equity == null) {
                        if (fragment.isWideLayout) {
                            app.budget.Item item = (app.budget.Item) itemSettings.find(
                                    row.item);
                            if (item != null && item.orderNo == 1) {
                                continue;
                            }
                        }
                    }
                }
            }

            BigDecimal itemIn = BudgetTypes.toDecimal(row.income, 2, 2);
            BigDecimal itemOut = BudgetTypes.toDecimal(row.expense, 2, 2);

            totalIn = totalIn.add(itemIn);
            totalOut = totalOut.add(itemOut);

            // Only a loan group feeds interestIn and principal, so outside it the fragment's
            // runningBalance below is left as it was.
            if (fragment.budget.group == BudgetGroup.Loan) {
                if (row.type == 3) {
                    interestIn = interestIn.add(itemIn);
                }

                principal = principal.add(itemOut);
            }
        }

        totalIncome = totalIn.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        totalExpense = totalOut.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        totalBalance = totalIn.subtract(totalOut).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();

        Log.d(BudgetFragment.TAG, "income=" + totalIncome + ", expense=" + totalExpense);

        // pendingDebit is how far total expense exceeds the loan amount, and pendingCredit is the
        // same excess as a percentage of the amount. Example: amount 10000 and total expense 11500
        // give 1500.00 and (11500 / 10000 - 1) x 100 = 15.00. Division uses DECIMAL64, so a
        // non-terminating quotient rounds instead of throwing ArithmeticException.
        LoanTerm loanTerm = fragment.loan;
        if (loanTerm != null) {
            BigDecimal amount = BudgetTypes.toDecimal(loanTerm.amount, 2, 2);

            fragment.pendingDebit = totalOut.subtract(amount)
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();

            fragment.pendingCredit = totalOut.divide(amount, MathContext.DECIMAL64).subtract(BigDecimal.ONE)
                    .multiply(BigDecimal.valueOf(100, 0)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();

            // runningBalance is the interest total as a percentage of principal. For example, 300
            // interest over 11500 principal gives 2.608..., which rounds half-even to 2.61.
            if (fragment.budget.group == BudgetGroup.Loan) {
                fragment.runningBalance = interestIn.divide(principal, MathContext.DECIMAL64)
                        .multiply(BigDecimal.valueOf(100, 0)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
            }
        }
    }

    /**
     * Flags only the last detail row and clears the flag on every other detail row, so bindItem
     * hides the hidden_flag view on that one row; header and total rows keep their flag. Running
     * balances and totals are then rebuilt from the snapshots.
     */
    public final void recalculateAll() {
        BudgetItemWrapper totals = null;
        for (BudgetItemWrapper wrapper: (ArrayList<BudgetItemWrapper>) this.itemList.target) {
            Budget item = wrapper.snapshot;
            if (item.type == 4 || item.type == 5) {
                continue;
            }

            wrapper.flagged = false;
            totals = wrapper;
        }

        if (totals != null) {
            totals.flagged = true;
        }

        recalculateBalances();
        recalculateTotals();
    }

    /**
     * Uses the snapshot type, which onValueChanged can switch between NA and Open, so a row's view
     * type and layout follow its amounts. An empty position gives -1.
     */
    @Override
    public final int getItemViewType(int row) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) getItem(row);
        if (wrapper == null) {
            return -1;
        } else {
            return BudgetTypes.toCode(wrapper.snapshot.type);
        }
    }

    /**
     * Handles an edit from any CurrencyInput bound in bindItem. The input's tag is the row's entry
     * key, which locates the row, and its type says whether income or expense changed. Edits that
     * leave the value the same at two decimals are ignored. An accepted edit updates the snapshot,
     * may flip the row between NA and Open, reruns the balance and total chain and records the row
     * for undo.
     */
    @Override
    public final void onValueChanged(EditText editText) {
        if (!(editText instanceof CurrencyInput)) {
            return;
        }

        CurrencyInput view = (CurrencyInput) editText;
        String key = view.getTag().toString();

        // A tag whose entry is no longer in the list is logged and dropped.
        int row = itemList.indexOf(key);
        if (row < 0) {
            Log.i(BudgetFragment.TAG, "onChanged: could not determine the currentCalendar position!");
            return;
        }

        BudgetItemWrapper wrapper = (BudgetItemWrapper) getItem(row);
        Budget item = wrapper.snapshot;
        if (item == null) {
            Log.i(BudgetFragment.TAG, "onChanged: no entry available!");
            return;
        }

        double newValue = view.value;

        // The holder is null when the row is not bound. In that case the type flip and
        // zero-display updates below are skipped, but sums are still recomputed.
        RowViewHolder holder = (RowViewHolder) findHolder(wrapper.entry.getKey());

        app.budget.Item trackedItem = (app.budget.Item) itemSettings
                .find(item.item);

        // Rows without tracked settings act as ItemType.Both, so this method never forces a zero
        // display for them.
        ItemType recordType;
        if (trackedItem == null) {
            recordType = ItemType.Both;
        } else {
            recordType = trackedItem.type;
        }

        if (view.getType() == ItemType.Income) {
            double oldValue = item.income;
            if (Math.abs(DateFormats.toScaledLong(oldValue, 2) - DateFormats.toScaledLong(newValue, 2)) > 0) {
                if (fragment.loan != null) {
                    // Keep the payment between the interest due and the outstanding loan amount
                    BigDecimal baseAmount = BigDecimal.ZERO;
                    // The interest floor sums the expense of the edited row and up to two rows
                    // before it, never below index 2. It skips header and total rows and stops at
                    // an earlier row that already has a positive income. Example: editing row 6,
                    // whose expense is 0, while rows 5 and 4 carry 12.50 and 3.00 gives 15.50; if
                    // row 4 had income, the floor would be 12.50.
                    int start0 = row - 2;
                    for (int earlierRow = row; earlierRow >= start0 && earlierRow > 1; -- earlierRow) {
                        List entries = (ArrayList) this.itemList.target;
                        BudgetItemWrapper prevWrapper =
                                (BudgetItemWrapper) (earlierRow < entries.size() ? entries.get(earlierRow) : null);
                        Budget prevItem = prevWrapper.snapshot;

                        if (prevItem.type == 4 || prevItem.type == 5) {
                            continue;
                        }

                        if (earlierRow < row && prevItem.income > 0.00)
                            break;

                        baseAmount = baseAmount.add(BigDecimal.valueOf(DateFormats.toScaledLong(prevItem.expense, 2), 2));
                    }

                    double lowLimit = baseAmount.doubleValue();
                    // The ceiling is the size of the running balance after this row plus its
                    // current income, which still holds the old value here. For example, an amount
                    // of -800.00 with income 200.00 allows up to 1000.00.
                    double highLimit = wrapper.amount.abs()
                            .add(BigDecimal.valueOf(DateFormats.toScaledLong(item.income, 2), 2))
                            .doubleValue();

                    // A clamped value is written back to the input and explained with a message;
                    // the clamped figure is what gets stored below.
                    if (newValue < lowLimit) {
                        newValue = lowLimit;

                        view.setValue(newValue);

                        DialogUtils.showMessage(fragment.getView(),
                                "Payment amount must not be lower than the interest amount");
                    } else if (newValue > highLimit) {
                        newValue = highLimit;

                        view.setValue(newValue);

                        DialogUtils.showMessage(fragment.getView(),
                                "Payment amount cannot be more than the outstanding loan amount");
                    }
                }

                // The new income has to be stored before the loan rebuild, which reads it through
                // the live snapshot.
                item.income = newValue;

                if (fragment.loan != null) {
                    // Rebuild the rest of the loan schedule from the edited row on
                    List<Budget> tempList = new ArrayList<>();
                    // tempList holds the live snapshot objects rather than copies. Rows up to the
                    // edited one are therefore replayed in place, while later rows are recomputed
                    // on copies and written back at the end.
                    for (int m = 0; m < ((ArrayList) this.itemList.target).size(); ++ m) {
                        BudgetItemWrapper tempWrapper = (BudgetItemWrapper) getItem(m);
                        tempList.add(tempWrapper.snapshot);
                    }

                    LoanTerm term = fragment.loan;
                    int firstIndex = row + 1;
                    List<Budget> revisedList = new ArrayList<>();

                    BigDecimal balanceAmount = BigDecimal.ZERO;
                    BigDecimal invoicingFee = BudgetTypes.toDecimal(term.invoicingFee, 2, 2);

                    // Replays the schedule up to and including the edited row to find the
                    // outstanding balance. A balance under 0.01 restarts from the row's expense,
                    // which is how the first detail row sets the principal. Otherwise a combined
                    // loan adds expense and subtracts income, with the fee cancelling out, and a
                    // separated loan adds an expense row or subtracts an income row. Example: fee
                    // 2.00 and principal 10000, then a row with expense 50 and income 500, gives
                    // 10000 + 48 - 498 = 9550.00.
                    for (int m = 0; m < firstIndex; ++ m) {
                        Budget revised = tempList.get(m);
                        if (revised.type == 4 || revised.type == 5) {
                            revisedList.add(revised);
                            continue;
                        }

                        if (balanceAmount.doubleValue() < 0.01) {
                            balanceAmount = BudgetTypes.toDecimal(revised.expense, 2, 2);
                        } else if (! term.separated) {
                            balanceAmount = balanceAmount
                                    .add(BigDecimal.valueOf(DateFormats.toScaledLong(revised.expense, 2), 2)
                                            .subtract(invoicingFee))
                                    .subtract(BigDecimal.valueOf(DateFormats.toScaledLong(revised.income, 2), 2)
                                            .subtract(invoicingFee));
                        } else if (revised.expense > 0) {
                            balanceAmount = balanceAmount.add(BigDecimal
                                    .valueOf(DateFormats.toScaledLong(revised.expense, 2), 2));
                        } else if (revised.income > 0) {
                            balanceAmount = balanceAmount.subtract(invoicingFee)
                                    .subtract(BigDecimal.valueOf(DateFormats.toScaledLong(revised.income, 2), 2)
                                            .subtract(invoicingFee));
                        }

                        revisedList.add(revised);
                    }

                    // invalidIndex ends on the last detail row anywhere in the list whose expense
                    // is not positive. The rebuild loop skips that row, and it receives whatever
                    // balance is left afterwards.
                    int invalidIndex = -1;
                    for (int m = 0; m < tempList.size(); ++ m) {
                        Budget revised = tempList.get(m);
                        if (revised.type == 4 || revised.type == 5) {
                            continue;
                        }

                        if (! (revised.expense > 0)) {
                            invalidIndex = m;
                        }
                    }

                    // Rows per cycle are 1 for a combined loan, 3 for a separated loan with a fee
                    // (two charge rows and a payment row) and 2 for a separated loan without a fee
                    // (one charge row and a payment row).
                    int loanPeriod;
                    if (! term.separated) {
                        loanPeriod = 1;
                    } else if (term.invoicingFee > 0) {
                        loanPeriod = 3;
                    } else {
                        loanPeriod = 2;
                    }

                    // The installment applied to later rows is the first positive income found
                    // after the edited row.
                    double averageIncome = 0.00;
                    for (int m = firstIndex; m < tempList.size(); ++ m) {
                        Budget incomeItem = tempList.get(m);
                        if (incomeItem.income > 0) {
                            averageIncome = incomeItem.income;
                            break;
                        }
                    }
                    // If no later row has a positive income, the search goes backwards from
                    // firstIndex, or from the edited row when it is the last one.
                    if (! (averageIncome > 0)) {
                        for (int m = Math.min(firstIndex, tempList.size() - 1); m >= 0; -- m) {
                            Budget incomeItem = tempList.get(m);
                            if (incomeItem.income > 0) {
                                averageIncome = incomeItem.income;
                                break;
                            }
                        }
                    }

                    // Recomputes every detail row after the edited one on a copy, leaving header,
                    // total and invalidIndex rows as they are.
                    int interestIndex = 0;
                    for (int m = firstIndex; m < tempList.size(); ++ m) {
                        Budget revised = tempList.get(m);
                        if (revised.type == 4 || revised.type == 5) {
                            revisedList.add(revised);
                            continue;
                        }

                        if (m == invalidIndex) {
                            revisedList.add(revised);
                            continue;
                        }

                        Budget copy = revised.copy();
                        // Combined loan: each row adds one month's interest on the balance rounded
                        // to cents, then pays the row's income, raised to the installment if lower
                        // or empty, with the fee taken out of it; the expense shows interest plus
                        // fee. When the installment exceeds the balance, the row pays balance plus
                        // fee and the balance ends at minus the fee, so the following rows are
                        // zeroed. Example: balance 1000, interest 5.00, fee 2.00 and installment
                        // 300 give income 300, expense 7.00 and balance 707.00.
                        if (! term.separated) {
                            if (balanceAmount.doubleValue() > 0) {
                                double itemIncome = revised.income;
                                if (! (itemIncome > 0) || itemIncome < averageIncome) {
                                    itemIncome = averageIncome;
                                }

                                BigDecimal interestAmount = LoanWizardPresenter.monthlyInterest(
                                        balanceAmount.setScale(2, RoundingMode.HALF_EVEN).doubleValue(),
                                        term.interest);

                                balanceAmount = balanceAmount.add(interestAmount);

                                BigDecimal feedAmount = BigDecimal.ZERO;
                                BigDecimal installmentAmount = BudgetTypes.toDecimal(itemIncome, 2, 2);
                                if (installmentAmount.doubleValue() > balanceAmount.doubleValue()) {
                                    copy.income = BudgetTypes.toDouble(
                                            balanceAmount.add(invoicingFee),
                                            2, RoundingMode.HALF_EVEN);

                                    feedAmount = balanceAmount.add(invoicingFee);
                                } else {
                                    copy.income = itemIncome;
                                    feedAmount = installmentAmount.subtract(invoicingFee);
                                }

                                balanceAmount = balanceAmount.subtract(feedAmount);

                                BigDecimal loanAmount = interestAmount.add(invoicingFee);

                                copy.expense = BudgetTypes.toDouble(loanAmount, 2,
                                        RoundingMode.HALF_EVEN);
                            } else {
                                copy.income = 0.0;
                                copy.expense = 0.0;
                            }
                        } else {
                            if (balanceAmount.doubleValue() > 0) {
                                // Rows of a separated loan cycle through payment, interest and fee rows
                                int phase = (m - 2) % loanPeriod;
                                if (phase != 0 && phase != (term.invoicingFee.doubleValue() > 0 ? 1 : 0)) {
                                    double itemIncome = revised.income;
                                    if (! (itemIncome > 0) || itemIncome < averageIncome) {
                                        itemIncome = averageIncome;
                                    }

                                    BigDecimal installmentAmount = BudgetTypes.toDecimal(itemIncome, 2, 2);
                                    BigDecimal feedAmount;
                                    if (installmentAmount.doubleValue() > balanceAmount.doubleValue()) {
                                        feedAmount = balanceAmount.add(invoicingFee);

                                        copy.income = BudgetTypes.toDouble(feedAmount,
                                                2, RoundingMode.HALF_EVEN);
                                    } else {
                                        copy.income = itemIncome;
                                        feedAmount = installmentAmount.subtract(invoicingFee);
                                    }

                                    balanceAmount = balanceAmount.subtract(feedAmount);
                                } else {
                                    // Charge rows alternate by interestIndex. With a fee the count
                                    // is taken modulo 2, so interest and fee rows alternate,
                                    // starting with interest; without a fee the modulus is 1 and
                                    // every charge row carries interest. interestIndex starts at 0
                                    // at the first row after the edited one.
                                    if (interestIndex % (loanPeriod - 1) == 0) {
                                        BigDecimal interestAmount = LoanWizardPresenter.monthlyInterest(
                                                balanceAmount.setScale(2, RoundingMode.HALF_EVEN).doubleValue(),
                                                term.interest);

                                        balanceAmount = balanceAmount.add(interestAmount);

                                        copy.expense = BudgetTypes.toDouble(interestAmount, 2,
                                                RoundingMode.HALF_EVEN);
                                    } else {
                                        copy.expense = BudgetTypes
                                                .toDouble(invoicingFee, 2, RoundingMode.HALF_EVEN);
                                    }

                                    interestIndex++;
                                }
                            } else {
                                // Once the balance is settled, only the sides that were positive
                                // are set to zero.
                                if (revised.expense > 0) {
                                    copy.expense = 0.0;
                                }
                                if (revised.income > 0) {
                                    copy.income = 0.0;
                                }
                            }
                        }

                        revisedList.add(copy);
                    }

                    // The invalidIndex row takes the remainder. For a combined loan, its income
                    // pays the balance, one more month's interest and the fee, and its expense is
                    // interest plus fee; for a separated loan, its income pays balance plus fee.
                    // It is edited in place, since revisedList holds the original object at that
                    // index.
                    if (invalidIndex > -1) {
                        Budget revised = revisedList.get(invalidIndex);
                        if (! term.separated) {
                            if (balanceAmount.doubleValue() > 0) {
                                BigDecimal interestAmount = LoanWizardPresenter.monthlyInterest(
                                        balanceAmount.setScale(2, RoundingMode.HALF_EVEN).doubleValue(),
                                        term.interest);

                                BigDecimal feedAmount = balanceAmount.add(interestAmount).add(invoicingFee);
                                BigDecimal loanAmount = interestAmount.add(invoicingFee);

                                revised.income = BudgetTypes.toDouble(feedAmount, 2,
                                        RoundingMode.HALF_EVEN);
                                revised.expense = BudgetTypes.toDouble(loanAmount, 2,
                                        RoundingMode.HALF_EVEN);
                            } else {
                                revised.income = 0.0;
                                revised.expense = 0.0;
                            }
                        } else {
                            if (balanceAmount.doubleValue() > 0) {
                                BigDecimal feedAmount = balanceAmount.add(invoicingFee);

                                revised.income = BudgetTypes.toDouble(feedAmount, 2,
                                        RoundingMode.HALF_EVEN);
                            } else {
                                revised.income = 0.0;
                            }
                        }
                    }

                    // Copies income and expense back into the snapshots by position. revisedList
                    // has one entry per row in the same order, because both lists were built from
                    // tempList. A missing wrapper stops the copy with a message.
                    for (int m = 0; m < revisedList.size(); ++ m) {
                        BudgetItemWrapper revisedWrapper = (BudgetItemWrapper) getItem(m);
                        if (revisedWrapper == null) {
                            DialogUtils.showMessage(fragment.getView(),
                                    "Oops! Something went wrong! Please try restarting the app.");
                            break;
                        }

                        if (revisedWrapper.snapshot.type == 4 || revisedWrapper.snapshot.type == 5) {
                            continue;
                        }

                        Budget revised = revisedList.get(m);
                        revisedWrapper.snapshot.income = revised.income;
                        revisedWrapper.snapshot.expense = revised.expense;
                    }
                }

                // The type follows the income only while the row is bound: reaching 0.01 turns NA
                // into Open, and dropping below turns Open into NA. Open and Closed rows are
                // restyled even without a change, so the strike-through matches the new amounts.
                if (holder != null) {
                    if (item.income >= 0.01 && item.type == 1) {
                        item.type = 2;

                        invalidateAction2(holder, item);
                    } else if (item.income < 0.01 && item.type == 2) {
                        item.type = 1;

                        invalidateAction2(holder, item);
                    } else {
                        if (item.type == 3) {
                            invalidateAction2(holder, item);
                        } else if (item.type == 2) {
                            invalidateAction2(holder, item);
                        }
                    }

                    // An emptied income shows an explicit zero only for rows tracked as income,
                    // and a zero expense reverts to its default zero visibility.
                    if (item.income < 0.01) {
                        if (recordType == ItemType.Income) {
                            holder.amountInput.showZeroValue();
                        }
                    }

                    if (item.expense < 0.01) {
                        holder.balanceInput.resetZeroVisibility();
                    }
                }

                // Order matters. Balances feed invalidateEntrySums, which starts at the edited row
                // because a plain edit only changes the running balance of that row and later
                // ones. Totals must be computed before refreshTotalInputs shows them. A loan
                // rebuild can change many rows, so the whole list is then rebound.
                recalculateBalances();

                invalidateEntrySums(row);

                recalculateTotals();

                refreshTotalInputs();

                if (fragment.loan != null) {
                    notifyDataSetChanged();
                }

                undoStack.record(row);
            }
        } else if (view.getType() == ItemType.Expense) {
            double oldValue = item.expense;
            if (Math.abs(DateFormats.toScaledLong(oldValue, 2) - DateFormats.toScaledLong(newValue, 2)) > 0) {
                item.expense = newValue;

                if (holder != null) {
                    if (item.expense >= 0.01 && item.type == 1) {
                        item.type = 2;

                        invalidateAction2(holder, item);
                    } else if (item.expense < 0.01 && item.type == 2) {
                        item.type = 1;

                        invalidateAction2(holder, item);
                    } else {
                        if (item.type == 3) {
                            invalidateAction2(holder, item);
                        } else if (item.type == 2) {
                            invalidateAction2(holder, item);
                        }
                    }

                    // An emptied expense shows an explicit zero only for rows tracked as expense,
                    // and a zero income reverts to its default zero visibility.
                    if (item.expense < 0.01) {
                        if (recordType == ItemType.Expense) {
                            holder.balanceInput.showZeroValue();
                        }
                    }

                    if (item.income < 0.01) {
                        holder.amountInput.resetZeroVisibility();
                    }
                }

                recalculateBalances();

                invalidateEntrySums(row);

                recalculateTotals();

                refreshTotalInputs();

                undoStack.record(row);
            }
        }
    }

    /**
     * Binds one row. Header rows get nothing. Detail rows get an icon, a label, both editable
     * amounts and the read-only running balance, and the total row is then overwritten with the
     * totals and captured as the shared inputs. Every input is tagged with the entry key and typed
     * Income or Expense, so onValueChanged can find the row and the side.
     */
    @Override
    public final void bindItem(ItemHolder holder, Item item, int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;
        Budget rowItem = wrapper.snapshot;

        if (rowItem == null) {
            Log.w(BudgetFragment.TAG, "bindHolder(): position=" + position + " has no entry!");
            return;
        }

        if (rowItem.type == 4) {
            return;
        }

        Log.d(BudgetFragment.TAG, "bindHolder(): position=" + position + " is associated with entry=" + wrapper.entry.getKey());

        app.budget.Item trackedItem = (app.budget.Item) itemSettings
                .find(rowItem.item);

        // A tracked item's category icon replaces the row's own icon whenever both lookups
        // succeed.
        if (viewHolder.icon != null) {
            String glyph = rowItem.icon;
            if (trackedItem != null) {
                Category category = (Category) categories
                        .find(trackedItem.category);
                if (category != null) {
                    glyph = category.icon;
                }
            }

            Drawable icon = IconLoader.loadIcon(fragment.requireContext(), glyph);
            viewHolder.icon.setImageDrawable(icon);
        }

        if (viewHolder.label != null) {
            AppCompatTextView labelView = viewHolder.label;

            labelView.setText(rowItem.item);
            labelView.setTag(wrapper.entry.getKey());

            // Type styling runs only when the layout has a label, and every row except the total
            // row gets the click binding.
            invalidateAction2(viewHolder, rowItem);

            if (rowItem.type != 5) {
                bindClick(viewHolder, labelView);
            }
        }

        ItemType recordType = (trackedItem == null ? ItemType.Both : trackedItem.type);

        if (viewHolder.amountInput != null) {
            CurrencyInput amountView = viewHolder.amountInput;

            amountView.setValue(rowItem.income);

            amountView.enableInput();
            amountView.setTag(wrapper.entry.getKey());

            amountView.setType(ItemType.Income);

            amountView.setEventsListener(this);

            // The income side shows an explicit zero for income-tracked rows, for rows typed Both
            // with positive income and no expense, and for the order number 1 row while it has no
            // expense. Every other row uses the default zero visibility.
            if (recordType == ItemType.Income
                    || (recordType == ItemType.Both && rowItem.expense < 0.01 && rowItem.income > 0)) {
                amountView.showZeroValue();
            } else if (rowItem.orderNo != null && rowItem.orderNo == 1 && rowItem.expense < 0.01) {
                amountView.showZeroValue();
            } else {
                amountView.resetZeroVisibility();
            }
        }

        if (viewHolder.balanceInput != null) {
            CurrencyInput balanceView = viewHolder.balanceInput;

            balanceView.setValue(rowItem.expense);

            balanceView.enableInput();
            balanceView.setTag(wrapper.entry.getKey());

            balanceView.setType(ItemType.Expense);

            balanceView.setEventsListener(this);

            // The expense side shows an explicit zero only for expense-tracked rows without
            // income.
            if (recordType == ItemType.Expense && rowItem.income < 0.01) {
                balanceView.showZeroValue();
            } else {
                balanceView.resetZeroVisibility();
            }
        }

        if (viewHolder.valueInput != null) {
            CurrencyInput valueInput = viewHolder.valueInput;

            // The running balance is display-only and always shows zero values.
            valueInput.setValue(wrapper.amount.doubleValue());

            valueInput.setTag(wrapper.entry.getKey());
            valueInput.disableInput();
            valueInput.showZeroValue();
        }

        if (viewHolder.root != null) {
            int visibility;

            // Only the last detail row, flagged by recalculateAll, hides the hidden_flag view; the
            // total row's layout is left alone.
            if (rowItem.type != 5) {
                visibility = wrapper.flagged ? View.GONE : View.VISIBLE;

                ConstraintLayout view = viewHolder.root;
                view.getViewById(R.id.hidden_flag).setVisibility(visibility);
            }
        }

        // The total row replaces the row values just set with the current totals, disables all
        // three inputs and stores them so refreshTotalInputs can update them later.
        if (rowItem.type == 5) {
            viewHolder.amountInput.setValue(totalIncome);
            viewHolder.amountInput.disableInput();
            viewHolder.amountInput.showZeroValue();
            incomeInput = viewHolder.amountInput;

            viewHolder.balanceInput.setValue(totalExpense);
            viewHolder.balanceInput.disableInput();
            viewHolder.balanceInput.showZeroValue();
            expenseInput = viewHolder.balanceInput;

            viewHolder.valueInput.setValue(totalBalance);
            viewHolder.valueInput.showZeroValue();
            viewHolder.valueInput.disableInput();
            balanceInput = viewHolder.valueInput;
        }

        // In a loan group, a payment can be edited only on rows that already carry one, and
        // charges only when the fragment is unrestricted.
        if (fragment.budget.group == BudgetGroup.Loan) {
            if (Math.abs(rowItem.income) < 0.01) {
                viewHolder.amountInput.disableInput();
            } else {
                viewHolder.amountInput.enableInput();
            }

            if (fragment.unrestricted) {
                viewHolder.balanceInput.enableInput();
            } else {
                viewHolder.balanceInput.disableInput();
            }
        }

        // Any budget count other than -1 locks the row: the label is greyed and disabled, and both
        // amounts become read-only. isDraggable uses the same test to block dragging.
        if (fragment.budget.getBudgetCount() != -1) {
            viewHolder.label.setEnabled(false);
            viewHolder.label.setTextColor(fragment.requireContext().getColor(R.color.colorGrey));

            viewHolder.amountInput.disableInput();
            viewHolder.balanceInput.disableInput();
        }
    }

    /**
     * View type codes 2 and 3 pick the open and closed layouts; any other code, including -1 for
     * an empty position, uses the NA layout.
     */
    @Override
    public final int getLayoutRes(int viewType) {
        if (viewType == 2) {
            return R.layout.budget_record_open;
        } else if (viewType == 3) {
            return R.layout.budget_record_closed;
        } else {
            return R.layout.budget_record_na;
        }
    }

    /**
     * The holder's position field stores the decoded row type, which onItemRecycled checks for the
     * total row. Header holders keep only the root, the total row binds the total_ views, and
     * every other type binds the item views.
     */
    @Override
    public final ItemHolder createHolder(View view, int viewType) {
        int itemViewType = BudgetTypes.fromCode(viewType);

        RowViewHolder holder = new RowViewHolder(view);
        holder.root = null;
        holder.position = 1;
        holder.icon = null;
        holder.label = null;
        holder.amountInput = null;
        holder.balanceInput = null;
        holder.valueInput = null;

        holder.root = (ConstraintLayout) view;
        holder.position = itemViewType;

        if (itemViewType == 4)
            return holder;

        if (itemViewType == 5) {
            holder.label = view.findViewById(R.id.total_label);
            holder.amountInput = view.findViewById(R.id.total_income);
            holder.balanceInput = view.findViewById(R.id.total_expense);
            holder.valueInput = view.findViewById(R.id.total_balance);
        } else {
            holder.icon = view.findViewById(R.id.item_icon);
            holder.label = view.findViewById(R.id.name_label);
            holder.amountInput = view.findViewById(R.id.amount_value);
            holder.balanceInput = view.findViewById(R.id.balance_value);
            holder.valueInput = view.findViewById(R.id.total_value);
        }

        return holder;
    }

    /**
     * Only a tap on the name label opens the entry action dialog, with an EquityStepBinder for the
     * row name taken from the label text.
     */
    @Override
    public final void onItemClick(View v, Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;

        int clickedId = v.getId();
        if (clickedId == R.id.name_label) {
            String name = ((AppCompatTextView) v).getText().toString();
            DialogHelper.showOkDialog(fragment.requireHostActivity(), R.layout.dialog_entry_action, "Select action...",
                    BudgetTypes.join("Please select a desired action for budget entry \"", name, "\""),
                    new EquityStepBinder(fragment, name));
        }
    }

    /**
     * Lifts a long-pressed budget row by fading it to half opacity and raising it, and hides a
     * visible add button during the drag; onItemRelease restores both.
     */
    @Override
    public final void onItemLongPress(View view, Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;

        if (view.getId() == R.id.budget_row) {
            ConstraintLayout row = (ConstraintLayout) view;

            Log.i(BudgetFragment.TAG, "itemStart: entry=" + wrapper.snapshot.item);
            row.setAlpha(0.50f);
            row.setTranslationZ(10);

            if (fragment.addButton != null
             && fragment.addButton.getVisibility() == View.VISIBLE) {
                fragment.addButton.hide();
            }
        }
    }

    /**
     * Restores full opacity and zero elevation, and shows the add button again whenever it exists.
     */
    @Override
    public final void onItemRelease(View view, Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;

        if (view.getId() == R.id.budget_row) {
            ConstraintLayout row = (ConstraintLayout) view;

            Log.i(BudgetFragment.TAG, "itemDone: entry=" + wrapper.snapshot.item);

            row.setAlpha(1.00f);
            row.setTranslationZ(0);

            if (fragment.addButton != null) {
                fragment.addButton.show();
            }
        }
    }

    /**
     * A row can be dragged only in a non-loan budget with neither savings nor equity and a budget
     * count of -1, and only when it is a detail row whose order number is not 1. Header rows,
     * total rows and the order number 1 row therefore stay in place.
     */
    @Override
    public final boolean isDraggable(Item item) {
        BudgetItemWrapper wrapper = (BudgetItemWrapper) item;

        if (fragment.budget.group == BudgetGroup.Loan) {
            return false;
        }

        if (fragment.savings != null || fragment.equity != null) {
            return false;
        }

        if (fragment.budget.getBudgetCount() != -1) {
            return false;
        }

        Budget rowItem = wrapper.snapshot;

        if (rowItem.type == 4 || rowItem.type == 5) {
            return false;
        }

        if (rowItem.orderNo == 1) {
            return false;
        }

        return true;
    }
}
