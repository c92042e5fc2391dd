/*
 * Backs the budget dialogs of a BudgetListFragment in two modes chosen by constructor. Mode 0
 * creates a budget from a name field and a checkbox, either directly or as a copy of every row of
 * an existing budget. Mode 1 closes an existing budget by writing TYPE into its BUDGETS rows and
 * recolouring its card. bind must run before onClick, because bind fills holder and, in mode 0,
 * stores the checkbox in target. onClick returns false only when the name is rejected.
 */
package app.equity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;
import types.BudgetGroup;
import com.tornerel.bbudget.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BudgetDialogAction extends ViewVisibilityTracker {

    /**
     * 0 means create or copy; any other value takes the close path in both bind and onClick.
     */
    public final int mode;
    /**
     * Holds the name EditText in mode 0, or in mode 1 the budget's view holder, which may be null.
     */
    public Object holder;
    /**
     * In mode 1 this is the Budget to close; in mode 0 it is null until bind stores the accept
     * checkbox here.
     */
    public Object target;
    /**
     * In mode 0 this is the budget to copy, and null means no copy is made; in mode 1 it is the
     * name shown in messages.
     */
    public final String originalName;
    public final BudgetListFragment fragment;

    public BudgetDialogAction(BudgetListFragment fragment, String originalName) {
        this.mode = 0;
        this.holder = null;
        this.fragment = fragment;
        this.originalName = originalName;
        this.target = null;
    }

    public BudgetDialogAction(BudgetListFragment fragment, Budget target, String originalName) {
        this.mode = 1;
        this.holder = null;
        this.fragment = fragment;
        this.target = target;
        this.originalName = originalName;
    }

    @Override
    public void bind(View view) {
        switch (this.mode) {
            case 0:
                this.holder = view.findViewById(R.id.budgetNameEditText);
                this.target = view.findViewById(R.id.budgetAcceptCheckBox);
                int count = this.fragment.adapter.getItemCount();
                // The checkbox is hidden when copying or when the list is empty, but onClick still
                // reads its checked state.
                if (this.originalName != null || count < 1) {
                    ((AppCompatCheckBox)this.target).setVisibility(View.GONE);
                }
                break;
            default:
                // Finds the on-screen holder by the budget's key; the close path accepts a null
                // result.
                BudgetViewHolder viewHolder = (BudgetViewHolder)this.fragment.adapter.findHolder(((Budget)this.target).getKey());
                this.holder = viewHolder;
                break;
        }
    }

    @Override
    public boolean onClick(View v) {
        switch (this.mode) {
            case 0:
                String name = ((AppCompatEditText)this.holder).getText().toString();
                boolean flag = ((AppCompatCheckBox)this.target).isChecked();

                // An empty name, or one that isDuplicate reports, keeps the dialog open by
                // returning false.
                if (name.length() < 1 || this.fragment.adapter.itemList.isDuplicate(name, -1)) {
                    DialogUtils.showMessage(v, "Please enter a valid name for the budget or cancel");
                    return false;

                } else {
                    BudgetListFragment fragment = this.fragment;
                    if (this.originalName != null) {

                        BudgetDatabase db = BudgetDatabase.getInstance(fragment.requireContext());
                        BudgetGroup budgetGroup = (BudgetGroup) fragment.page.value;
                        // One new sequence number is taken before copying, so every copied row
                        // shares it.
                        Integer nextId = Budget.nextSequence(db.database);
                        SQLiteDatabase dbase = db.database;
                        ArrayList<Budget> budgets = Budget.query(dbase, budgetGroup, this.originalName);
                        Iterator<Budget> itemIterator = budgets.iterator();
                        Budget item;
                        // Each original row is retargeted to the new name and inserted. The loop
                        // reports success once every row is in, and with no rows it succeeds at
                        // once. It stops at the first insert returning below 1 and shows the
                        // failure message.
                        do {
                            if (!itemIterator.hasNext()) {
                                DialogUtils.showMessage(fragment.getView(), "Budget copy \"" + name + "\" created!");
                                // createBudget runs only after every copied row has been inserted.
                                fragment.createBudget(name, flag);

                                return true;
                            }

                            item = itemIterator.next();
                            item.target = name;
                            item.sequence = nextId;
                        } while (Budget.insert(dbase, item) >= 1L);
                        DialogUtils.showMessage(fragment.getView(), "Failed to create a copy of budget \"" + this.originalName + "\"!");

                        return true;
                    }
                    fragment.createBudget(name, flag);
                }

                return true;
            default:
                host.HostFragment budgetFragment = this.fragment;

                SQLiteDatabase database = BudgetDatabase.getInstance(budgetFragment.requireContext()).database;
                Budget budget = (Budget) this.target;
                String where = budget.target;
                BudgetGroup budgetGroup = budget.budgetGroup;

                ContentValues values = new ContentValues();
                // Every row of this budget, matched by group value and target name, receives TYPE
                // 1.
                values.put("TYPE", 1);

                String sequence = String.valueOf(budgetGroup.value);
                // update returns the number of changed rows, and any count above 0 counts as
                // closed.
                boolean updated = database.update("BUDGETS", values, "BUDGETGROUP = ? AND TARGET = ?", new String[] { sequence, where }) > 0;
                String name2 = this.originalName;
                // The in-memory type and the card colour change only after at least one row was
                // updated.
                if (updated) {
                    budget.type = 3;
                    BudgetViewHolder holder2 = (BudgetViewHolder)this.holder;
                    if (holder2 != null) {
                        int color = budgetFragment.requireHostActivity().getColor(R.color.budget_background);
                        holder2.card.setBackgroundColor(color);
                    }
                    DialogUtils.showMessage(budgetFragment.getView(), "Budget \"" + name2 + "\" closed!");

                } else {
                    DialogUtils.showMessage(budgetFragment.getView(), "Failed to close budget \"" + name2 + "\"!");
                }

                return true;
        }
    }
}
