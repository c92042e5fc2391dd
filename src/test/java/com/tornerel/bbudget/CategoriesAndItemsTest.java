/*
 * Checks the Categories and Items screens, opened from the navigation drawer, against the seeded
 * data. Category rows are reached through categories and their popup through categoryMenu, and
 * item rows through items and item, which also switches tabs. stored reads an item of one group
 * straight from the database, so the tests can check that an edit, delete or clear touches only
 * that group. spinner picks a dialog choice by its text instead of by position.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.budget.BudgetDatabase;
import app.budget.Item;
import types.BudgetGroup;

/**
 * The Categories and Items screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndItemsTest {

    static RecyclerView categories(Ui ui) {
        return ui.activity.findViewById(R.id.categoryItems);
    }

    static void categoryMenu(Ui ui, int row, int item) {
        Ui.rows(categories(ui));
        // The popup hangs off the row's category_subtitle view, and the list is read first so the
        // holder is bound.
        Ui.popup(categories(ui).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.category_subtitle), item);
    }

    @Test
    public void listsTheCategoriesWithTheirIcons() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment);
        List<String> rows = Ui.rows(categories(ui));
        // 31 seeded categories, Appliances first, each row with an icon drawable.
        assertEquals(31, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Appliances|"));
        android.widget.ImageView icon = categories(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_icon);
        assertTrue(icon.getDrawable() != null);
    }

    @Test
    public void createsACategoryWithAUniqueName() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment).fab();
        assertEquals("Create a new category...", Ui.dialogTitle());
        Ui.type(R.id.categoryNameText, "Food");
        Ui.ok();
        // Food is a seeded category, so the name is refused and the dialog stays open.
        assertEquals("Please enter a unique name for the category or cancel", ui.message());
        Ui.type(R.id.categoryNameText, "Pets");
        ((Spinner) Ui.dialog().findViewById(R.id.categoryIconSpinner)).setSelection(3);
        Ui.ok();
        assertEquals("New category \"Pets\" created!", ui.message());
        // a category that no item uses
        categoryMenu(ui, Ui.rows(categories(ui)).indexOf("Pets|⋮|"), R.id.menu_edit);
        Ui.type(R.id.categoryNameText, "Animals");
        Ui.ok();
        assertEquals("Category \"Animals\" updated!", ui.message());
        assertTrue(Ui.rows(categories(ui)).contains("Animals|⋮|"));
    }

    @Test
    public void renamesACategoryAndTheItemsThatUseItThenDeletesIt() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment);
        int food = Ui.rows(categories(ui)).indexOf("Food|⋮|");
        categoryMenu(ui, food, R.id.menu_edit);
        assertEquals("Edit category...", Ui.dialogTitle());
        assertEquals("Food", ((android.widget.EditText) Ui.dialog().findViewById(R.id.categoryNameText)).getText().toString());
        Ui.type(R.id.categoryNameText, "Meals");
        Ui.ok();
        assertEquals("Category \"Meals\" updated!", ui.message());
        // The rename carries over to the items that use it: the cash item at index 5 now has
        // category Meals.
        List<Item> items = Item.queryByBudgetGroup(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash);
        assertEquals("Meals", items.get(5).category);
        int meals = Ui.rows(categories(ui)).indexOf("Meals|⋮|");
        categoryMenu(ui, meals, R.id.menu_delete);
        Ui.ok();
        // Deleting Meals leaves 30 of the 31 categories.
        assertEquals(30, Ui.rows(categories(ui)).size());
    }

    @Test
    public void deletesAllCategoriesFromTheMenu() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment).menu(R.id.action_clearcategories);
        Ui.ok();
        assertEquals(0, Ui.rows(categories(ui)).size());
    }

    @Test
    public void importingAnIconOpensTheImagePicker() {
        Ui ui = new Ui().drawer(R.id.categoriesFragment).menu(R.id.action_addcategory);
        assertEquals("Import a custom icon...", Ui.dialogTitle());
        Ui.ok();
        // Confirming before an icon is picked is refused, and the dialog stays open.
        assertEquals("Please select a photo icon first...", ui.message());
        Ui.dialog().findViewById(R.id.categoryIconButton).performClick();
        // Robolectric records activities started for a result, so the picker's intent is read back
        // instead of a picker opening.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(ui.activity).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        assertEquals(android.content.Intent.ACTION_CHOOSER, picker.intent.getAction());
    }

    static RecyclerView items(Ui ui) {
        return Ui.page(ui.activity).findViewById(R.id.phoneContactsList);
    }

    static void spinner(int id, String text) {
        // Every position whose text contains text is selected in turn, so the last match wins, and
        // with no match the selection stays as it was.
        Spinner spinner = Ui.dialog().findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(text)) spinner.setSelection(i);
        }
    }

    @Test
    public void createsAnItemInItsGroup() {
        Ui ui = new Ui().drawer(R.id.itemsFragment);
        int before = Ui.rows(items(ui)).size();
        ui.fab();
        assertEquals("Create a new item...", Ui.dialogTitle());
        Ui.type(R.id.input_view, "Groceries");
        Ui.ok();
        // Groceries is refused as an existing name.
        assertEquals("Please enter a unique name for the item or cancel", ui.message());
        Ui.type(R.id.input_view, "Cinema");
        spinner(R.id.price_spinner, "Entertainment");
        spinner(R.id.type_spinner, "Expense");
        Ui.type(R.id.currency_entry, "12.50");
        ((Spinner) Ui.dialog().findViewById(R.id.forecast_spinner)).setSelection(2);
        Ui.ok();
        assertEquals("New item \"Cinema\" created!", ui.message());
        assertEquals(before + 1, Ui.rows(items(ui)).size());
        // The item is read back from the Cash group's stored items to check its category, cost and
        // recurrence.
        Item cinema = (Item) new library.versions.EntryList(Item.queryByBudgetGroup(BudgetDatabase.getInstance(ui.activity).database, BudgetGroup.Cash), 19).find("Cinema");
        assertEquals("Entertainment", cinema.category);
        assertEquals(12.5, cinema.cost, 0.001);
        // Forecast spinner position 2 is expected to be stored as recurrence 2.
        assertEquals(2, (int) cinema.recurrence);
    }

    // The row of an item on the Items screen's tab of a group
    static android.view.View item(Ui ui, int tab, String name) {
        // Switches to tab, then returns the amountText view of the first row starting with name
        // followed by "|", or null when none does.
        ui.tab(tab);
        List<String> rows = Ui.rows(items(ui));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + "|")) return items(ui).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.amountText);
        }
        return null;
    }

    static Item stored(BudgetGroup group, String name) {
        // Looks an item up by name among the group's stored items; the tests expect null when the
        // group has none.
        return (Item) new library.versions.EntryList(Item.queryByBudgetGroup(BudgetDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).database, group), 19).find(name);
    }

    @Test
    public void itemsOfOneNameInOtherGroupsAreLeftAlone() {
        Ui ui = new Ui().drawer(R.id.itemsFragment);
        // Tab 1 is Bank: its Withdrawals gets cost 20 while the Credit item of the same name keeps
        // 0.
        Ui.popup(item(ui, 1, "Withdrawals"), R.id.item_edit);
        Ui.type(R.id.currency_entry, "20");
        Ui.ok();
        assertEquals(20.0, stored(BudgetGroup.Bank, "Withdrawals").cost, 0.001);
        assertEquals(0.0, stored(BudgetGroup.Credit, "Withdrawals").cost, 0.001);
        // Deleting Payments on tab 2, Credit, leaves the Loan item of the same name.
        Ui.popup(item(ui, 2, "Payments"), R.id.item_delete);
        Ui.ok();
        assertEquals(null, stored(BudgetGroup.Credit, "Payments"));
        assertTrue(stored(BudgetGroup.Loan, "Payments") != null);
        // Used only for its switch to tab 1; the result is not read.
        item(ui, 1, "");
        // Clearing on the Bank tab removes the Bank items only, so Loan's Withdrawals stays.
        ui.menu(R.id.action_clearitems);
        Ui.ok();
        assertEquals(null, stored(BudgetGroup.Bank, "Withdrawals"));
        assertTrue(stored(BudgetGroup.Loan, "Withdrawals") != null);
    }

    @Test
    public void anEditThatChangesTheGroupMovesOnlyThatItem() {
        Ui ui = new Ui().drawer(R.id.itemsFragment);
        Ui.popup(item(ui, 2, "Payments"), R.id.item_edit);
        // Moves Payments from Credit to Savings with cost 7: the Credit row goes, a Savings row
        // appears, and Loan's Payments keeps cost 0.
        spinner(R.id.budget_spinner, "Savings");
        Ui.type(R.id.currency_entry, "7");
        Ui.ok();
        assertEquals("Item \"Payments\" updated!", ui.message());
        assertEquals(null, stored(BudgetGroup.Credit, "Payments"));
        assertEquals(7.0, stored(BudgetGroup.Savings, "Payments").cost, 0.001);
        assertEquals(0.0, stored(BudgetGroup.Loan, "Payments").cost, 0.001);
        // Going to Categories and back rebuilds the Items screen, which then shows the item on tab
        // 4 and not on tab 2.
        ui.drawer(R.id.categoriesFragment).drawer(R.id.itemsFragment);
        assertTrue(item(ui, 4, "Payments") != null);
        assertEquals(null, item(ui, 2, "Payments"));
    }

    @Test
    public void editsDeletesDeletesAllAndReordersItems() {
        Ui ui = new Ui().drawer(R.id.itemsFragment);
        Ui.rows(items(ui));
        Ui.popup(items(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.amountText), R.id.item_edit);
        assertEquals("Edit item...", Ui.dialogTitle());
        Ui.type(R.id.input_view, "Shop sales");
        Ui.ok();
        assertTrue(Ui.rows(items(ui)).get(0).startsWith("Shop sales|"));
        Ui.popup(items(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.amountText), R.id.item_delete);
        Ui.ok();
        // Row texts after the delete, taken before the drag so the swap can be checked once the
        // screen is reopened.
        List<String> rows = Ui.rows(items(ui));
        app.pages.ReorderableAdapter adapter = (app.pages.ReorderableAdapter) items(ui).getAdapter();
        RecyclerView.ViewHolder moved = items(ui).findViewHolderForAdapterPosition(0);
        // Drags row 0 onto row 1 with onMove and ends with clearView; after a reload the former
        // second row must come first.
        adapter.touchHelper.onMove(items(ui), moved, items(ui).findViewHolderForAdapterPosition(1));
        Ui.rows(items(ui));
        adapter.touchHelper.clearView(items(ui), moved);
        ui.drawer(R.id.categoriesFragment).drawer(R.id.itemsFragment);
        assertEquals(rows.get(1), Ui.rows(items(ui)).get(0));
        ui.menu(R.id.action_clearitems);
        Ui.ok();
        assertEquals(0, Ui.rows(items(ui)).size());
    }
}
