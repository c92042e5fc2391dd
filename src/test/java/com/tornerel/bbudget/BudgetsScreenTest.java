/*
 * Checks the Budgets screen through the Ui helper: the group tabs, the budget cards, each card's
 * popup menu, the options menu and the selection mode. Fixtures go straight into the database
 * through budget, which runs the app start first, and insert, which writes one row. A new Ui is
 * built only after that so the screen reads them. row and list reach the cards of the page on
 * show, and a second new Ui reads the stored card order back after a drag.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.budget.Budget;
import app.budget.BudgetDatabase;
import types.BudgetGroup;

/**
 * The Budgets screen: a tab per active group, a card per budget, and the budgets' menus.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetsScreenTest {

    /**
     * Calling it again, as several tests do, adds a further budget to the same database.
     */
    static void budget(String name, BudgetGroup group, double income, double expense) {
        AppStart.start();
        insert(name, group, income, expense);
    }

    static void insert(String name, BudgetGroup group, double income, double expense) {
        BudgetDatabase database = BudgetDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Budget.nextSequence gives each call its own budget, holding a single Sales row with the
        // given income and expense.
        Budget.insert(database.database, new Budget(name, group, Budget.nextSequence(database.database), "", "Sales", 2, income, expense, 2));
    }

    static android.view.View row(Ui ui, int position) {
        // The list is read first so the card at position is bound;
        // findViewHolderForAdapterPosition returns null otherwise.
        Ui.rows(list(ui));
        return list(ui).findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView list(Ui ui) {
        return Ui.page(ui.activity).findViewById(R.id.page_list);
    }

    @Test
    public void tabsFollowTheActiveGroupsAndOpenOnTheDefault() {
        // Credit is turned off and Bank made the default before the screen is built, so the tabs
        // are expected to follow these settings.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("BUDGET_GROUP_CREDIT_ACTIVE", false).putString("BUDGET_GROUP_DEFAULT", "Bank").commit();
        Ui ui = new Ui();
        TabLayout tabs = ui.activity.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // Five tabs remain with Credit inactive, and the selected tab's label reads BANK once the
        // "|" separators are stripped.
        assertEquals("BANK", Ui.texts(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()).replace("|", ""));
    }

    @Test
    public void aCardShowsIncomeExpenseAndBalance() {
        budget("March", BudgetGroup.Cash, 100, 40.5);
        Ui ui = new Ui();
        // The balance is income less expense, 100 − 40.50 = 59.50, and the expense is shown as
        // negative.
        assertEquals(Arrays.asList("March|⋮|$100.00|-$40.50|Balance: $59.50|"), Ui.rows(list(ui)));
    }

    @Test
    public void createsABudgetWithAUniqueName() {
        budget("March", BudgetGroup.Cash, 100, 40);
        Ui ui = new Ui();
        ui.fab();
        Ui.type(R.id.budgetNameEditText, "March");
        Ui.ok();
        // A name already used in the group is refused, and the dialog stays open for another try.
        assertEquals("Please enter a valid name for the budget or cancel", ui.message());
        Ui.type(R.id.budgetNameEditText, "April");
        ((android.widget.CheckBox) Ui.dialog().findViewById(R.id.budgetAcceptCheckBox)).setChecked(true);
        Ui.ok();
        assertEquals("Budget April", ui.title());
        assertEquals("Budget \"April\" created!", ui.message());
        // the balance of March is carried over to the first row of April
        assertTrue(Ui.rows(ui.activity.findViewById(R.id.recyclerView)).get(1).startsWith("Initial balance|$60.00|"));
    }

    @Test
    public void copiesClosesRenamesAndDeletesABudgetFromItsMenu() {
        budget("March", BudgetGroup.Cash, 100, 40);
        Ui ui = new Ui();
        // menu_share copies March as April and opens the copy's editor, so going back shows two
        // cards.
        Ui.popup(row(ui, 0).findViewById(R.id.item_menu), R.id.menu_share);
        Ui.type(R.id.budgetNameEditText, "April");
        Ui.ok();
        assertEquals("Budget April", ui.title());
        ui.activity.onBackPressed();
        Ui.idle();
        assertEquals(2, Ui.rows(list(ui)).size());
        Ui.popup(row(ui, 0).findViewById(R.id.item_menu), R.id.menu_clear);
        Ui.ok();
        assertTrue(ui.message(), ui.message().endsWith("closed!"));
        // A closed budget's card is drawn with colorDisabled as its background.
        assertEquals(ui.activity.getColor(R.color.colorDisabled), ((android.graphics.drawable.ColorDrawable) row(ui, 0).getBackground()).getColor());
        Ui.popup(row(ui, 0).findViewById(R.id.item_menu), R.id.menu_edit);
        Ui.type(R.id.budgetNameEditText, "May");
        Ui.ok();
        assertTrue(Ui.rows(list(ui)).toString(), Ui.rows(list(ui)).toString().contains("May|"));
        Ui.popup(row(ui, 0).findViewById(R.id.item_menu), R.id.menu_delete);
        Ui.ok();
        assertEquals(1, Ui.rows(list(ui)).size());
    }

    @Test
    public void deletesAllBudgetsOfAGroupFromTheMenu() {
        budget("March", BudgetGroup.Cash, 100, 40);
        budget("March", BudgetGroup.Bank, 100, 40);
        Ui ui = new Ui();
        // action_expenses removes the budgets of the Cash tab on show, while the Bank March stays
        // in the database.
        ui.menu(R.id.action_expenses);
        Ui.ok();
        assertEquals("All budgets removed!", ui.message());
        assertEquals(0, Ui.rows(list(ui)).size());
        assertEquals(1, app.budget.Budget.query(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Bank, "March").size());
    }

    @Test
    public void aDraggedCardKeepsItsPlace() {
        budget("March", BudgetGroup.Cash, 100, 40);
        budget("April", BudgetGroup.Cash, 50, 10);
        Ui ui = new Ui();
        java.util.List<String> before = Ui.rows(list(ui));
        app.pages.ReorderableAdapter adapter = (app.pages.ReorderableAdapter) list(ui).getAdapter();
        RecyclerView.ViewHolder first = list(ui).findViewHolderForAdapterPosition(0);
        adapter.touchHelper.onMove(list(ui), first, list(ui).findViewHolderForAdapterPosition(1));
        Ui.rows(list(ui));
        // onMove then clearView, as a drag calls them; the restarted screen must show the two
        // cards swapped, so the order is stored and not only shown.
        adapter.touchHelper.clearView(list(ui), first);
        Ui restarted = new Ui();
        assertEquals(Arrays.asList(before.get(1), before.get(0)), Ui.rows(list(restarted)));
    }

    @Test
    public void aggregatesTwoOrMoreSelectedBudgets() {
        budget("March", BudgetGroup.Cash, 100, 40);
        budget("April", BudgetGroup.Cash, 50, 10);
        Ui ui = new Ui();
        // action_additem starts the selection mode, giving the page an actionMode and a callback
        // that the test calls directly with a fake menu item.
        ui.menu(R.id.action_additem);
        app.equity.BudgetListFragment page = (app.equity.BudgetListFragment) ((app.equity.MixedListAdapter) list(ui).getAdapter()).host;
        android.view.MenuItem aggregate = new org.robolectric.fakes.RoboMenuItem(R.id.budgetsAggregateAction);
        ((android.widget.CheckBox) row(ui, 0).findViewById(R.id.select_box)).setChecked(true);
        page.actionModeCallback.onActionItemClicked(page.actionMode, aggregate);
        assertEquals("Please select at least two budgets!", ui.message());
        ((android.widget.CheckBox) row(ui, 1).findViewById(R.id.select_box)).setChecked(true);
        // Two selected budgets make an aggregated editor whose rows include $150.00, the incomes
        // 100 + 50.
        page.actionModeCallback.onActionItemClicked(page.actionMode, aggregate);
        Ui.idle();
        assertEquals("Aggregated budget (2 budgets)", ui.title());
        assertTrue(Ui.rows(ui.activity.findViewById(R.id.recyclerView)).toString().contains("$150.00"));
    }

    @Test
    public void eachTabShowsItsGroupAndItsMenu() {
        budget("Car loan", BudgetGroup.Loan, 0, 500);
        Ui ui = new Ui();
        // Tab 3 holds the Loan group: its card shows the loan, and its options menu carries the
        // loan titles.
        ui.tab(3);
        assertEquals(Arrays.asList("Car loan|⋮|$0.00|-$500.00|Balance: -$500.00|"), Ui.rows(list(ui)));
        android.view.Menu menu = ui.options();
        assertEquals("Enter a new loan...", menu.findItem(R.id.action_additem).getTitle().toString());
        assertEquals("Loan planner...", menu.findItem(R.id.action_wizard).getTitle().toString());
    }
}
