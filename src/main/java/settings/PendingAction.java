/*
 * Handles a confirm dialog's content in one of two modes, chosen by the constructor. For a nonzero
 * kind, bind finds the month picker and sets it to the planner's start month. onClick then copies
 * the picked month back and relabels the page's button. With the settings constructor, kind is 0:
 * onClick drops the database, flags the budgets list for reload and shows a message on the stored
 * view. For a nonzero kind, bind must run before onClick, since picker stays null until then.
 */
package settings;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.tornerel.bbudget.Fragments.BudgetsFragment;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;
import com.tornerel.components.MonthPicker;

import java.util.Calendar;

import app.budget.BudgetDatabase;
import app.equity.ClickRouter;
import app.equity.EquityWizardFragment;
import app.equity.LoanClickListener;
import app.equity.LoanWizardClickListener;
import app.equity.SavingsPageFragment;
import app.equity.WizardBudgetPageFragment;
import app.pages.ViewVisibilityTracker;
import app.util.DialogUtils;

/**
 * A dialog step that runs once the user confirms. Kinds 1 to 5 pick the start month of a planner:
 * 1 the budget planner, 2 an existing loan, 3 the loan planner, 4 the savings planner, 5 the
 * equity savings planner. Made for the settings, it drops the database.
 */
public final class PendingAction extends ViewVisibilityTracker {
    public final Object owner;
    public final int kind;
    public final View view;
    public MonthPicker picker = null;

    public PendingAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.view = null;
    }

    public PendingAction(SettingsActivity activity, View view) {
        this.owner = activity;
        this.kind = 0;
        this.view = view;
    }

    /**
     * The page is reached through the owning listener. An owner that is neither of the first two
     * types is cast to LoanWizardClickListener, so any other type throws ClassCastException.
     */
    private Object page() {
        return owner instanceof ClickRouter ? ((ClickRouter) owner).target
                : owner instanceof LoanClickListener ? ((LoanClickListener) owner).fragment
                : ((LoanWizardClickListener) owner).fragment;
    }

    // the planner's start month
    private Calendar month() {
        Object page = page();
        // Any kind other than 1 to 4 is treated as the equity planner; month() and button() must
        // stay in step case by case.
        switch (kind) {
            case 1: return ((WizardBudgetPageFragment) page).loan.monthStart;
            case 2: return ((app.equity.LoanEntryPageFragment) page).loan.monthStart;
            case 3: return ((app.equity.LoanPlanPageFragment) page).loan.monthStart;
            case 4: return ((SavingsPageFragment) page).savingsPlan.monthStart;
            default: return ((EquityWizardFragment) page).plan.monthStart;
        }
    }

    private AppCompatButton button() {
        Object page = page();
        switch (kind) {
            case 1: return ((WizardBudgetPageFragment) page).datePickerButton;
            case 2: return ((app.equity.LoanEntryPageFragment) page).startMonthButton;
            case 3: return ((app.equity.LoanPlanPageFragment) page).startDateButton;
            case 4: return ((SavingsPageFragment) page).pickerButton;
            default: return ((EquityWizardFragment) page).startMonthButton;
        }
    }

    @Override
    public final void bind(View content) {
        super.bind(content);
        if (kind == 0) return;
        picker = content.findViewById(R.id.month_picker_value);
        picker.setCurrent(month());
    }

    @Override
    public final boolean onClick(View content) {
        if (kind == 0) {
            SettingsActivity activity = (SettingsActivity) owner;
            BudgetDatabase.dropDatabase(activity);
            BudgetsFragment.pendingReload = true;
            DialogUtils.showMessage(view, "Database dropped!");
            return true;
        }
        // The picked time is copied into the planner's own Calendar in place, so the page sees the
        // change through the object it already holds. month() is called again afterwards and
        // returns that same Calendar.
        month().setTimeInMillis(picker.getCurrent().getTimeInMillis());
        button().setText(MonthPicker.formatMonthYear(month()));
        return true;
    }
}
