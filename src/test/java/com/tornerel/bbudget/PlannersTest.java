/*
 * Runs the planners (WizardActivity) launched from the Budgets screen's options menu and checks
 * the budget rows and terms they store. open() earns a reward, picks a tab and menu item, captures
 * the intent started for a result and builds the wizard from it. finish() delivers the wizard's
 * result back to the Budgets activity and returns the message it shows. The fields carry this
 * state between the helpers and the test body, so open, or a setup doing the same, must run before
 * tap, type, hold or finish. budgets() then reads the stored rows of a group and name.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import types.BudgetGroup;

/**
 * The planners, started from the Budgets screen's menu once a reward has been earned.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannersTest {

    /**
     * Set by open or by the test itself. finish needs ui and started to be the pair that launched
     * wizard.
     */
    Ui ui;
    Intent started;
    WizardActivity wizard;
    /**
     * Kept so a test can recreate the wizard's activity partway through.
     */
    org.robolectric.android.controller.ActivityController<WizardActivity> controller;

    // Earns a reward by watching the rewarded ad, then opens the planner of a tab's group
    void open(int tab, int item) {
        ui = new Ui();
        // The reward menu item opens the rewarded ad, and earnReward grants the one reward that
        // enables the planner item.
        ui.menu(R.id.action_addreward);
        RewardedAd.earnReward(1);
        ui.tab(tab);
        ui.menu(item);
        // The intent is kept so that finish can deliver the result against the same request.
        started = shadowOf(ui.activity).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(WizardActivity.class, started).setup();
        wizard = controller.get();
        // Lets the wizard's pending work run before the first tap.
        Ui.idle();
    }

    void tap(int id) {
        wizard.findViewById(id).performClick();
        Ui.idle();
    }

    void type(int id, String text) {
        // Clearing focus after the text is set lets fields that commit on losing focus take the
        // value. hold leaves the focus where it is.
        hold(id, text);
        ((android.widget.EditText) wizard.findViewById(id)).clearFocus();
    }

    // Types into a field that keeps its focus, as when a button is tapped right after
    void hold(int id, String text) {
        android.widget.EditText input = wizard.findViewById(id);
        input.requestFocus();
        input.setText(text);
    }

    // The planner's result reaches the Budgets screen
    String finish() {
        // The wizard must have finished itself. Its result code and data are then handed to the
        // Budgets activity as if returned from it.
        assertTrue(wizard.isFinishing());
        shadowOf(ui.activity).receiveResult(started, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        return ui.message();
    }

    List<Budget> budgets(BudgetGroup group, String name) {
        // For Cash budgets the name is a month as year/month; for loans, savings and equity plans
        // it is the plan's name.
        return Budget.query(BudgetDatabase.getInstance(ui.activity).database, group, name);
    }

    @Test
    public void thePlannerIsOpenOnlyWithARewardAndSpendsIt() {
        ui = new Ui();
        // Without a reward the planner item is disabled. One reward enables it, and starting the
        // planner spends it, which disables the item again.
        assertEquals(false, ui.options().findItem(R.id.action_wizard).isEnabled());
        ui.menu(R.id.action_addreward);
        RewardedAd.earnReward(1);
        assertEquals(true, ui.options().findItem(R.id.action_wizard).isEnabled());
        ui.menu(R.id.action_wizard);
        assertEquals(WizardActivity.class.getName(), shadowOf(ui.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(false, ui.options().findItem(R.id.action_wizard).isEnabled());
    }

    @Test
    public void theBudgetPlannerWritesTheBudgets() {
        AppStart.start();
        android.content.ContentValues every2nd = new android.content.ContentValues();
        // Movies is set in ITEMS to recur every second budget at 12.00 before the planner reads
        // the items.
        every2nd.put("RECURRENCE", 2);
        every2nd.put("COST", 12.0);
        BudgetDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).database.update("ITEMS", every2nd, "ITEM = ?", new String[] {"Movies"});
        open(0, R.id.action_wizard);
        tap(R.id.SelectorUpButton);
        tap(R.id.wizard_budget_active_check);
        tap(R.id.wizard_budget_next_button);
        ((android.widget.Spinner) wizard.findViewById(R.id.wizard_budget_row_spinner)).setSelection(2);
        tap(R.id.wizard_budget_next_button);
        // back from the last step, after the screen was rebuilt, to change the choice
        wizard = controller.recreate().get();
        wizard.onBackPressed();
        Ui.idle();
        // Movies is first charged in the second budget
        ((android.widget.Spinner) wizard.findViewById(R.id.wizard_budget_row_spinner)).setSelection(1);
        tap(R.id.wizard_budget_next_button);
        tap(R.id.wizard_budget_next_button);
        // The message carries the count of budgets written.
        assertEquals("3 budgets created!", finish());
        java.util.Calendar month = com.tornerel.components.MonthPicker.getFirstDayOfSystemMonth();
        // Each of three months in a row, named year/month, gets 11 rows with Movies at index 3.
        // Movies is charged 12.00 only in the second month, where i == 1, and 0 in the others.
        for (int i = 0; i < 3; i++) {
            List<Budget> rows = budgets(BudgetGroup.Cash, String.format("%1$tY/%1$tm", month));
            assertEquals(11, rows.size());
            assertEquals("Movies", rows.get(3).item);
            assertEquals(i == 1 ? 12.0 : 0.0, rows.get(3).expense, 0.001);
            month.add(java.util.Calendar.MONTH, 1);
        }
    }

    // Picks a month in the month picker dialog on show
    static void pickMonth(java.util.Calendar month) {
        ((com.tornerel.components.MonthPicker) Ui.dialog().findViewById(R.id.month_picker_value)).setCurrent(month);
        // OK closes the month picker with the month set.
        Ui.ok();
    }

    @Test
    public void theLoanPlannerWritesTheScheduleAndTheTerms() {
        open(3, R.id.action_wizard);
        type(R.id.amountInput, "1200");
        // the length between this month and two years on, from an empty term field
        hold(R.id.loanTermInput, "");
        tap(R.id.monthInfoButton);
        Ui.dialog().findViewById(R.id.end_month_button).performClick();
        Ui.idle();
        java.util.Calendar end = com.tornerel.components.MonthPicker.getFirstDayOfSystemMonth();
        end.add(java.util.Calendar.MONTH, 24);
        // Picking an end 24 months after this month fills the term field with 24.
        pickMonth(end);
        Ui.ok();
        assertEquals("24", ((android.widget.EditText) wizard.findViewById(R.id.loanTermInput)).getText().toString());
        type(R.id.rateInput, "6");
        tap(R.id.acceptButton);
        type(R.id.nameInput, "Car");
        ((android.widget.Spinner) wizard.findViewById(R.id.dateSpinner)).setSelection(1);
        ((android.widget.CheckBox) wizard.findViewById(R.id.startCheckBox)).setChecked(true);
        // With date choice 1 and the start box ticked, accepting this page fixes when the payments
        // begin.
        tap(R.id.acceptButton);
        tap(R.id.acceptButton);
        assertEquals("Loan \"Car\" created!", finish());
        List<Budget> rows = budgets(BudgetGroup.Loan, "Car");
        // The 1200.00 loan row followed by 24 monthly payments makes 25 rows.
        assertEquals(25, rows.size());
        // ticked, the schedule starts next month
        java.util.Calendar next = com.tornerel.components.MonthPicker.getFirstDayOfSystemMonth();
        next.add(java.util.Calendar.MONTH, 1);
        assertEquals(String.format("%1$tY/%1$tm payment", next), rows.get(1).item);
        assertEquals(1200.0, rows.get(0).expense, 0.001);
        // 1200 over two years at 6 % is 53.18 a month
        assertEquals(53.18, rows.get(1).income, 0.001);
        // One loan term row is stored along with the schedule.
        assertEquals(1, app.budget.LoanTerm.queryByName(BudgetDatabase.getInstance(ui.activity).database, "Car").size());
    }

    @Test
    public void anExistingLoanIsEnteredByItsMonthlyPayment() {
        ui = new Ui();
        ui.tab(3);
        // On the loan tab, the add item opens the planner with ENTERLOAN and needs no reward.
        ui.menu(R.id.action_additem);
        started = shadowOf(ui.activity).getNextStartedActivityForResult().intent;
        assertEquals("ENTERLOAN", started.getStringExtra("BudgetData"));
        wizard = Robolectric.buildActivity(WizardActivity.class, started).setup().get();
        Ui.idle();
        type(R.id.principle_amount_3, "1200");
        type(R.id.interest_amount_3, "50");
        // The interest field reads back the 50.00 typed before it is replaced.
        assertEquals(50.0, ((com.tornerel.components.CurrencyInput) wizard.findViewById(R.id.interest_amount_3)).getValue(), 0.001);
        type(R.id.interest_amount_3, "105");
        // the length calculator opens from an empty term field
        hold(R.id.length_amount, "");
        tap(R.id.length_label);
        Ui.dialog().cancel();
        type(R.id.length_amount, "12");
        tap(R.id.confirm_button);
        type(R.id.name_enter, "Bike");
        tap(R.id.confirm_button);
        tap(R.id.confirm_button);
        assertEquals("Loan \"Bike\" created!", finish());
        List<Budget> rows = budgets(BudgetGroup.Loan, "Bike");
        // The 1200.00 row plus 12 payments of 105.00.
        assertEquals(13, rows.size());
        assertEquals(105.0, rows.get(1).income, 0.001);
        app.budget.LoanTerm terms = (app.budget.LoanTerm) app.budget.LoanTerm.queryByName(BudgetDatabase.getInstance(ui.activity).database, "Bike").get(0);
        // 12 × 105 is 1260, above the 1200 borrowed, so the stored interest is positive.
        assertTrue(String.valueOf(terms.interest), terms.interest > 0);
    }

    @Test
    public void theSavingsPlannerWritesTheDepositsAndTheGoal() {
        open(4, R.id.action_wizard);
        type(R.id.budget_value_input, "1000");
        type(R.id.recurring_value_input, "50");
        type(R.id.budget_interest_input, "3");
        tap(R.id.wizard_page_button);
        type(R.id.budget_entry_notes, "Holiday");
        tap(R.id.wizard_page_button);
        tap(R.id.wizard_page_button);
        assertEquals("Savings plan \"Holiday\" created!", finish());
        List<Budget> rows = budgets(BudgetGroup.Savings, "Holiday");
        // the initial deposit, twelve monthly deposits and a year's interest
        assertEquals(14, rows.size());
        assertEquals(1000.0, rows.get(0).income, 0.001);
        assertEquals(50.0, rows.get(1).income, 0.001);
        assertEquals(1, app.budget.SavingsGoal.queryByName(BudgetDatabase.getInstance(ui.activity).database, "Holiday").size());
        // the second year's interest is earned on the first year's too
        open(4, R.id.action_wizard);
        type(R.id.budget_value_input, "1000");
        type(R.id.recurring_value_input, "0");
        type(R.id.budget_interest_input, "3");
        tap(R.id.wizard_page_button);
        type(R.id.budget_entry_notes, "Car");
        // The term is held rather than typed, so the page button must take a value that is still
        // being edited.
        hold(R.id.ls_term_entry, "24");
        tap(R.id.wizard_page_button);
        tap(R.id.wizard_page_button);
        finish();
        rows = budgets(BudgetGroup.Savings, "Car");
        assertEquals(30.0, rows.get(1).income, 0.001);
        assertEquals(30.96, rows.get(2).income, 0.001);
    }

    @Test
    public void theEquitySavingsPlannerWritesTheInvestmentsAndTheStock() {
        open(5, R.id.action_wizard);
        type(R.id.currencyInput_widget, "1000");
        type(R.id.currencyInput_contribution, "100");
        type(R.id.percentageInput_widget, "6");
        type(R.id.percentageInput_dividend, "2");
        tap(R.id.button_nextPage);
        type(R.id.editText_newStockPlan, "Index");
        tap(R.id.button_nextPage);
        tap(R.id.button_nextPage);
        assertEquals("Equity savings plan \"Index\" created!", finish());
        List<Budget> rows = budgets(BudgetGroup.Equity, "Index");
        // the initial investment, a contribution every third month, a year's yield and dividend
        assertEquals(7, rows.size());
        assertEquals(1000.0, rows.get(0).income, 0.001);
        assertEquals(1, app.budget.Stock.queryByName(BudgetDatabase.getInstance(ui.activity).database, "Index").size());
        // with nothing invested at first, the second year's dividend is paid on the contributions
        open(5, R.id.action_wizard);
        type(R.id.currencyInput_widget, "0");
        type(R.id.currencyInput_contribution, "100");
        type(R.id.percentageInput_dividend, "2");
        tap(R.id.button_nextPage);
        type(R.id.editText_newStockPlan, "Growth");
        // Runs 24 months with no initial investment.
        type(R.id.editText_duration, "24");
        tap(R.id.button_nextPage);
        tap(R.id.button_nextPage);
        finish();
        rows = budgets(BudgetGroup.Equity, "Growth");
        assertTrue(rows.get(rows.size() - 1).item.startsWith("Dividend"));
        // The last row is the dividend, paid at 8.00.
        assertEquals(8.0, rows.get(rows.size() - 1).income, 0.001);
        // a duration left empty counts as one month
        open(5, R.id.action_wizard);
        // Every amount is left as the form starts, and only the name is given.
        tap(R.id.button_nextPage);
        type(R.id.editText_newStockPlan, "Short");
        hold(R.id.editText_duration, "");
        tap(R.id.button_nextPage);
        tap(R.id.button_nextPage);
        assertEquals("Equity savings plan \"Short\" created!", finish());
        // The stored duration is one month.
        assertEquals(1, ((app.budget.Stock) app.budget.Stock.queryByName(BudgetDatabase.getInstance(ui.activity).database, "Short").get(0)).time.intValue());
    }
}
