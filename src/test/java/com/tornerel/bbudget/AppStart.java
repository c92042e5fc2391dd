package com.tornerel.bbudget;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import app.ads.AdManager;
import app.budget.BudgetDatabase;

/**
 * Starts the app as the platform does. Robolectric keeps static state from test to test and
 * installs no content providers, so the state is cleared and the startup provider run here.
 */
final class AppStart {

    static void start() {
        try {
            // Without clearing this singleton, the startup provider below would find the earlier
            // test's initializer and skip running the initializers for this application.
            Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
            // the messages of an earlier start are gone with it
            Field messages = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            messages.setAccessible(true);
            messages.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Cleared so the startup run builds a WorkManager for this test's application instead of
        // keeping the last one.
        WorkManagerImpl.setDelegate(null);
        // The earlier connection is closed before it is dropped so it is not left open across
        // tests.
        if (BudgetDatabase.instance != null) BudgetDatabase.instance.close();
        BudgetDatabase.instance = null;
        BudgetDatabase.portfolios = null;
        SettingsActivity.preferences = null;
        AdManager.instance = null;
        com.tornerel.components.ValueInput.defaultFormat = null;
        com.tornerel.components.CurrencyInput.currentLocale = null;
        // Runs only after every static above is cleared, so the initializers build fresh state.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tornerel.bbudget.androidx-startup");
    }
}
