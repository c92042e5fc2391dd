/*
 * Drives the budget editor through the Ui helper under Robolectric and checks both what its list
 * shows and what Budget.query reads back from the database. The static helpers wrap the steps the
 * tests share: open builds a Ui and creates a budget, enter types into one row's field, leave
 * presses back, and drag moves row 2 onto row 3. Editor rows and saved rows are offset by one
 * because the list opens with a header, so editor row n is saved index n − 1. A new cash budget
 * shows 13 rows against 11 saved. Tests that read the database call leave first, since the
 * assertions expect the rows to be saved by then.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import types.BudgetGroup;

/**
 * The budget editor, opened from the Budgets screen, and its pie chart.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetEditorTest {

    /**
     * Builds a fresh Ui and leaves it in the editor of a new budget named name, on the tab first
     * shown.
     */
    static Ui open(String name) {
        Ui ui = new Ui();
        create(ui, name);
        return ui;
    }

    // A new budget of the tab on show, opened in the editor
    static void create(Ui ui, String name) {
        // The floating button opens the name dialog, and confirming it is expected to open the new
        // budget's editor.
        ui.fab();
        Ui.type(R.id.budgetNameEditText, name);
        Ui.ok();
    }

    // Back to the Budgets screen, saving the changes
    static void leave(Ui ui) {
        // The back press is what the database checks after leave rely on for saving, and create
        // can follow it directly because the Budgets screen is shown again.
        ui.activity.onBackPressed();
        Ui.idle();
    }

    static RecyclerView rows(Ui ui) {
        return ui.activity.findViewById(R.id.recyclerView);
    }

    /**
     * One string per row, its fields in order each followed by "|"; the totals row has an empty
     * name, e.g. "|$100.00|$30.00|$70.00|".
     */
    static List<String> texts(Ui ui) {
        return Ui.rows(rows(ui));
    }

    // Types an amount into a row's field and leaves the field, as a user does
    static void enter(Ui ui, int row, int field, String amount) {
        // The list is read first so the row is bound, since findViewHolderForAdapterPosition
        // returns null for a position with no bound view.
        Ui.rows(rows(ui));
        EditText input = rows(ui).findViewHolderForAdapterPosition(row).itemView.findViewById(field);
        // Focus is taken and then cleared around setText so the field goes through a user's focus
        // change before the totals are checked.
        input.requestFocusFromTouch();
        input.setText(amount);
        input.clearFocus();
        Ui.idle();
    }

    @Test
    public void aNewBudgetGetsARowPerItemOfItsGroup() {
        Ui ui = open("March");
        List<String> rows = texts(ui);
        // header, the initial balance, the ten cash items, the totals
        assertEquals(13, rows.size());
        assertTrue(rows.get(2), rows.get(2).startsWith("Sales|"));
        // Index 2 is the first cash item after the header and the initial balance, and index 12 is
        // the all-zero totals row.
        assertEquals("|$0.00|$0.00|$0.00|", rows.get(12));
    }

    @Test
    public void editsFollowIntoTheTotalsAndAreSavedOnLeaving() {
        Ui ui = open("March");
        // Row 2 gets 100 as income and row 3 gets 30 as expense, so the totals read 100, 30 and a
        // balance of 100 − 30 = 70; saved, they are indexes 1 and 2.
        enter(ui, 2, R.id.amount_value, "100");
        enter(ui, 3, R.id.balance_value, "30");
        assertEquals("|$100.00|$30.00|$70.00|", texts(ui).get(12));
        leave(ui);
        List<Budget> saved = Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March");
        assertEquals(100.0, saved.get(1).income, 0.001);
        assertEquals(30.0, saved.get(2).expense, 0.001);
        assertEquals(2, saved.get(1).type);
    }

    @Test
    public void inAdvancedModeTheAddButtonAddsAnEntryOfAnItem() {
        Ui ui = open("March");
        // Advanced mode is expected to store true under floatingActionButtonToggleKey in the
        // default shared preferences, and it turns the floating button into an add-entry dialog.
        ui.menu(R.id.action_advance_mode);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(ui.activity).getBoolean(SettingsActivity.floatingActionButtonToggleKey, false));
        enter(ui, 4, R.id.balance_value, "5");
        leave(ui);
        // the next budget's list leaves out the items it already has, unless asked for all
        create(ui, "April");
        ui.fab();
        android.widget.Spinner items = Ui.dialog().findViewById(R.id.spinner_items);
        // April already has every item, so the filtered spinner holds only "New item..." at
        // position 0.
        assertEquals("New item...", ((app.category.CategoryItem) items.getItemAtPosition(0)).name);
        assertEquals(1, items.getCount());
        ((android.widget.CheckBox) Ui.dialog().findViewById(R.id.checkBox_filterEntries)).setChecked(true);
        // With checkBox_filterEntries ticked the spinner lists all items again, so position 3
        // exists, and the chosen name is read back rather than assumed.
        items.setSelection(3);
        String item = ((app.category.CategoryItem) items.getSelectedItem()).name;
        Ui.ok();
        assertEquals("Item \"" + item + "\" added to budget!", ui.message());
        List<String> rows = texts(ui);
        // One added entry makes 14 rows, and it sits at index 12, just above the totals, which are
        // now at 13.
        assertEquals(14, rows.size());
        assertTrue(rows.get(12), rows.get(12).startsWith(item + "|"));
    }

    // Taps the name of a row: the "Select action..." dialog
    static void tapName(Ui ui, int row) {
        Ui.rows(rows(ui));
        rows(ui).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name_label).performClick();
        Ui.idle();
    }

    @Test
    public void aRowsNameOffersToChangeItsTypeRenameOrRemoveIt() {
        Ui ui = open("March");
        tapName(ui, 2);
        // a switch flipped applies itself after a moment
        ((androidx.appcompat.widget.SwitchCompat) Ui.dialog().findViewById(R.id.switch_entryType_incomes)).setChecked(true);
        // Moving the main looper's clock on by 300 ms lets the delayed apply of the switch run,
        // after which the dialog is expected to be closed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(false, Ui.dialog().isShowing());
        tapName(ui, 3);
        Ui.dialog().findViewById(R.id.renameMenuButton).performClick();
        Ui.idle();
        Ui.type(R.id.budget_item_field, "Market sales");
        Ui.ok();
        assertEquals("Entry renamed as \"Market sales\"", ui.message());
        // Row 3 takes an expense of 5 and row 4 an expense of 30, so removing row 4 takes its 30
        // out of the totals.
        enter(ui, 3, R.id.balance_value, "5");
        enter(ui, 4, R.id.balance_value, "30");
        tapName(ui, 4);
        Ui.dialog().findViewById(R.id.removeMenuButton).performClick();
        Ui.idle();
        Ui.ok();
        // With one row gone the list has 12 rows and the totals are at index 11: expense 5,
        // balance 0 − 5 = −5.
        assertEquals("|$0.00|$5.00|-$5.00|", texts(ui).get(11));
        leave(ui);
        List<Budget> saved = Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March");
        // Row 2, switched to incomes, is saved with type 3, and the 11 saved rows less the removed
        // one leave 10.
        assertEquals(3, saved.get(1).type);
        assertEquals("Market sales", saved.get(2).item);
        assertEquals(5.0, saved.get(2).expense, 0.001);
        assertEquals(10, saved.size());
    }

    @Test
    public void budgetsOfOneNameInTwoGroupsKeepTheirOwnRows() {
        Ui ui = open("March");
        enter(ui, 1, R.id.amount_value, "40");
        leave(ui);
        // Tab 1 holds the Bank group, as the last query shows, so this second March must not touch
        // the Cash one.
        ui.tab(1);
        create(ui, "March");
        enter(ui, 1, R.id.amount_value, "500");
        leave(ui);
        android.database.sqlite.SQLiteDatabase database = BudgetDatabase.getInstance(ui.activity).database;
        assertEquals(40.0, Budget.query(database, BudgetGroup.Cash, "March").get(0).income, 0.001);
        assertEquals(500.0, Budget.query(database, BudgetGroup.Bank, "March").get(0).income, 0.001);
    }

    @Test
    public void undoPutsBackEveryRowOnceAndAnAddedRowAlone() {
        Ui ui = open("March");
        ui.menu(R.id.action_close_all);
        Ui.ok();
        ui.menu(R.id.action_undo);
        Ui.ok();
        // an entry of an item the budget has already
        ui.menu(R.id.action_advance_mode);
        ui.fab();
        ((android.widget.CheckBox) Ui.dialog().findViewById(R.id.checkBox_filterEntries)).setChecked(true);
        android.widget.Spinner items = Ui.dialog().findViewById(R.id.spinner_items);
        // Selects Sales wherever it sits in the unfiltered list, giving the budget a second Sales
        // row.
        for (int i = 0; i < items.getCount(); i++) {
            if (((app.category.CategoryItem) items.getItemAtPosition(i)).name.equals("Sales")) items.setSelection(i);
        }
        Ui.ok();
        // Undo is pressed twice after the add; 13 rows afterwards show the added row gone and no
        // row put back twice.
        ui.menu(R.id.action_undo);
        Ui.ok();
        ui.menu(R.id.action_undo);
        Ui.ok();
        assertEquals(13, texts(ui).size());
        enter(ui, 2, R.id.amount_value, "10");
        leave(ui);
        List<Budget> saved = Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March");
        // The 11 saved rows are the initial balance and the ten cash items, so the duplicate Sales
        // row was not saved, and row 2's 10 lands on the one Sales row.
        assertEquals(11, saved.size());
        assertEquals("Sales", saved.get(1).item);
        assertEquals(10.0, saved.get(1).income, 0.001);
        for (Budget row : saved) {
            assertTrue(row.item, row.type != 3);
        }
    }

    @Test
    public void closeAllUndoAndTheChartFromTheMenu() {
        Ui ui = open("March");
        enter(ui, 2, R.id.amount_value, "100");
        ui.menu(R.id.action_undo);
        Ui.ok();
        assertEquals("|$0.00|$0.00|$0.00|", texts(ui).get(12));
        enter(ui, 2, R.id.amount_value, "80");
        // Opening the chart with unsaved edits first asks "Save changes?", and confirming it opens
        // the Chart screen.
        ui.menu(R.id.action_chart);
        assertEquals("Save changes?", Ui.dialogTitle());
        Ui.ok();
        assertEquals("Chart", ui.title());
        leave(ui);
        ui.menu(R.id.action_close_all);
        Ui.ok();
        leave(ui);
        for (Budget row : Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March")) {
            // After close all, every saved March row is expected to carry type 3.
            assertEquals(row.item, 3, row.type);
        }
    }

    @Test
    public void aLoanShowsItsTermsAndUnlocksItsExpensesInUnrestrictedMode() {
        // A Loan budget named Car with a loan term whose amount 1000 and length 12 are what the
        // terms dialog shows.
        BudgetsScreenTest.budget("Car", BudgetGroup.Loan, 120, 20);
        app.budget.LoanTerm.insert(BudgetDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).database,
                new app.budget.LoanTerm("Car", 1000, 12, 6, 2, 0, false));
        Ui ui = new Ui();
        ui.tab(3);
        BudgetsScreenTest.row(ui, 0).performClick();
        Ui.idle();
        assertEquals("Budget Car", ui.title());
        ui.menu(R.id.action_loan_term);
        assertEquals("$1,000.00", ((android.widget.TextView) Ui.dialog().findViewById(R.id.loan_amount_value)).getText().toString());
        assertEquals("12", ((android.widget.TextView) Ui.dialog().findViewById(R.id.loan_length_value)).getText().toString());
        Ui.ok();
        Ui.rows(rows(ui));
        // Row 1's expense field is disabled until unrestricted mode is turned on, and the field is
        // looked up again afterwards instead of reusing the old view.
        EditText expense = rows(ui).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.balance_value);
        assertEquals(false, expense.isEnabled());
        ui.menu(R.id.action_unrestricted);
        Ui.ok();
        Ui.rows(rows(ui));
        expense = rows(ui).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.balance_value);
        assertEquals(true, expense.isEnabled());
    }

    @Test
    public void theChartHasASliceForEachExpense() {
        Ui ui = open("March");
        enter(ui, 3, R.id.balance_value, "30");
        enter(ui, 5, R.id.balance_value, "10");
        // rows with no item name or a blank one, as an import may bring, get a slice too
        android.database.sqlite.SQLiteDatabase db = BudgetDatabase.getInstance(ui.activity).database;
        // The first saved row's sequence ties the two inserted rows to this March budget.
        Integer sequence = Budget.query(db, BudgetGroup.Cash, "March").get(0).sequence;
        // Two more expenses, 7 and 8, give 4 slices in all: 30, 10, 7 and 8, with the 30 from row
        // 3 first.
        Budget.insert(db, new Budget("March", BudgetGroup.Cash, sequence, null, null, 20, 0.0, 7.0, 2));
        Budget.insert(db, new Budget("March", BudgetGroup.Cash, sequence, null, " ", 21, 0.0, 8.0, 2));
        ui.menu(R.id.action_chart);
        Ui.ok();
        com.tornerel.components.PieChart chart = ui.activity.findViewById(R.id.pieChart);
        assertEquals(4, chart.slices.size());
        assertEquals(30.0, chart.slices.get(0).value, 0.001);
    }

    static void drag(Ui ui) {
        // Moves the holder at position 2 onto position 3 through the adapter's touch helper and
        // ends the drag with clearView, reading the list in between so the holders are bound.
        Ui.rows(rows(ui));
        app.pages.ReorderableAdapter adapter = (app.pages.ReorderableAdapter) rows(ui).getAdapter();
        RecyclerView.ViewHolder moved = rows(ui).findViewHolderForAdapterPosition(2);
        adapter.touchHelper.onMove(rows(ui), moved, rows(ui).findViewHolderForAdapterPosition(3));
        Ui.rows(rows(ui));
        adapter.touchHelper.clearView(rows(ui), moved);
    }

    @Test
    public void rowsSavedOnPauseAreFoundAgainByTheNextSave() {
        Ui ui = open("March");
        drag(ui);
        // Pausing and resuming saves the rows mid-edit, and the save on leave must then find those
        // rows again.
        ui.controller.pause().resume();
        // After the drag, row 2 is Phone and tablet, so its income of 10 is expected at saved
        // index 1.
        enter(ui, 2, R.id.amount_value, "10");
        leave(ui);
        List<Budget> saved = Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March");
        assertEquals("Phone and tablet", saved.get(1).item);
        assertEquals(10.0, saved.get(1).income, 0.001);
    }

    @Test
    public void aDraggedRowKeepsItsPlace() {
        Ui ui = open("March");
        drag(ui);
        leave(ui);
        List<Budget> saved = Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash, "March");
        assertEquals("Phone and tablet", saved.get(1).item);
        assertEquals("Sales", saved.get(2).item);
    }

    @Test
    public void aRecurringItemIsChargedEveryNthBudget() {
        AppStart.start();
        android.content.ContentValues every2nd = new android.content.ContentValues();
        // RECURRENCE 2 with COST 12 on Movies should charge 12 on every second budget.
        every2nd.put("RECURRENCE", 2);
        every2nd.put("COST", 12.0);
        BudgetDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).database.update("ITEMS", every2nd, "ITEM = ?", new String[] {"Movies"});
        Ui ui = open("March");
        enter(ui, 4, R.id.balance_value, "12");
        for (String month : new String[] {"April", "May"}) {
            leave(ui);
            create(ui, month);
        }
        leave(ui);
        android.database.sqlite.SQLiteDatabase database = BudgetDatabase.getInstance(ui.activity).database;
        // Of the budgets after March, April, the first, gets 0 at index 3 and May, the second,
        // gets 12.
        assertEquals(0.0, Budget.query(database, BudgetGroup.Cash, "April").get(3).expense, 0.001);
        assertEquals(12.0, Budget.query(database, BudgetGroup.Cash, "May").get(3).expense, 0.001);
    }

    @Test
    public void aNewItemMadeFromTheEditorIsAddedToTheBudget() {
        Ui ui = open("March");
        ui.menu(R.id.action_advance_mode);
        // Confirming the add-entry dialog with its first entry, "New item...", leads to the
        // "Create a new item..." dialog, and the new row lands at index 12.
        ui.fab();
        Ui.ok();
        assertEquals("Create a new item...", Ui.dialogTitle());
        Ui.type(R.id.input_view, "Parking");
        Ui.ok();
        assertEquals("Item \"Parking\" added to budget!", ui.message());
        assertTrue(texts(ui).get(12), texts(ui).get(12).startsWith("Parking|"));
    }
}
