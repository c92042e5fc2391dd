/*
 * Round-trips the database through its JSON export. Rows of every table are saved through the
 * model classes and dumped to text. exportJson is then fed straight to importJson, and the second
 * dump must match the first exactly. Before each test the app is started afresh, and the test
 * takes that start's database instance.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.budget.Account;
import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.LoanTerm;
import app.budget.LogEntry;
import app.budget.SavingsGoal;
import app.budget.Stock;
import app.model.LogGroup;
import types.BudgetGroup;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    BudgetDatabase db;

    @Before
    public void start() {
        AppStart.start();
        db = BudgetDatabase.instance;
    }

    /**
     * Dumps the listed tables as one line per row: the table name, then every column after column
     * 0, joined by bars.
     */
    String tables() {
        StringBuilder rows = new StringBuilder();
        for (String table : new String[]{"CATEGORIES", "ITEMS", "BUDGETS", "LOANTERMS", "SAVINGS", "STOCKS", "LOGS", "PORTFOLIO"}) {
            try (android.database.Cursor c = db.database.query(table, null, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    rows.append(table);
                    for (int i = 1; i < c.getColumnCount(); i++) rows.append('|').append(c.getString(i));
                    rows.append('\n');
                }
            }
        }
        String[] lines = rows.toString().split("\n");
        // Sorting whole lines, with the table name first, makes the comparison ignore the order in
        // which rows come back.
        java.util.Arrays.sort(lines);
        return String.join("\n", lines);
    }

    @Test
    public void anExportImportsBackTheSameRows() throws Exception {
        db.saveBudget(new Budget("May", BudgetGroup.Cash, 1, "ic_cash", "Sales", 2, 10.5, 0.0, 2));
        // The rows cover null and empty text, zero and nonzero amounts, a true flag, and two logs
        // that differ in several fields, so the round trip must keep each of these.
        db.saveBudget(new Budget("May", BudgetGroup.Cash, 1, null, "Food", 3, 0.0, 4.25, 3));
        LoanTerm.insert(db.database, new LoanTerm("Car", 1000, 12, 3.5, 2, 0, true));
        SavingsGoal.insert(db.database, new SavingsGoal("Trip", 100.0, 10.0, 1, 2.0, 1000, 24, 0.0));
        Stock.insert(db.database, new Stock("Index", 1000.0, 1.0, 1.0, 500.0, 3, 36));
        Date day = util.DateFormats.parse("2026-05-01");
        db.database.insert("PORTFOLIO", null, Account.toContentValues(new Account("Broker", 1, "", "", "", day)));
        db.database.insert("LOGS", null, LogEntry.toContentValues(new LogEntry("ACME", LogGroup.Equity, "Broker", 1,
                5.0, 1, 2.0, 10.0, null, 1.0, day, "", 0, false, 0)));
        db.database.insert("LOGS", null, LogEntry.toContentValues(new LogEntry("ACME", LogGroup.Equity, "Broker", 2,
                5.0, 1, 3.0, 15.0, null, 0.0, day, null, 0, false, 3)));
        String before = tables();

        db.importJson(db.exportJson());

        assertEquals(before, tables());
    }
}
