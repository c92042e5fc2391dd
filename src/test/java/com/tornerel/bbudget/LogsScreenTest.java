/*
 * Exercises the Logs screen's cost and fuel tabs under Robolectric: creating, editing and deleting
 * entries through their dialogs and row menus, then checking the row text and what
 * LogEntry.queryLogs reads back. pickDate drives a form's date picker, and fill enters and submits
 * a whole fuel fill. The last test types raw text into the currency and value inputs to check how
 * they format, cap and parse it as the fuel type changes.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import app.model.LogGroup;

/**
 * The Logs screen: cost and fuel entries, and the money and unit inputs they are typed into.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsScreenTest {

    static RecyclerView entries(Ui ui) {
        return Ui.page(ui.activity).findViewById(R.id.logEntries);
    }

    /**
     * Tab 1 is the fuel tab. Tests that open the Logs screen without changing tab get the cost
     * form.
     */
    static Ui fuel(Ui ui) {
        return ui.tab(1);
    }

    @Test
    public void aCostEntryNeedsATotalAndTakesItsDate() {
        Ui ui = new Ui().drawer(R.id.logsFragment).fab();
        assertEquals("New cost entry...", Ui.dialogTitle());
        // OK with no price is refused with this message, and the dialog stays open so the price
        // can still be typed.
        Ui.ok();
        assertEquals("Please enter a valid price", ui.message());
        Ui.type(R.id.input_price, "30");
        Ui.type(R.id.input_quantity, "4");
        // 30 over 4 units gives 7.5. Currency signs, grouping and trailing zeros are stripped so
        // that only the number is compared.
        assertEquals("7.5", ((EditText) Ui.dialog().findViewById(R.id.input_extra)).getText().toString().replaceAll("[^0-9.]", "").replaceAll("0+$", ""));
        Ui.type(R.id.input_value, "Oil change");
        pickDate(R.id.button_date, 14);
        Ui.ok();
        assertTrue(ui.message(), ui.message().endsWith("created!"));
        List<String> rows = Ui.rows(entries(ui));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Mar 14, 2026") && rows.get(0).contains("Total price: $30.00") && rows.get(0).contains("Unit price: 7.5") && rows.get(0).contains("Oil change"));
    }

    @Test
    public void editsAndDeletesACostEntryFromItsMenu() {
        Ui ui = new Ui().drawer(R.id.logsFragment).fab();
        Ui.type(R.id.input_price, "30");
        Ui.ok();
        Ui.rows(entries(ui));
        Ui.popup(entries(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_menu), R.id.menu_entry_edit);
        assertEquals("Edit cost entry...", Ui.dialogTitle());
        Ui.type(R.id.input_price, "45");
        Ui.ok();
        assertTrue(Ui.rows(entries(ui)).get(0).contains("Total price: $45.00"));
        Ui.popup(entries(ui).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_menu), R.id.menu_entry_delete);
        Ui.ok();
        assertEquals(0, Ui.rows(entries(ui)).size());
        // The entry is gone from the database as well as from the list.
        assertEquals(0, LogEntry.queryLogs(BudgetDatabase.getInstance(ui.activity).database, LogGroup.Costs, null, null, false).size());
    }

    // Picks a day of March 2026 with the form's date button
    static void pickDate(int button, int day) {
        // The picker opened by the button is taken as Robolectric's latest dialog. updateDate uses
        // a zero-based month, so 2 is the third month. The idle passes let the picker open and let
        // the form take the chosen date.
        Ui.dialog().findViewById(button).performClick();
        Ui.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /**
     * Day 0 keeps the form's default date. full_check is ticked in every fill, so each one counts
     * as a full fill. With download_check unticked, the distance is added to the previous reading,
     * as the first fuel test shows.
     */
    static void fill(Ui ui, String total, String volume, String odometer, boolean absolute, int day) {
        ui.fab();
        if (day > 0) pickDate(R.id.date_button, day);
        Ui.type(R.id.expense_input, total);
        Ui.type(R.id.volume_input, volume);
        ((CheckBox) Ui.dialog().findViewById(R.id.download_check)).setChecked(absolute);
        Ui.type(R.id.distance_input, odometer);
        ((CheckBox) Ui.dialog().findViewById(R.id.full_check)).setChecked(true);
        Ui.ok();
    }

    @Test
    public void fuelEntriesShowTheConsumptionBetweenTwoFullFills() {
        Ui ui = fuel(new Ui().drawer(R.id.logsFragment));
        ui.fab();
        assertEquals("New fuel entry...", Ui.dialogTitle());
        Ui.type(R.id.expense_input, "60");
        Ui.type(R.id.volume_input, "40");
        // 60 over 40 units gives a unit price of 1.5, filled in before OK.
        assertTrue(((EditText) Ui.dialog().findViewById(R.id.unit_price_input)).getText().toString().startsWith("1.5"));
        Ui.dialog().cancel();
        fill(ui, "60", "40", "10000", true, 0);
        // Unticked, the 500 is added to the previous 10000, so the stored distance is 10500.
        fill(ui, "45", "30", "500", false, 0);
        List<LogEntry> logs = LogEntry.queryLogs(BudgetDatabase.getInstance(ui.activity).database, LogGroup.Fuel, null, null, false);
        assertEquals(2, logs.size());
        // Index 0 is the second fill, so the newest entry comes first.
        assertEquals(10500, (int) logs.get(0).distance);
        // 30 units over the 500 between the two full fills is 6.00 per 100.
        assertTrue(Ui.rows(entries(ui)).toString(), Ui.rows(entries(ui)).toString().contains("6.00"));
    }

    @Test
    public void anOlderFillIsEditedAgainstTheFillBeforeIt() {
        Ui ui = fuel(new Ui().drawer(R.id.logsFragment));
        // Three full fills on days 1, 10 and 20. With the newest first, position 1 is the middle
        // one.
        fill(ui, "60", "40", "10000", true, 1);
        fill(ui, "45", "30", "10500", true, 10);
        fill(ui, "45", "36", "11100", true, 20);
        Ui.rows(entries(ui));
        Ui.popup(entries(ui).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_menu), R.id.menu_entry_edit);
        String economy = ((android.widget.TextView) Ui.dialog().findViewById(R.id.economy_text)).getText().toString();
        // The consumption is taken against the fill before it, not the newer one: 30 over 10500 −
        // 10000, per 100, is 6.00.
        assertTrue(economy, economy.startsWith("6.00"));
        Ui.ok();
        assertTrue(ui.message().endsWith("updated!"));
        LogEntry edited = (LogEntry) LogEntry.queryLogs(BudgetDatabase.getInstance(ui.activity).database, LogGroup.Fuel, null, null, false).get(1);
        assertEquals(10500, (int) edited.distance);
        // Saving without changes keeps the fill's distance and its date.
        assertEquals("2026-03-10", new java.text.SimpleDateFormat("yyyy-MM-dd").format(edited.logDate));
        assertTrue(Ui.rows(entries(ui)).get(1).contains("Consumption: " + economy));
    }

    @Test
    public void deletesAllEntriesOfATabFromTheMenu() {
        Ui ui = fuel(new Ui().drawer(R.id.logsFragment));
        fill(ui, "60", "40", "10000", true, 0);
        ui.menu(R.id.action_clearlogs);
        Ui.ok();
        assertEquals("All log entries removed!", ui.message());
        assertEquals(0, Ui.rows(entries(ui)).size());
        android.widget.TextView empty = Ui.page(ui.activity).findViewById(R.id.logTotal);
        // The empty-list label counts only while it is shown.
        assertEquals("No log entries", empty.isShown() ? empty.getText().toString() : null);
    }

    static String text(int id) {
        return ((EditText) Ui.dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theMoneyAndUnitFieldsFormatAndBoundWhatIsTyped() {
        fuel(new Ui().drawer(R.id.logsFragment)).fab();
        com.tornerel.components.CurrencyInput total = Ui.dialog().findViewById(R.id.expense_input);
        Ui.type(R.id.expense_input, "1234.565");
        // The third decimal is dropped rather than rounded up, and the grouping and sign are
        // added.
        assertEquals("$1,234.56", text(R.id.expense_input));
        Ui.type(R.id.expense_input, "250000");
        // 250000 is over the cap and is held at 99999.99.
        assertEquals(99999.99, total.getValue(), 0.001);
        Ui.type(R.id.expense_input, "12345678");
        // An eight-digit amount is rejected: the field ends either empty or at $0.00, and the
        // replace accepts both.
        assertEquals("", text(R.id.expense_input).replace("$0.00", ""));
        com.tornerel.components.ValueInput volume = Ui.dialog().findViewById(R.id.volume_input);
        Ui.type(R.id.volume_input, "1,234.5 l");
        // Grouping and the unit suffix are parsed away, and litres then show two decimals with
        // their unit.
        assertEquals(1234.5, volume.getValue(), 0.001);
        assertEquals("1,234.50 l", text(R.id.volume_input));
        fuelType("Electricity");
        // Electricity keeps the single decimal typed and shows kWh.
        Ui.type(R.id.volume_input, "12.5 kWh");
        assertEquals(12.5, volume.getValue(), 0.001);
        assertEquals("12.5 kWh", text(R.id.volume_input));
        // a weight keeps the three decimals its field shows
        fuelType("Natural gas");
        Ui.type(R.id.volume_input, "12.345");
        assertEquals(12.345, volume.getValue(), 0.0001);
    }

    static void fuelType(String name) {
        // Selects each item whose text starts with the name, so the last match wins and no match
        // leaves the spinner as it was. The idle pass lets the form react to the new type.
        android.widget.Spinner fuelType = Ui.dialog().findViewById(R.id.unit_spinner);
        for (int i = 0; i < fuelType.getCount(); i++) {
            if (String.valueOf(fuelType.getItemAtPosition(i)).startsWith(name)) fuelType.setSelection(i);
        }
        Ui.idle();
    }
}
