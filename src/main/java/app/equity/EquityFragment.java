/*
 * Shows one portfolio page's equity log entries in a RecyclerView, either as aggregated positions
 * or as individual logs, with an optional text filter and sort control. onViewCreated binds the
 * views and listeners. onResume then shows the add button, reloads the display toggles from shared
 * preferences in updateVisibility, and calls reloadList, which queries BudgetDatabase and swaps in
 * a fresh HoldingsAdapter. Options-menu ids arrive through setPosition, which flips a toggle,
 * writes it back to preferences and refreshes, while list-item menu clicks open the entry, sell,
 * delete or yield dialogs. updateVisibility and reloadList both read page.value, so page must be
 * set through the constructor or restorePage before the view resumes.
 */
package app.equity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornerel.bbudget.Datatypes.BudgetGroupItem;
import com.tornerel.bbudget.Datatypes.BudgetGroupLists;
import com.tornerel.bbudget.MainActivity;
import com.tornerel.bbudget.R;
import com.tornerel.bbudget.SettingsActivity;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import androidx.core.content.ContextCompat;
import app.pages.DialogHelper;
import app.pages.PageFragment;
import model.BudgetItemType;
import util.DateFormats;
import app.util.DialogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Also handles clicks in each list item's context menu, taking the pressed row from the adapter's
 * pressedPosition.
 */
public class EquityFragment extends PageFragment<BudgetGroupItem>
        implements MenuItem.OnMenuItemClickListener {

    /**
     * Class.toString() adds the prefix "class ", so the tag reads "class
     * app.equity.EquityFragment". It is used for the error log in onMenuItemClick.
     */
    public static final String TAG = EquityFragment.class.toString();
    public LinearLayoutCompat emptyLayout = null;

    public SearchView searchView = null;
    public AppCompatSpinner sortSpinner = null;
    public RecyclerView recyclerView = null;
    public AppCompatTextView emptyText = null;
    public HoldingsAdapter adapter = null;

    /**
     * When true, the list reads aggregated positions through readAggregateLogs instead of plain
     * logs through readLogs, and the adapter is built in that mode. It mirrors the
     * totalsLogToggleKey preference.
     */
    public boolean equityOnly = false;
    /**
     * Passed to readLogs in plain-log mode and stored under valuesLogToggleKey.
     */
    public boolean showAllValues = false;
    /**
     * Passed to readAggregateLogs in aggregate mode. Unlike the other toggles it has no preference
     * key, so updateVisibility leaves it unchanged.
     */
    public boolean showOpenOnly = false;
    public boolean searchVisible = false;
    public boolean sortVisible = false;

    /**
     * Holds the current filter text, or null when the search box is empty, so the database reads
     * get null instead of an empty string.
     */
    public String searchQuery = null;

    public EquityFragment() {
        super();
    }

    public EquityFragment(BudgetGroupItem pageData) {
        super(pageData);
    }

    /**
     * Returns quantity times average price plus the holdings total, as a double rounded half-even
     * to cents. The product of two 4-decimal values has scale 8 and the sum keeps scale 8, so only
     * the final setScale rounds. Example: scaled quantity 3.0000 times price 0.3750 plus total
     * 0.00 gives exactly 1.12500000. That is a tie, so it rounds to the even digit, 1.12, not
     * 1.13.
     */
    public static double valueOfProductPlus(double a, double b, double c) {
        // Quantity is taken with a 4-decimal fixed point resolution
        BigDecimal currentQuantity = BigDecimal.valueOf(
                DateFormats.toScaledLong(a, 4),
                4);

        // Average price is taken with a 4-decimal fixed point resolution
        BigDecimal averagePrice = BigDecimal.valueOf(
                DateFormats.toScaledLong(b, 4),
                4);
        BigDecimal avgValue = currentQuantity.multiply(averagePrice);

        // Holdings total is taken with a 2-decimal fixed point resolution
        BigDecimal holdingsTotal = BigDecimal.valueOf(
                DateFormats.toScaledLong(c, 2),
                2);

        // Quantity multiplied by average price, plus the holdings total, rounded to 2 decimals
        return(avgValue.add(holdingsTotal).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
    }

    /**
     * Uses the same fixed-point steps as valueOfProductPlus but subtracts the holdings total. For
     * example, 10.0000 times 2.5000 minus 20.00 gives 5.00, and a total larger than the product
     * gives a negative result.
     */
    public static double valueOfProductMinus(double a, double b, double c) {
        // Quantity is taken with a 4-decimal fixed point resolution
        BigDecimal currentQuantity = BigDecimal.valueOf(
                DateFormats.toScaledLong(a, 4),
                4);

        // Average price is taken with a 4-decimal fixed point resolution
        BigDecimal averagePrice = BigDecimal.valueOf(
                DateFormats.toScaledLong(b, 4),
                4);
        BigDecimal avgValue = currentQuantity.multiply(averagePrice);

        // Holdings total is taken with a 2-decimal fixed point resolution
        BigDecimal holdingsTotal = BigDecimal.valueOf(
                DateFormats.toScaledLong(c, 2),
                2);

        // Quantity multiplied by average price, minus the holdings total, rounded to 2 decimals
        return(avgValue.subtract(holdingsTotal).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
    }

    // Initialization

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host include this fragment when it builds the options menu and when it
        // dispatches item clicks.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates with attachToRoot false because the fragment framework adds the returned view to
     * the container itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equity, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Fetch views
        emptyText = view.findViewById(R.id.empty_prompt_text);
        emptyText.setText("No equity entries");
        emptyLayout = view.findViewById(R.id.no_access_layout);
        searchView = view.findViewById(R.id.equity_filter);
        searchView.clearFocus();
        // Both callbacks rebuild the list on every keystroke and on submit. Returning false leaves
        // the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                reloadList();
                return(false);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                reloadList();
                return(false);
            }
        });
        sortSpinner = view.findViewById(R.id.sort_spinner);

        // The order of these labels fixes the positions 0 to 5 that the spinner reports, and
        // reloadList hands that position to SpinnerSelectionListener. Reordering the labels
        // changes which sort each position stands for.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                new String[] {
                        "Name (asc)",
                        "Name (desc)",
                        "Date (asc)",
                        "Date (desc)",
                        "Profit (asc)",
                        "Profit (desc)"
                });
        sortSpinner.setAdapter(arrayAdapter);
        sortSpinner.setSelection(0);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public  void    onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reloadList();
            }
            public  void    onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerView = view.findViewById(R.id.equity_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // List decoration drawing with a bold, left-aligned text paint
        recycler.ListDecoration headerDecoration =
                new recycler.ListDecoration();
        headerDecoration.paint = null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerDecoration.paint = paint;
        paint.setColor(ContextCompat.getColor(requireContext(), R.color.list_header));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The text size is in pixels and is not scaled for screen density.
        paint.setTextSize(32.0F);
        paint.setTypeface(Typeface.create(MainActivity.sansSerifTypeface, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setLinearText(true);
        recyclerView.addItemDecoration(headerDecoration);

        // Set after the views are bound; onResume calls updateVisibility, which replaces this value
        // with the stored preference.
        equityOnly = true;
    }

    /**
     * Runs each time the page comes back to the foreground, so preferences changed while it was
     * away are picked up.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Show the FAB and attach its touch handling
        FloatingActionButton fab = (FloatingActionButton) requireHostActivity().findViewById(R.id.addButton);
        // Looks up the add button in the host's layout and skips it when it is absent.
        if (fab != null) {
            fab.setOnTouchListener(DialogUtils.fabTouchListener);
            fab.show();
        }
        DialogUtils.linkFabToList(requireHostActivity(), recyclerView);

        // Update fetching values according to prefs
        updateVisibility();

        reloadList();
    }

    /**
     * Despite its name, this opens the new-entry dialog. A null entry with sell false selects the
     * "New equity entry..." title and a non-editing EquityEntryFragment.
     */
    @Override
    public final void reload() {
        showEntryDialog(getView(), null, false);
    }

    // Menu actions

    @Override
    public final void setPosition(int position) {
        // Dispatches on the menu item id passed in as position. Ids not listed here are ignored.
        if (position == R.id.action_equityonlytoggle) {
            equityOnly = !equityOnly;
            // Both toggles are committed before updateVisibility reads them back from preferences;
            // otherwise it would restore the previous values. Switching mode always resets
            // showAllValues to false.
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean(SettingsActivity.totalsLogToggleKey, equityOnly).commit();
            showAllValues = false;
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean(SettingsActivity.valuesLogToggleKey, showAllValues).commit();
            updateVisibility();
            // Show the FAB and attach its touch handling
            FloatingActionButton fab = (FloatingActionButton) requireHostActivity().findViewById(R.id.addButton);
            if (fab != null) {
                fab.setOnTouchListener(DialogUtils.fabTouchListener);
                fab.show();
            }
            DialogUtils.linkFabToList(requireHostActivity(), recyclerView);

            reloadList();
        }
        else if (position == R.id.action_valuestoggle) {
            // In aggregate mode this flips showOpenOnly, which is not stored. In log mode it flips
            // showAllValues, stores it and clears showOpenOnly.
            if (equityOnly) {
                showOpenOnly = !showOpenOnly;
            } else {
                showAllValues = !showAllValues;
                showOpenOnly = false;
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                        .putBoolean(SettingsActivity.valuesLogToggleKey, showAllValues).commit();
            }

            updateVisibility();

            // Reads the list directly here instead of through reloadList, using the same mode
            // choice, so that an empty result can be reported with a message.
            ArrayList<LogEntry> values = null;
            if (equityOnly) {
                values = BudgetDatabase.getInstance(requireContext()).
                        readAggregateLogs(page.value.toString(), searchQuery, showOpenOnly);
            }
            else {
                values = BudgetDatabase.getInstance(requireContext()).
                        readLogs(page.value.toString(), searchQuery, showAllValues);
            }
            // When there are no rows, showAllValues is cleared in memory only, and the preference
            // keeps the flipped value. In aggregate mode the current list is emptied and detached;
            // in log mode the old list stays on screen.
            if (values.size() < 1) {
                showAllValues = false;
                if (equityOnly) {
                    DialogUtils.showMessage(getView(), "No equity positions available");
                    adapter.clearItems();
                    adapter.onDataChanged();
                    recyclerView.setAdapter(null);
                }
                else {
                    DialogUtils.showMessage(getView(), "No values available");
                }
            }
            else {
                // Empties and detaches the old adapter before the new one is attached.
                if (adapter != null) {
                    adapter.clearItems();
                    adapter.onDataChanged();
                    recyclerView.setAdapter(null);
                }
                adapter = new HoldingsAdapter(this,
                        values,
                        equityOnly);
                recyclerView.setAdapter(adapter);
                adapter.onDataChanged();
            }
        }
        else if (position == R.id.action_portfoliooptions) {
            // Asks for confirmation before clearing the whole portfolio, quoting the portfolio
            // name from page.value in the message.
            DialogHelper.showDialog(requireHostActivity(),
                    R.layout.dialog_delete,
                    "Delete all equity entries?",
                    "Are you sure you want to delete all equity entries from portfolio \""
                            + page.value.toString() + "\"?",
                    new DeleteAllListener(this, 2),
                    true,
                    true,
                    true);
        }
        else if (position == R.id.action_viewitemsearch) {
            searchVisible = !searchVisible;
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean(SettingsActivity.filterLogToggleKey, searchVisible).commit();
            // Only visibility changes here. Hiding the box does not clear its text, and reloadList
            // still reads getQuery, so a filter typed earlier keeps applying.
            updateVisibility();
        }
        else if (position == R.id.action_sortlist) {
            sortVisible = !sortVisible;
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putBoolean(SettingsActivity.sortLogToggleKey, sortVisible).commit();
            updateVisibility();
            // Reloads so the spinner's order is applied, or dropped, at once.
            reloadList();
        }
    }

    // Finds the page whose item type title matches the given name
    @Override
    public final void restorePage(String pageName) {
        // The name match ignores case and falls back to DEFAULT when nothing matches. The group
        // match below then compares type names exactly.
        BudgetItemType budgetItemType = BudgetItemType.DEFAULT;
        for(BudgetItemType itemType: BudgetItemType.all()) {
            if(itemType.name.equalsIgnoreCase(pageName)) {
                budgetItemType = itemType;
                break;
            }
        }
        // page stays null when no group has the resolved type id, and the later reads through
        // page.value would then fail.
        page = null;
        // Each group's value is cast to BudgetItemType, so every entry from getBudgetTypes must
        // hold one.
        for(Object type: BudgetGroupLists.getBudgetTypes()) {
            BudgetGroupItem item = (BudgetGroupItem) type;
            if(((BudgetItemType)item.value).name.equals(budgetItemType.name)) {
                page = item;
                break;
            }
        }
    }

    public final void updateVisibility() {
        // Each preference defaults to false when its key has never been written.
        equityOnly = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(SettingsActivity.totalsLogToggleKey, false);

        showAllValues = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(SettingsActivity.valuesLogToggleKey, false);

        searchVisible = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(SettingsActivity.filterLogToggleKey, false);

        sortVisible = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(SettingsActivity.sortLogToggleKey, false);

        // Search and sort controls are hidden while the page has no entries, even when their
        // preference is on; a search that finds nothing keeps them, so it can be cleared.
        int itemCount = BudgetDatabase.getInstance(requireContext()).countLogs(page.value.toString(), 0) ? 1 : 0;
        searchView.setVisibility(searchVisible && itemCount > 0
                ? View.VISIBLE
                : View.GONE);
        sortSpinner.setVisibility(sortVisible && itemCount > 0
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one.
     */
    public final void reloadList() {
        // The adapter is null before the first load, so there is nothing to detach then.
        if (adapter != null) {
            adapter.clearItems();
            adapter.onDataChanged();
            recyclerView.setAdapter(null);
        }

        // With no logs on the page, aggregate mode is turned off for this load only. The change is
        // not written to preferences, so the next updateVisibility restores it.
        if (!BudgetDatabase.getInstance(requireContext()).
                countLogs(page.value.toString(), 0)) {
            equityOnly = false;
        }

        // Reads the query text even while the search box is hidden.
        searchQuery = String.valueOf(searchView.getQuery());
        if (DateFormats.isEmpty(searchQuery)) {
            searchQuery = null;
        }

        ArrayList<LogEntry> values = equityOnly
                ? BudgetDatabase.getInstance(requireContext()).
                readAggregateLogs(page.value.toString(), searchQuery, showOpenOnly)
                : BudgetDatabase.getInstance(requireContext()).
                readLogs(page.value.toString(), searchQuery, showAllValues);

        adapter = new HoldingsAdapter(this,
                values,
                equityOnly);
        recyclerView.setAdapter(adapter);
        adapter.onDataChanged();
        // the order the sort control shows applies to every load while it is on
        if (sortVisible) new SpinnerSelectionListener(this, 0).onItemSelected(sortSpinner, null, sortSpinner.getSelectedItemPosition(), 0);
    }

    /**
     * Picks the title from two flags. No entry gives "New equity entry...", an entry with sell
     * false gives "Edit equity entry...", and an entry with sell true gives "Sell equity...". The
     * editing flag passed to EquityEntryFragment is true only in the edit case. Sell is passed
     * through unchanged, so a null entry with sell true shows the new-entry title while still
     * passing sell true.
     */
    public final void showEntryDialog(View anchorView, LogEntry entry, boolean sell) {
        boolean hasEntry = entry != null;

        DialogHelper.showDialog(requireHostActivity(),
                R.layout.dialog_equity_entry,
                !hasEntry
                        ? "New equity entry..."
                        : (!sell)
                        ? "Edit equity entry..."
                        : "Sell equity...",
                null,
                new EquityEntryFragment(this,
                        hasEntry && !sell,
                        sell,
                        entry,
                        anchorView),
                true,
                true,
                true);
    }

    // Context menu for each list item

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Uses the row index recorded by the adapter to fetch the entry. If that item is null, the
        // problem is logged and the click is ignored.
        int position = adapter.pressedPosition;

        final LogEntry entry = (LogEntry) adapter.getItem(position);
        if(entry == null) {
            Log.e(TAG, "Current item is not available!");
            return(false);
        }

        int itemId = menuItem.getItemId();
        if(itemId == R.id.edit_unit_purchase) {
            showEntryDialog(getView(), entry, false);
        }
        else if(itemId == R.id.update_asset) {
            showEntryDialog(getView(), entry, true);
        }
        else if(itemId == R.id.delete_unit_purchase || itemId == R.id.delete_asset) {
            DialogHelper.showOkDialog(requireHostActivity(),
                    R.layout.dialog_delete,
                    "Delete equity entry?",
                    "Are you sure you want to delete equity entry \""
                            + entry.name + "\" dated "
                            + DateFormats.formatDate(requireContext(), entry.logDate)
                            + "?",
                    new DeleteConfirmListener(this, position, entry, 3));
        }
        else if(itemId == R.id.log_project) {
            // Opens a yield projection dialog for the entry. Its three flags are false, while the
            // other dialogs pass true.
            DialogHelper.showDialog(requireHostActivity(),
                    R.layout.dialog_potential_yield,
                    "Potential yield...",
                    null,
                    new PotentialYieldListener(this, entry),
                    false,
                    false,
                    false);
        }
        // Returns false for every id, handled or not.
        return(false);
    }
}
