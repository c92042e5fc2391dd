/*
 * Drives the Settings screen under Robolectric the way a user reaches it. open() starts the main
 * app through Ui, picks the settings item in the drawer, and builds SettingsActivity from the
 * intent that pick launched. fragment() and click() then reach preferences by key. The tests check
 * the title and Up target, the locale list and number formatting, the income setting, the
 * budget-group switches, JSON export and import through the shadow content resolver, and dropping
 * the database. The ui and settings fields carry state between these helpers within one test.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Settings screen, opened from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * open() reuses a Ui a test created before opening, so data inserted beforehand belongs to the
     * same running main activity.
     */
    Ui ui;
    SettingsActivity settings;

    void open() {
        if (ui == null) ui = new Ui();
        ui.drawer(R.id.settingsActivity);
        // The drawer pick only records the intent, so the settings activity is built by hand from
        // it and keeps whatever extras a real launch would carry.
        Intent started = shadowOf(ui.activity).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        Ui.idle();
    }

    SettingsActivity.SettingsFragment fragment() {
        return (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    void click(String key) {
        // A key the fragment lacks gives null here, so the test fails with a NullPointerException
        // rather than silently skipping the click.
        fragment().findPreference(key).performClick();
        Ui.idle();
    }

    @Test
    public void opensFromTheDrawerAndGoesBackUp() {
        open();
        assertEquals("Settings", String.valueOf(settings.getSupportActionBar().getTitle()));
        // Up goes to the activity the manifest names as the parent
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
        // onSupportNavigateUp returns true only when the Up navigation was handled.
        assertTrue(settings.onSupportNavigateUp());
    }

    @Test
    public void offersTheLocalesWithTheSystemsPicked() {
        open();
        ListPreference locale = fragment().findPreference("set_locale");
        // Checks for a sizable list rather than an exact count of locales.
        assertTrue(locale.getEntries().length > 10);
        // The preselected value is the default locale in Locale.toString() form, for example
        // "en_US".
        assertEquals(java.util.Locale.getDefault().toString(), locale.getValue());
        locale.setValue("fr_FR");
        // A fresh Ui restarts the main activity, so the new locale is read when the log entry
        // dialog opens.
        new Ui().drawer(R.id.logsFragment).fab();
        Ui.type(R.id.input_price, "1234.5");
        Ui.type(R.id.input_quantity, "1234.5");
        // The matched text is passed as the failure message. Each '.' in the pattern matches any
        // one character, so the grouping separator and the gap before the euro sign pass whichever
        // characters the locale uses.
        assertTrue(LogsScreenTest.text(R.id.input_price), LogsScreenTest.text(R.id.input_price).matches("1.234,50.€"));
        assertTrue(LogsScreenTest.text(R.id.input_quantity), LogsScreenTest.text(R.id.input_quantity).matches("1.234"));
    }

    @Test
    public void incomeAddedToTheBalanceLeavesTheCardsWithTheirBalance() {
        BudgetsScreenTest.budget("March", types.BudgetGroup.Cash, 100, 40);
        open();
        ListPreference income = fragment().findPreference("select_income_appreciation");
        income.setValue("BALANCE");
        // Choosing BALANCE makes shouldShowIncome return false.
        assertEquals(false, com.tornerel.bbudget.Datatypes.IncomeAppreciationHelper.shouldShowIncome(settings));
        // Pausing and resuming the main activity makes the budgets list reload under the new
        // setting.
        ui.controller.pause().resume();
        Ui.idle();
        assertEquals(1, Ui.rows(BudgetsScreenTest.list(ui)).size());
    }

    @Test
    public void budgetGroupsAreSwitchedOnAndOffButOneStays() {
        open();
        click("setup_budgets");
        // Switches are looked up by a resource name built from each group, for example
        // "item_settings_budget_group_cash". Equity is left on, so it is the last group still on.
        for (String group : new String[] {"cash", "bank", "credit", "loan", "savings"}) {
            ((androidx.appcompat.widget.SwitchCompat) Ui.dialog().findViewById(settings.getResources().getIdentifier("item_settings_budget_group_" + group, "id", settings.getPackageName()))).setChecked(false);
        }
        androidx.appcompat.widget.SwitchCompat equity = Ui.dialog().findViewById(R.id.item_settings_budget_group_equity);
        equity.setChecked(false);
        // Turning off the only group still on is refused: the switch stays checked and its radio
        // stays selected.
        assertEquals(true, equity.isChecked());
        assertEquals(true, ((android.widget.RadioButton) Ui.dialog().findViewById(R.id.radio_settings_budget_group_equity)).isChecked());
        Ui.ok();
        Ui restarted = new Ui();
        com.google.android.material.tabs.TabLayout tabs = restarted.activity.findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getTabCount());
        // Ui.texts ends each text with '|', so the separators are stripped before comparing.
        assertEquals("EQUITY", Ui.texts(tabs.getTabAt(0).getCustomView()).replace("|", ""));
    }

    // Back on the Budgets screen, the rows of a tab
    java.util.List<String> tab(int position) {
        // Pausing and resuming reloads the budgets screen after settings changed the database.
        ui.controller.pause().resume();
        ui.tab(position);
        return Ui.rows(BudgetsScreenTest.list(ui));
    }

    @Test
    public void exportsAndImportsTheDatabaseAsJson() throws Exception {
        // the Bank tab is built while it is empty
        ui = new Ui();
        BudgetsScreenTest.insert("March", types.BudgetGroup.Bank, 100, 40);
        open();
        // the document the user picks, as the documents provider hands it over
        Uri document = Uri.parse("content://documents/backup.json");
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        // Whatever the export writes to the document lands in this buffer, so its byte count can
        // be checked against the message.
        shadowOf(settings.getContentResolver()).registerOutputStream(document, written);
        click("export_database");
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, chooser.getAction());
        // Answers the create-document request as a picker would, with RESULT_OK and the chosen
        // uri.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("Database exported (size " + written.size() + " bytes)!", message());
        // Empties the BUDGETS table so that only the import can bring the row back; the exported
        // bytes are then replayed as the document's content.
        app.budget.BudgetDatabase.getInstance(settings).database.delete("BUDGETS", null, null);
        shadowOf(settings.getContentResolver()).registerInputStream(document, new java.io.ByteArrayInputStream(written.toByteArray()));
        click("import_database");
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("Database imported!", message());
        assertEquals(1, tab(1).size());
        // Valid JSON that is not a backup must end in the failure message.
        shadowOf(settings.getContentResolver()).registerInputStream(document, new java.io.ByteArrayInputStream("{\"not\": \"a backup\"}".getBytes()));
        click("import_database");
        picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("Import failed!", message());
    }

    @Test
    public void dropsTheDatabaseAndStartsAfresh() {
        BudgetsScreenTest.budget("Salary acct", types.BudgetGroup.Bank, 100, 40);
        open();
        click("drop_database");
        // The drop waits for the confirmation dialog.
        Ui.ok();
        assertEquals("Database dropped!", message());
        // every tab lists what the database holds, and an empty one says so
        assertEquals(0, tab(1).size());
        android.widget.TextView empty = Ui.page(ui.activity).findViewById(R.id.budget_summary);
        // The isShown check turns a hidden label into null, so the assertion fails instead of
        // reading hidden text.
        assertEquals("No budgets", empty.isShown() ? empty.getText().toString() : null);
        // Categories are counted after the drop.
        assertEquals(31, app.budget.BudgetDatabase.getInstance(ui.activity).readCategories().size());
    }

    String message() {
        Ui.idle();
        // Ui.find searches children last to first, so the most recently added message bar is
        // found; null when no bar is on screen.
        android.view.View bar = Ui.find(settings.getWindow().getDecorView(), com.google.android.material.snackbar.SnackbarContentLayout.class);
        return bar == null ? null : String.valueOf(((com.google.android.material.snackbar.SnackbarContentLayout) bar).getMessageView().getText());
    }
}
