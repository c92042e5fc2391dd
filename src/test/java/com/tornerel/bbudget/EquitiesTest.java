/*
 * Drives the Portfolios and Equities screens through the Ui helper under Robolectric and checks
 * the rows, dialogs, messages and stored results they produce. Most tests start from equities(),
 * which creates the named portfolios on the Portfolios screen before opening Equities, so each
 * portfolio already has its page. entry() fills the new-entry dialog but leaves it open, so a test
 * can read the form's live totals and captions, or an error raised while typing, before Ui.ok()
 * submits it. Rows are compared as the text Ui.rows returns, and menuOf and names build on that
 * read. Some tests also check preferences or query the database directly.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Portfolios and Equities screens and the yield charts.
 */
@RunWith(RobolectricTestRunner.class)
public class EquitiesTest {

    static RecyclerView portfolios(Ui ui) {
        return ui.activity.findViewById(R.id.netRecyclerList);
    }

    /**
     * Only the name varies, and description, notes and tag are fixed, so the expected row text of
     * any portfolio differs just in its name. A duplicate name is refused with the dialog still
     * up, which is why the test cancels it afterwards.
     */
    static void portfolio(Ui ui, String name) {
        ui.fab();
        Ui.type(R.id.portfolioName, name);
        Ui.type(R.id.description, "Shares");
        Ui.type(R.id.notes, "Broker");
        Ui.type(R.id.tag, "FI12 3456");
        Ui.ok();
    }

    @Test
    public void createsEditsDeletesAndOrdersPortfolios() {
        Ui ui = new Ui().drawer(R.id.portfoliosFragment);
        portfolio(ui, "Growth");
        assertEquals("New portfolio \"Growth\" created!", ui.message());
        portfolio(ui, "Growth");
        assertEquals("Please enter a unique name for the portfolio or cancel", ui.message());
        Ui.dialog().cancel();
        portfolio(ui, "Income");
        List<String> rows = Ui.rows(portfolios(ui));
        // The row reads as the menu glyph, then name, description, notes and tag, each followed by
        // a separator.
        assertEquals("⋮|Growth|Shares|Broker|FI12 3456|", rows.get(0));
        // The row's overflow menu opens the edit dialog with the stored values filled in, so
        // changing only the description keeps the name, notes and tag, as the next row check
        // shows.
        Ui.popup(portfolios(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.portfolio_menu), R.id.menu_portfolio_edit);
        assertEquals("Edit portfolio...", Ui.dialogTitle());
        Ui.type(R.id.description, "Index funds");
        Ui.ok();
        assertEquals("⋮|Growth|Index funds|Broker|FI12 3456|", Ui.rows(portfolios(ui)).get(0));
        // The drag is simulated through the adapter's touch helper: onMove takes the first row
        // onto the second, and clearView ends the drag, after which the new order is expected to
        // be kept.
        app.pages.ReorderableAdapter adapter = (app.pages.ReorderableAdapter) portfolios(ui).getAdapter();
        RecyclerView.ViewHolder moved = portfolios(ui).findViewHolderForAdapterPosition(0);
        adapter.touchHelper.onMove(portfolios(ui), moved, portfolios(ui).findViewHolderForAdapterPosition(1));
        Ui.rows(portfolios(ui));
        adapter.touchHelper.clearView(portfolios(ui), moved);
        ui.drawer(R.id.equitiesFragment);
        TabLayout tabs = ui.activity.findViewById(R.id.tabLayout);
        // Income now leads the Equities tabs, which shows the dragged order reaches them; the tab
        // text is read from its custom view with the Ui.texts separators removed, and is upper
        // case there.
        assertEquals("INCOME", Ui.texts(tabs.getTabAt(0).getCustomView()).replace("|", ""));
        ui.drawer(R.id.portfoliosFragment);
        // After the move Growth sits at position 1, so this deletes Growth and one portfolio is
        // left.
        Ui.popup(portfolios(ui).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.portfolio_menu), R.id.menu_portfolio_delete);
        Ui.ok();
        assertEquals(1, Ui.rows(portfolios(ui)).size());
    }

    static RecyclerView entries(Ui ui) {
        // Looked up inside Ui.page rather than the whole activity, so it is the list of the
        // portfolio page on show.
        return Ui.page(ui.activity).findViewById(R.id.equity_list);
    }

    // A new entry of the portfolio on show: type 0 purchase, 1 sale, 2 dividend, 3 value
    static void entry(Ui ui, String name, int type, String units, String price, String expenses) {
        // The spinner is set before the amounts, with an idle pass between, because the type
        // changes what the form shows: a purchase captions its amount field Expenses, and a value
        // update captions the price field Unit value. The dialog is left open for the caller.
        ui.fab();
        ((android.widget.AutoCompleteTextView) Ui.dialog().findViewById(R.id.name_edit)).setText(name);
        ((Spinner) Ui.dialog().findViewById(R.id.type_spinner)).setSelection(type);
        Ui.idle();
        Ui.type(R.id.unit_value_input, price);
        Ui.type(R.id.quantity_input, units);
        Ui.type(R.id.amount_input, expenses);
    }

    /**
     * Portfolios are created in the order given, and Equities is opened only afterwards, so it
     * starts with all of them.
     */
    static Ui equities(String... names) {
        Ui ui = new Ui().drawer(R.id.portfoliosFragment);
        for (String name : names) portfolio(ui, name);
        return ui.drawer(R.id.equitiesFragment);
    }

    @Test
    public void aNewEntryShowsItsTotalsAsTheyAreTyped() {
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "12.5", "2");
        // 10 units at 12.50 give the 125.00 on the unit value label, and the 2.00 of expenses
        // raise the acquisition cost to 127.00. Both show before OK.
        assertEquals("$125.00", ((android.widget.TextView) Ui.dialog().findViewById(R.id.unit_value_label)).getText().toString());
        assertEquals("$127.00", ((android.widget.TextView) Ui.dialog().findViewById(R.id.amount_label)).getText().toString());
        assertEquals("Acquisition cost", caption(R.id.amount_label));
        assertEquals("Expenses", caption(R.id.amount_input));
        Ui.ok();
        assertEquals("Equity entry \"ACME\" created!", ui.message());
        String row = Ui.rows(entries(ui)).get(0);
        // The row begins with the name followed by a separator, which names() relies on.
        assertTrue(row, row.startsWith("ACME|") && row.contains("Quantity: 10") && row.contains("Acquisition cost: $127.00"));
    }

    // The caption above a field of the entry form, while it shows
    static String caption(int id) {
        // The caption is taken as the sibling just before the field in the same parent, so this
        // depends on each caption sitting directly above its field. A caption hidden for the
        // current type gives null.
        android.view.View field = Ui.dialog().findViewById(id);
        android.view.ViewGroup form = (android.view.ViewGroup) field.getParent();
        android.widget.TextView caption = (android.widget.TextView) form.getChildAt(form.indexOfChild(field) - 1);
        return caption.getVisibility() == android.view.View.VISIBLE ? caption.getText().toString() : null;
    }

    @Test
    public void aRenamedPortfolioKeepsItsEntries() {
        // The entry made under the old name must still appear after the rename, so entries follow
        // the portfolio rather than staying behind under Growth.
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "12.5", "0");
        Ui.ok();
        ui.drawer(R.id.portfoliosFragment);
        Ui.rows(portfolios(ui));
        Ui.popup(portfolios(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.portfolio_menu), R.id.menu_portfolio_edit);
        Ui.type(R.id.portfolioName, "Growth Fund");
        Ui.ok();
        ui.drawer(R.id.equitiesFragment);
        assertTrue(Ui.rows(entries(ui)).get(0).startsWith("ACME|"));
    }

    /**
     * Reads the rows first, then returns the menu button in the holder at that position. A
     * position without a holder makes findViewHolderForAdapterPosition return null, and this then
     * throws.
     */
    static android.view.View menuOf(Ui ui, int row) {
        Ui.rows(entries(ui));
        return entries(ui).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.entry_menu_button);
    }

    @Test
    public void aggregatedHoldingsAreSoldAndTheirYieldProjected() {
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "12.5", "2");
        Ui.ok();
        // A dividend entry, type 2: 10 units at 0.50 each.
        entry(ui, "ACME", 2, "10", "0.5", "0");
        Ui.ok();
        // The equity-only toggle shows holdings aggregated per name, which labels the price as an
        // average purchase price. The toggle is also saved in preferences, as the next check
        // shows.
        ui.menu(R.id.action_equityonlytoggle);
        String holding = Ui.rows(entries(ui)).get(0);
        assertTrue(holding, holding.contains("Quantity: 10") && holding.contains("Avg. unit purchase price"));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(ui.activity).getBoolean(SettingsActivity.totalsLogToggleKey, false));
        Ui.popup(menuOf(ui, 0), R.id.log_project);
        assertEquals("Potential yield...", Ui.dialogTitle());
        String projection = ((android.widget.TextView) Ui.dialog().findViewById(R.id.potential_yield_text)).getText().toString();
        // 5.00 matches the dividend of 10 × 0.50 entered above.
        assertTrue(projection, projection.contains("Potential yield in a year: $5.00"));
        Ui.dialog().cancel();
        Ui.popup(menuOf(ui, 0), R.id.update_asset);
        assertEquals("Sell equity...", Ui.dialogTitle());
        // 15 is more than the 10 held, and the refusal shows as soon as the quantity is typed,
        // before OK.
        Ui.type(R.id.quantity_input, "15");
        assertEquals("You cannot sell more than you hold", ui.message());
        // Selling 4 of the 10 at 15.00 leaves the 6 checked below.
        Ui.type(R.id.quantity_input, "4");
        Ui.type(R.id.unit_value_input, "15");
        Ui.ok();
        assertEquals("Equity entry \"ACME\" sold!", ui.message());
        holding = Ui.rows(entries(ui)).get(0);
        assertTrue(holding, holding.contains("Quantity: 6"));
        // a fraction of a unit that is not held
        entry(ui, "BETA", 1, "0.5", "10", "0");
        assertEquals("You cannot sell more than you hold", ui.message());
    }

    @Test
    public void editsDeletesAndDeletesAllEntries() {
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "12.5", "0");
        Ui.ok();
        entry(ui, "BOLT", 0, "5", "20", "0");
        Ui.ok();
        // Position 0 is edited and then deleted. Only its quantity changes, so the 8 is looked for
        // across the whole list rather than on one row.
        Ui.popup(menuOf(ui, 0), R.id.edit_unit_purchase);
        assertEquals("Edit equity entry...", Ui.dialogTitle());
        Ui.type(R.id.quantity_input, "8");
        Ui.ok();
        assertTrue(Ui.rows(entries(ui)).toString(), Ui.rows(entries(ui)).toString().contains("Quantity: 8"));
        Ui.popup(menuOf(ui, 0), R.id.delete_unit_purchase);
        Ui.ok();
        assertEquals(1, Ui.rows(entries(ui)).size());
        // The portfolio options item asks for confirmation, and OK removes every entry from the
        // list.
        ui.menu(R.id.action_portfoliooptions);
        Ui.ok();
        assertEquals("All equity entries removed!", ui.message());
        assertEquals(0, Ui.rows(entries(ui)).size());
    }

    @Test
    public void searchAndSortAreRememberedAndApplied() {
        Ui ui = equities("Growth");
        // BOLT is entered before ACME, so their creation order differs from their name order.
        entry(ui, "BOLT", 0, "5", "20", "0");
        Ui.ok();
        entry(ui, "ACME", 0, "10", "12.5", "0");
        Ui.ok();
        // Both menu items are toggles: search and sort are turned on, and each is stored under its
        // own preference key.
        ui.menu(R.id.action_viewitemsearch).menu(R.id.action_sortlist);
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(ui.activity);
        assertTrue(preferences.getBoolean(SettingsActivity.filterLogToggleKey, false) && preferences.getBoolean(SettingsActivity.sortLogToggleKey, false));
        Spinner sort = Ui.page(ui.activity).findViewById(R.id.sort_spinner);
        // Sort choice 1 puts BOLT first here, and later puts CORE ahead of both.
        sort.setSelection(1);
        Ui.idle();
        assertTrue(Ui.rows(entries(ui)).get(0).startsWith("BOLT|"));
        // of one date: oldest first is the reverse of newest first
        sort.setSelection(3);
        Ui.idle();
        assertTrue(Ui.rows(entries(ui)).get(0).startsWith("ACME|"));
        sort.setSelection(2);
        Ui.idle();
        assertTrue(Ui.rows(entries(ui)).get(0).startsWith("BOLT|"));
        // entries have no profit of their own
        sort.setSelection(5);
        Ui.idle();
        // Both rows stay listed.
        assertEquals(2, Ui.rows(entries(ui)).size());
        // the order on show holds through a new entry, when Sort is turned on, through a search
        // and on the aggregated list
        sort.setSelection(1);
        Ui.idle();
        entry(ui, "CORE", 0, "1", "30", "0");
        Ui.ok();
        // The new entry lands in its sorted place rather than at the end.
        assertEquals("CORE,BOLT,ACME", names(ui));
        androidx.appcompat.widget.SearchView search = Ui.page(ui.activity).findViewById(R.id.equity_filter);
        // Sort is turned off, the query is set while it is off, and Sort is turned back on. The
        // list must then apply both the search and the chosen order: O matches CORE and BOLT.
        ui.menu(R.id.action_sortlist);
        search.setQuery("O", false);
        ui.menu(R.id.action_sortlist);
        assertEquals("CORE,BOLT", names(ui));
        // C matches CORE and ACME, and the idle pass lets the new query apply.
        search.setQuery("C", false);
        Ui.idle();
        assertEquals("CORE,ACME", names(ui));
        // Switching to aggregated holdings keeps the same filter and order.
        ui.menu(R.id.action_equityonlytoggle);
        assertEquals("CORE,ACME", names(ui));
        search.setQuery("ACM", false);
        Ui.idle();
        assertEquals("ACME", names(ui));
        // a search that finds nothing keeps the search box through a toggle, so it can be cleared
        search.setQuery("ZZZ", false);
        ui.menu(R.id.action_equityonlytoggle);
        assertEquals(android.view.View.VISIBLE, search.getVisibility());
    }

    static String names(Ui ui) {
        StringBuilder names = new StringBuilder();
        // Takes each row's text before its first separator, which is the name, and joins the names
        // with commas. A row with no separator would make substring throw.
        for (String row : Ui.rows(entries(ui))) names.append(names.length() > 0 ? "," : "").append(row.substring(0, row.indexOf('|')));
        return names.toString();
    }

    @Test
    public void theCalculatorGivesThePiecesOfAnAmount() {
        Ui ui = equities("Growth");
        ui.menu(R.id.action_calculateequitygain);
        assertEquals("Equity calculator", Ui.dialogTitle());
        Ui.type(R.id.valueInputBox, "12.5");
        Ui.type(R.id.amountTextView, "100");
        // 100 over a unit value of 12.5 gives 8 pieces, computed once both fields are typed.
        assertEquals(8.0, ((com.tornerel.components.ValueInput) Ui.dialog().findViewById(R.id.piecesInputBox)).getValue(), 0.0001);
    }

    @Test
    public void theYieldChartsShowEachHoldingAndTheTotals() {
        Ui ui = equities("Growth");
        // ACME: 10 bought at 10 and 5 sold at 12, a 10.00 gain. BOLT below: 5 bought at 20 and 2
        // sold at 18, a 4.00 loss.
        entry(ui, "ACME", 0, "10", "10", "0");
        Ui.ok();
        entry(ui, "ACME", 1, "5", "12", "0");
        Ui.ok();
        entry(ui, "BOLT", 0, "5", "20", "0");
        Ui.ok();
        entry(ui, "BOLT", 1, "2", "18", "0");
        Ui.ok();
        ui.menu(R.id.action_gotopiechart);
        assertEquals("Yield", ui.title());
        com.tornerel.components.BarChart bars = ui.activity.findViewById(R.id.yieldChart);
        // a row for each holding and the total row
        assertEquals(3, bars.getChildCount());
        // The total row shows 10.00 less 4.00, which is 6.00.
        assertTrue(Ui.texts(bars.getChildAt(2)), Ui.texts(bars.getChildAt(2)).contains("$6.00"));
        ui.tab(1);
        // Tab 1 holds the pie, with one slice per holding.
        assertEquals(2, ((com.tornerel.components.PieChart) ui.activity.findViewById(R.id.yieldPie)).slices.size());
        ui.tab(2);
        // Tab 2's total, 110.00, equals what is still held at cost: 5 × 10 plus 3 × 20.
        assertEquals("$110.00", ((android.widget.TextView) ui.activity.findViewById(R.id.yieldTotal)).getText().toString());
    }

    @Test
    public void theValuesToggleShowsTheValueUpdates() {
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "10", "0");
        Ui.ok();
        // A value update, type 3, left open so its captions can be read.
        entry(ui, "ACME", 3, "1", "12", "0");
        assertEquals("Type", caption(R.id.type_spinner));
        assertEquals("Unit value", caption(R.id.unit_value_input));
        Ui.ok();
        // The values toggle lists only value updates, so the purchase is hidden and one row
        // remains. Unit values show four decimals.
        ui.menu(R.id.action_valuestoggle);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(ui.activity).getBoolean(SettingsActivity.valuesLogToggleKey, false));
        List<String> rows = Ui.rows(entries(ui));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Unit value: $12.0000"));
    }

    @Test
    public void aHoldingsGainCountsItsSalesDividendsAndExpenses() {
        Ui ui = equities("Growth");
        entry(ui, "ACME", 0, "10", "10", "2");
        Ui.ok();
        entry(ui, "ACME", 1, "5", "12", "1");
        Ui.ok();
        entry(ui, "ACME", 2, "5", "0.4", "0");
        Ui.ok();
        // querySummaries gives the aggregated holding of Growth. 10 bought less 5 sold leaves 5
        // units at the 10.00 purchase price, and the dividend row, 5 at 0.40, is the 2.00 counted
        // below.
        app.budget.LogEntry holding = (app.budget.LogEntry) app.budget.LogEntry.querySummaries(app.budget.BudgetDatabase.getInstance(ui.activity).database, "Growth", null).get(0);
        assertEquals(5.0, holding.units, 0.0001);
        assertEquals(10.0, holding.unitPrice, 0.0001);
        // (12 - 10) * 5 sold, 2.00 of dividends, less 3.00 of expenses
        assertEquals(9.0, holding.runningBalance, 0.001);
        // the return is taken at the sale: 7.00 of the 100.00 bought
        assertEquals(7.0, holding.returnPercent, 0.001);
    }
}
