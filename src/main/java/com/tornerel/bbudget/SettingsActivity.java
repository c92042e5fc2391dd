/*
 * Shows the preference screen and carries out its side effects. It builds the locale choices,
 * resolves which Locale applies, and exports or imports the budget database as JSON through
 * document URIs. The static preferences and availableLocales are lazily filled caches shared
 * across the app; MainActivity also fills preferences. onActivityResult treats request code 1 as
 * the export target and 2 as the import source.
 */
package com.tornerel.bbudget;

import app.types.BudgetTypes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import comparison.ObjectComparator;

import host.HostActivity;

import app.budget.BudgetDatabase;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.tornerel.bbudget.Fragments.BudgetsFragment;

import app.sorting.SliceComparator;


import app.util.DialogUtils;

public class SettingsActivity
        extends HostActivity
{
    final public static String logTag = SettingsActivity.class.toString();
    /**
     * Null until some activity's onCreate fills it; resolveLocale handles that case by using the
     * runtime locale.
     */
    public static SharedPreferences preferences = null;

    /**
     * Filled once with every available locale, sorted with SliceComparator(3), and then reused by
     * the fragment and by resolveLocale.
     */
    public static List availableLocales = null;

    final public static String floatingActionButtonToggleKey = "TOGGLE_FLOATING_ACTION_BUTTON";
    final public static String showAmountsToggleKey =  "TOGGLE_SHOW_AMOUNTS_BUTTON";
    final public static String totalsLogToggleKey = "TOGGLE_TOTALS_LOG_BUTTON";
    final public static String valuesLogToggleKey = "TOGGLE_VALUES_LOG_BUTTON";
    final public static String filterLogToggleKey = "TOGGLE_FILTER_LOG_BUTTON";
    final public static String sortLogToggleKey = "TOGGLE_SORT_LOG_BUTTON";

    public static class SettingsFragment
            extends PreferenceFragmentCompat
    {

        public ListPreference localePreference = null;

        /**
         * super.onCreate runs onCreatePreferences first, so the preferences from the XML exist
         * before findPreference is called below.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            localePreference = (ListPreference) findPreference("set_locale");
            ArrayList<String> localeNames = new ArrayList<>();
            ArrayList<String> localeTags = new ArrayList<>();
            // The local list shadows the static one, and the static field is written once the list
            // is built.
            List<Locale> availableLocales = SettingsActivity.availableLocales;
            if (availableLocales == null)
            {
                // Arrays.asList is backed by the array, so the in-place sort works even though the
                // list cannot grow.
                availableLocales = Arrays.asList(Locale.getAvailableLocales());
                Collections.sort(availableLocales, new SliceComparator(3));
                SettingsActivity.availableLocales = availableLocales;
            }
            for (Locale l : availableLocales)
            {
                String displayName = l.getDisplayName();
                String tag = l.toString();
                // Only locales whose tag has a region part are offered; for example "en_US" is
                // listed but plain "en" is not.
                if (tag.contains("_"))
                {
                    localeNames.add(displayName);
                    localeTags.add(tag);
                }
            }
            // Names and tags are added together, so entry i and entry value i describe the same
            // locale.
            CharSequence[] names = localeNames.toArray(new String[0]);
            localePreference.setEntries(names);

            CharSequence[] tags = localeTags.toArray(new String[0]);
            localePreference.setEntryValues(tags);

            // An empty value means no locale has been chosen, so the first system locale is
            // preselected.
            if (localePreference.getValue().length() < 1) // no value chosen yet
            {
                LocaleListCompat systemLocales = LocaleListCompat.getEmptyLocaleList();

                // LocaleList exists only from API 24; older versions wrap the single default
                // locale.
                if (Build.VERSION.SDK_INT >= 24) // Build.VERSION_CODES.N (API 24)
                {
                    LocaleList javaLocaleList = LocaleList.getDefault(); // system default LocaleList
                    systemLocales = LocaleListCompat.wrap(javaLocaleList);
                } else {
                    systemLocales = LocaleListCompat.create(Locale.getDefault());
                }

                // preselect the first system locale
                String systemLocaleTag = systemLocales.get(0).toString();

                // The system locale is looked up among the offered tags by its toString form.
                int index = localePreference.findIndexOfValue(systemLocaleTag);
                localePreference.setValueIndex(index);
            }

            // Each action entry gets a listener that holds this fragment.
            findPreference("setup_budgets").setOnPreferenceClickListener(new BudgetGroupsPreferenceListener(this));

            findPreference("export_database").setOnPreferenceClickListener(new ExportBackupPreferenceListener(this));

            findPreference("import_database").setOnPreferenceClickListener(new ImportBackupPreferenceListener(this));

            findPreference("drop_database").setOnPreferenceClickListener(new DropDatabasePreferenceListener(this));
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The preference tree is loaded from the preferences XML resource under the given root
            // key.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }

    /**
     * Returns the runtime locale when preferences are not loaded yet. Otherwise it returns the
     * available locale matching the saved tag, or the runtime tag when none is saved, and null
     * when nothing matches.
     */
    public static Locale resolveLocale(Context context)
    {
        SharedPreferences preferences = SettingsActivity.preferences;
        if (preferences == null)
        {
            // just default to runtime locale
            Configuration configure = context.getResources().getConfiguration();
            LocaleListCompat runtimeLocales;
            if (Build.VERSION.SDK_INT >= 24)
            {
                LocaleList localeList = configure.getLocales();
                runtimeLocales = LocaleListCompat.wrap(localeList);
            }
            else
            {
                runtimeLocales = LocaleListCompat.create(configure.locale);
            }
            // The first runtime locale is used, falling back to configuration.locale when the list
            // yields null.
            Locale runtimeLocale = runtimeLocales.get(0);
            if (runtimeLocale == null)
                runtimeLocale = configure.locale;
            return runtimeLocale;
        }
        else
        {
            String persistedLocale = preferences.getString ("set_locale", null);
            // review holds the tag to match: the saved one, or the runtime locale's tag when
            // nothing is saved.
            String review = persistedLocale;
            if (persistedLocale == null || persistedLocale.isEmpty())
            {
                // just default to runtime locale
                Configuration configure = context.getResources().getConfiguration();
                LocaleListCompat runtimeLocales;
                if (Build.VERSION.SDK_INT >= 24)
                {
                    LocaleList localeList = configure.getLocales();
                    runtimeLocales = LocaleListCompat.wrap(localeList);
                }
                else
                {
                    runtimeLocales = LocaleListCompat.create(configure.locale);
                }
                Locale runtimeLocale = runtimeLocales.get(0);
                if (runtimeLocale == null)
                    runtimeLocale = configure.locale;
                review = runtimeLocale.toString();
            }

            // check persisted locale is valid
            Locale matchingLocale = null;
            List<Locale> deviceAvailableLocales = SettingsActivity.availableLocales;
            if (deviceAvailableLocales == null)
            {
                deviceAvailableLocales = Arrays.asList(Locale.getAvailableLocales());
                Collections.sort(deviceAvailableLocales, new SliceComparator(3));
                SettingsActivity.availableLocales = deviceAvailableLocales;
            }
            final String localeValue = review;
            if (localeValue != null)
            {
                for (Object candidate : deviceAvailableLocales)
                {
                    // The first candidate that ObjectComparator reports as equal (0) to the tag
                    // string wins.
                    if (ObjectComparator.compare(candidate, localeValue) != 0)
                        continue;
                    matchingLocale = (Locale) candidate;
                    break;
                }
            }
            // Unlike the no-preferences branch, this one can return null.
            return matchingLocale;
        }
    }

    public SettingsActivity()
    {
    }

    public SettingsActivity(int contentLayoutId)
    {
        // The layout id is passed on to HostActivity.
        super(contentLayoutId);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every message from this method is shown on the settings container view.
        View contentView = this.findViewById(R.id.settings_container);
        // For an export, the JSON is produced before the file is opened, so a failed export writes
        // nothing.
        if (requestCode == 1)
        {
            // The result data contains a URI for the document or directory that
            // the user selected.
            if (resultCode == Activity.RESULT_OK)
            {
                // Perform operations on the document using its URI.
                Uri uri = data.getData();
                String json;
                try
                {
                    json = BudgetDatabase.getInstance(getApplicationContext()).exportJson();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    DialogUtils.showMessage(contentView, "Export failed!");
                    // Each failure path calls super itself before returning early, so super still
                    // runs once.
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // The stream is closed on the error path too
                try (OutputStream fileOutputStream = getContentResolver().openOutputStream(uri))
                {
                    if (fileOutputStream != null)
                    {
                        // The JSON is written as UTF-8 bytes; a null stream from the resolver
                        // skips the write but still reports success.
                        fileOutputStream.write(json.getBytes(Charset.forName("UTF-8")));
                        fileOutputStream.close();
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    DialogUtils.showMessage(contentView, "Export failed (write)!");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                int size = json.length();
                String message = "Database exported (size " + size + " bytes)!";
                DialogUtils.showMessage(contentView, message);
            }
        }
        else if (requestCode == 2)
        {
            // The result data contains a URI for the document or directory that
            // the user selected.
            if (resultCode == Activity.RESULT_OK)
            {
                // Perform operations on the document using its URI.
                Uri uri = data.getData();
                // When the resolver returns no stream, the empty string is what gets imported.
                String json = "";
                // The stream is closed on the error path too
                try (InputStream fileInputStream = getContentResolver().openInputStream(uri))
                {
                    if (fileInputStream != null)
                    {
                        // Decoding as UTF-8 matches the encoding used by the export.
                        Reader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                        StringWriter stringWriter = new StringWriter();
                        // The file is read in 8192-char chunks until read returns -1.
                        char[] charBuffer = new char[8192];
                        for (;;)
                        {
                            int n;
                            n = inputStreamReader.read(charBuffer);
                            int end = -1;
                            if (end == n) // don't read any more
                                break;
                            stringWriter.write(charBuffer, 0, n);
                        }
                        json = stringWriter.toString();
                        fileInputStream.close();
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    DialogUtils.showMessage(contentView, "Import failed (read)!");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                try
                {
                    // Read and import failures get separate messages.
                    BudgetDatabase.getInstance(getApplicationContext()).importJson(json);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    DialogUtils.showMessage(contentView, "Import failed!");
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // The reload flag is raised only after a successful import.
                BudgetsFragment.pendingReload = true;
                DialogUtils.showMessage(contentView, "Database imported!");
            }
        }
        // Reached on success and for every other request code or result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Log.i(logTag, "Preference activity started");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        Context context = this.getApplicationContext();
        if (preferences == null)
        {
            // Fills the shared preferences if no other activity has done so yet.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The preference fragment is placed into the settings container.
        transaction.add(R.id.settings_container, new SettingsFragment(), null);
        transaction.commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // Shows the Up arrow in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
