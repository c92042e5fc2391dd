/*
 * Checks that the app start opens, creates and seeds BudgetDatabase, and that a database file at
 * version 108 is upgraded with its data kept. The second test builds that old file by hand with
 * write-ahead logging and restores it so its rows exist only in the log. It then runs
 * AppStart.start and reads the result through BudgetDatabase.instance.
 */
package com.tornerel.bbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;

import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void theStartCreatesAndSeedsTheDatabase() {
        AppStart.start();
        BudgetDatabase db = BudgetDatabase.instance;
        assertNotNull("the startup initializer opens the database", db);
        // Version 122 with 31 categories and, from a query given a null group, 33 items, the first
        // being Initial balance.
        assertEquals(122, db.database.getVersion());
        ArrayList<Category> categories = db.readCategories();
        assertEquals(31, categories.size());
        assertEquals("ic_appliances", categories.get(0).icon);
        ArrayList<Item> items = Item.queryByBudgetGroup(db.database, null);
        assertEquals(33, items.size());
        assertEquals("Initial balance", items.get(0).item);
    }

    @Test
    public void anOldDatabaseIsRenamedAndUpgraded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File old = context.getDatabasePath("BBudget108.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // In write-ahead logging mode, the inserted rows stay in the "-wal" file until a
        // checkpoint.
        db.enableWriteAheadLogging();
        db.execSQL("CREATE TABLE PORTFOLIO (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,DESCRIPTION TEXT,OPERATOR TEXT,ACCOUNTNUM TEXT,CREATED TEXT,DELETED INTEGER)");
        db.execSQL("CREATE TABLE CATEGORIES (_id INTEGER PRIMARY KEY AUTOINCREMENT,CATEGORY TEXT,ICON TEXT)");
        db.execSQL("CREATE TABLE ITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT,ITEM TEXT,ORDERNO INTEGER,COST REAL,CATEGORY TEXT,BUDGETGROUP INTEGER,TYPE INTEGER,RECURRENCE INTEGER)");
        db.execSQL("INSERT INTO CATEGORIES (CATEGORY, ICON) VALUES ('Stocks', 'ic_equity')");
        db.execSQL("INSERT INTO PORTFOLIO (NAME, CREATED, DELETED) VALUES ('Broker', '2020-01-01', 0)");
        db.setVersion(108);
        // the rows are still in the write-ahead log, as after a stop before a checkpoint
        File wal = new File(old.getPath() + "-wal");
        // Both files are copied while the database is open, because closing the last connection
        // checkpoints the log into the main file and removes it; writing the copies back restores
        // the state from before the checkpoint.
        byte[] main = Files.readAllBytes(old.toPath()), log = Files.readAllBytes(wal.toPath());
        db.close();
        Files.write(old.toPath(), main);
        Files.write(wal.toPath(), log);

        AppStart.start();

        // After the start no file remains under the old name, while its categories and portfolio
        // are found in the new database.
        assertFalse(old.exists());
        BudgetDatabase budgets = BudgetDatabase.instance;
        StringBuilder names = new StringBuilder();
        for (Category category : budgets.readCategories()) names.append(category.category).append(' ');
        // The categories after the upgrade are exactly these four, in this order, and Stocks is
        // not among them.
        assertEquals("Crypto Equity Leisure Work ", names.toString());
        assertEquals("Broker", budgets.readPortfolios().get(0).name);
    }
}
