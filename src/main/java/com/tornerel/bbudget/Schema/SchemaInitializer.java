package com.tornerel.bbudget.Schema;

import androidx.startup.Initializer;

import android.content.Context;
import android.util.Log;

import androidx.work.WorkManagerInitializer;

import app.budget.BudgetDatabase;
import app.resources.ResourceStrings;

import util.DateFormats;

import java.io.File;
import java.util.Arrays;
import java.util.List;

// Initializes this library before other application components execute
public class SchemaInitializer implements Initializer {

    @Override
    public List dependencies() {
        // Listing WorkManagerInitializer makes the startup framework run it before this
        // initializer.
        return Arrays.asList(WorkManagerInitializer.class);
    }

    @Override
    public Object create(Context context) {

        // Holding the BudgetDatabase class lock keeps the renaming from running together with
        // other code that locks that class.
        synchronized(BudgetDatabase.class) {

            // Migrate database files that still use the old file name
            try {
                boolean oldDatabase = false;
                boolean newDatabase = false;

                // Get app context
                Context appContext = context.getApplicationContext();

                // Get database files
                String[] files = appContext.databaseList();

                // Loop over database files
                for (String file : files) {

                    // Search for old database
                    if (file != null && BudgetDatabase.databaseName != null && file.startsWith(BudgetDatabase.databaseName)) {

                        // Flag
                        Log.d(BudgetDatabase.TAG, "Old database file " + BudgetDatabase.databaseName + " exists...");
                        // Any file starting with the old name counts, including its companion
                        // files such as journals.
                        oldDatabase = true;
                    }
                    // Look for new database
                    else if (DateFormats.textEquals(file, "BBudget.db")) {

                        // Flag
                        Log.d(BudgetDatabase.TAG, "Database file BBudget.db exists...");
                        // A file matching the old prefix is never checked for the new name, since
                        // the old-name test runs first.
                        newDatabase = true;
                    }
                }

                // Finished querying old filenames, now rename or remove depending on which files found
                if (oldDatabase == false) {

                    // Do nothing
                    Log.d(BudgetDatabase.TAG, "No old databases found.");
                }
                else if (newDatabase == true) {

                    // Both old and new databases exists, so remove old ones
                    for (String file : files) {

                        // Remove old files
                        if (file != null && BudgetDatabase.databaseName != null && file.startsWith(BudgetDatabase.databaseName)) {

                            // When both exist, the new database is kept and every old-prefixed
                            // file is deleted.
                            appContext.deleteDatabase(file);
                        }
                    }

                    // Log event
                    Log.d(BudgetDatabase.TAG, "Old databases removed!");
                }
                else {

                    // Only the old databases exists, so rename the main file and its companion
                    // files (journal, write-ahead log) alike; the boolean result is ignored, so a
                    // failed rename leaves the old file in place and the singleton below opens the
                    // new name.
                    for (String file : files) {
                        if (file != null && file.startsWith(BudgetDatabase.databaseName)) {
                            File oldFile = appContext.getDatabasePath(file);
                            File newFile = appContext.getDatabasePath("BBudget.db" + file.substring(BudgetDatabase.databaseName.length()));
                            oldFile.renameTo(newFile);
                        }
                    }

                    // Log event
                    Log.d(BudgetDatabase.TAG, "Old database renamed!");
                }

                // Catch exception
            } catch (Exception e) {

                // Log some feedback
                Log.d(BudgetDatabase.TAG, e.getStackTrace().toString());
            }
        }

        // Code without a context of its own reads the app's resources through this one
        ResourceStrings.context = context.getApplicationContext();

        // Prime database
        BudgetDatabase dataSource = BudgetDatabase.getInstance(context);

        // Creating the singleton here means it is ready once startup finishes; the instance is
        // returned as this initializer's result.
        return dataSource;
    }
}
