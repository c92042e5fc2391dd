/*
 * Drives the form for adding, selling or editing an equity log entry in the portfolio shown by
 * EquityFragment. The constructor loads the Equity budget items into itemIndex, which bind turns
 * into sorted name suggestions and onClick uses to rename or create items. bind also fills the
 * type spinner and, when an entry is given, prefills the inputs and calls loadMatchingEntry, whose
 * result validateSellAmount uses to cap a sale at the held quantity. onClick validates the inputs,
 * builds a LogEntry with computeTotal, then updates the LOGS row in edit mode or inserts a new one
 * otherwise, and refreshes the portfolio list.
 */
package app.equity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.tornerel.bbudget.R;
import app.budget.BudgetDatabase;
import app.budget.Item;
import app.budget.LogEntry;
import units.UnitTypes;
import library.versions.EntryList;
import types.BudgetGroup;
import types.ItemType;
import app.model.LogGroup;
import app.pages.UnitType;
import app.pages.ViewVisibilityTracker;
import app.sorting.SliceComparator;
import comparison.ObjectComparator;
import app.types.BudgetTypes;
import util.DateFormats;
import app.util.DialogUtils;

import com.tornerel.components.AutoComplete;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class EquityEntryFragment extends ViewVisibilityTracker {
    public final EquityFragment portfolio;
    public final boolean        editMode;
    public final boolean        sellMode;
    public final LogEntry       entry;
    public final View           rootView;

    /**
     * Taken from the adapter's pressed position when the form is created, and passed to
     * insertSorted after an edit.
     */
    public final int groupId;

    public       ScrollView      scrollView;
    public       AutoComplete    nameInput;
    public       AppCompatTextView priceLabel;
    public       AppCompatTextView quantityLabel;
    public       AppCompatTextView unitLabel;
    public       AppCompatSpinner typeSpinner;
    public       ValueInput unitValueInput;
    public       AppCompatTextView unitValueLabel;
    public       ValueInput quantityInput;
    public       AppCompatTextView amountLabel;
    public       CurrencyInput amountInput;
    public       AppCompatTextView totalLabel;
    public       AppCompatTextView dateLabel;
    public       AppCompatButton dateButton;
    public       View             separatorView;

    /**
     * Holds the entry date; it starts at the current time and is overwritten from the entry when
     * editing outside sell mode.
     */
    public final Calendar calendar = Calendar.getInstance();

    public final EntryList itemIndex;
    public EquityEntryFragment(EquityFragment parent,
                                boolean editing, boolean selling, LogEntry logEntry, View root) {
        super();

        portfolio = parent;
        editMode = editing;
        sellMode = selling;
        entry = logEntry;
        rootView = root;

        scrollView = null;
        nameInput = null;

        priceLabel = null;
        quantityLabel = null;
        unitLabel = null;

        typeSpinner = null;
        unitValueInput = null;
        unitValueLabel = null;

        quantityInput = null;
        amountLabel = null;

        amountInput = null;
        totalLabel = null;

        dateLabel  = null;
        dateButton = null;
        separatorView = null;

        groupId = parent.adapter.pressedPosition;

        BudgetDatabase database = BudgetDatabase.getInstance(parent.requireContext());
        ArrayList<Item> items = Item.queryByBudgetGroup(database.database, BudgetGroup.Equity);
        // itemIndex.target holds these items; bind iterates it as an ArrayList<Item>, and onClick
        // looks names up with find and indexOf.
        itemIndex = new EntryList(items, 19);

        matchingEntry = null;
    }

    public final EntryList     inputListener  = new EntryList(this, 14);
    public final DatePickerListener focusListener = new DatePickerListener(this, 0);

    @Override
    public final void bind(View view) {
        super.bind(view);

        nameInput = view.findViewById(R.id.name_edit);

        List<String> rows = new ArrayList<>();
        for (Item item : (ArrayList<Item>) itemIndex.target) {
            // Items with order number 1 are left out of the suggestions.
            if (item.orderNo == 1) continue;
            String name = item.item;
            String key = EntryList.sortKey(name);

            // find the position that keeps the rows ordered by key
            int position = 0;
            // Each stored name is compared with the new name's sort key: the walk stops at the
            // first greater row, otherwise the name goes at insertAt after the end. For rows a, c
            // and new b, a is smaller (insertAt 1) and c is greater, so b lands at 1; for rows a,
            // b and new b the walk reaches the end with insertAt 1 and b goes before the existing
            // b.
            int insertAt = 0;
            while (true) {
                if (position >= rows.size()) {
                    position = insertAt;
                    break;
                }
                int order = ObjectComparator.compare(rows.get(position), key);
                if (order > 0) {
                    break;
                }
                insertAt = order < 0 ? position + 1 : position;
                position++;
            }
            rows.add(position, name);
        }

        Context context = portfolio.requireContext();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, rows);

        nameInput.setAdapter(adapter);

        nameInput.setThreshold(1);
        nameInput.setSelectAllOnFocus(true);
        nameInput.setOnFocusChangeListener(new NameFocusListener(this, 0));
        nameInput.setOnTouchListener(new ViewTouchListener(this, 0));

        // In sell mode the name is fixed to the entry being sold.
        nameInput.setEnabled(! sellMode);

        priceLabel = view.findViewById(R.id.price_label);
        quantityLabel = view.findViewById(R.id.quantity_label);
        unitLabel = view.findViewById(R.id.unit_label);

        typeSpinner = view.findViewById(R.id.type_spinner);

        context = portfolio.requireContext();

        List<String> types = new ArrayList<>();
        for (int type: UnitTypes.values(4)) {
            // Type 5 is left out, so spinner positions do not match type codes; typeAt maps a
            // position back by its display name.
            if (type == 5) continue;
            types.add(BudgetTypes.nameOf(type));
        }

        String[] array = types.toArray(new String[0]);
        ArrayAdapter<String> typesAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, array);

        typeSpinner.setAdapter(typesAdapter);
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
        // Sell mode forces position 1 and locks the spinner; otherwise position 0 is preselected
        // and may be changed from the entry below.
        if (! sellMode) {
            typeSpinner.setSelection(0);
            typeSpinner.setEnabled(true);
        }
        else {
            typeSpinner.setSelection(1);
            typeSpinner.setEnabled(false);
        }

        unitValueInput = view.findViewById(R.id.unit_value_input);
        unitValueInput.setValueType(UnitType.Currency4Decimals);
        unitValueInput.restoreBackground();
        unitValueInput.setRange(0.0, 99_999.99);
        unitValueInput.setEventsListener(inputListener);
        unitValueLabel = view.findViewById(R.id.unit_value_label);

        quantityInput = view.findViewById(R.id.quantity_input);
        quantityInput.setValueType(UnitType.Pieces4Decimals);
        quantityInput.restoreBackground();
        quantityInput.setRange(0.0, 999_999.0);
        quantityInput.setEventsListener(inputListener);

        amountLabel = view.findViewById(R.id.amount_label);

        amountInput = view.findViewById(R.id.amount_input);
        amountInput.restoreBackground();
        amountInput.setBounds(0.0, 99_999.99);
        amountInput.setEventsListener(inputListener);

        totalLabel = view.findViewById(R.id.value_label);

        dateLabel = view.findViewById(R.id.date_label);
        dateButton = view.findViewById(R.id.date_button);

        dateButton.setText(DateFormats.formatDate(calendar));
        dateButton.setOnClickListener(new ClickRouter(this, 4));

        separatorView = view.findViewById(R.id.separator);
        scrollView = view.findViewById(R.id.scroll_view);
        // The content view takes the scroll view's size as measured at bind time.
        int width = scrollView.getMeasuredWidth();
        int height = scrollView.getMeasuredHeight();

        RelativeLayout content = view.findViewById(R.id.content_view);
        content.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        content.setOnTouchListener(touchListener);

        if (entry != null) {
            nameInput.setText(entry.name);
            // Looks up the summary held for this name, which validateSellAmount uses as the sale
            // limit.
            loadMatchingEntry();

            if (! sellMode) {
                // entry.type holds a spinner position, the same value onClick stores, so it can be
                // passed straight to setSelection.
                typeSpinner.setSelection(entry.type);
                unitValueInput.setValue(entry.unitPrice);
                amountInput.setValue(entry.expense);

                calendar.setTime(entry.logDate);
                dateButton.setText(DateFormats.formatDate(calendar));
            }

            // Quantity is filled in every case; in sell mode, name and quantity are the only
            // values taken from the entry.
            quantityInput.setValue(entry.units);
        }
    }

    public final void validateSellAmount(View view) {
        int code = 1;
        int position = typeSpinner.getSelectedItemPosition();
        if (position != -1) {
            code = typeAt(position);
        }

        // The check runs only for type code 2 outside edit mode; with no selection the code stays
        // 1 and nothing is checked.
        if (code == 2 && ! editMode) {
            double amount = quantityInput.getValue();
            // Only an empty quantity skips the check; a fraction such as 0.5 is checked too.
            if (amount == 0) {
                return;
            }

            // The limit comes from the entry being sold in sell mode, else from the matching
            // summary; with neither the limit is 0, so any positive quantity is cut to 0.
            double maxAmount;
            if (entry != null && sellMode) {
                maxAmount = entry.units;
            }
            else if (matchingEntry != null) {
                if (editMode && Math.abs(matchingEntry.units) < 0.0001) {
                    maxAmount = entry.units;
                }
                else {
                    maxAmount = matchingEntry.units;
                }
            }
            else {
                maxAmount = 0.0;
            }

            // For a holding of 10 and a typed quantity of 12, the input is reset to 10 and the
            // message is shown.
            if (amount > maxAmount) {
                quantityInput.setValue(maxAmount);
                DialogUtils.showMessage(view, "You cannot sell more than you hold");
            }
        }
    }

    /**
     * Maps a spinner position to a type code by comparing its text, ignoring case, with the names
     * of UnitTypes.values(4); a null item gives 0 and an unmatched name gives
     * BudgetTypes.DEFAULT_TYPE.
     */
    public final int typeAt(int position) {
        Object selectedItem = typeSpinner.getItemAtPosition(position);
        if (selectedItem == null) {
            return 0;
        }

        String typeName = selectedItem.toString();

        for (int type: UnitTypes.values(4)) {
            if (BudgetTypes.nameOf(type).equalsIgnoreCase(typeName)) {
                return type;
            }
        }

        return BudgetTypes.DEFAULT_TYPE;
    }

    /**
     * Returns false only when an input check fails; when the database write fails a message is
     * shown and true is still returned.
     */
    @Override
    public final boolean onClick(View view) {
        LogEntry logEntry = new LogEntry();

        logEntry.name = nameInput.getText().toString();
        if (logEntry.name.length() < 1) {
            DialogUtils.showMessage(view, "Please enter a valid name");
            return false;
        }

        int type = BudgetTypes.DEFAULT_TYPE;
        int selected = typeSpinner.getSelectedItemPosition();
        if (selected != -1) {
            type = typeAt(selected);
        }

        // The total is taken from unit value times quantity before the quantity fallback below, so
        // it uses the raw quantity.
        logEntry.totalPrice = computeTotal();

        // Type 4 is exempt from the total check and is instead checked on unit value below.
        if (type != 4 && logEntry.totalPrice < 0.01) {
            DialogUtils.showMessage(view, "Please enter a valid price");
            return false;
        }
        logEntry.units = quantityInput.getValue();
        // A quantity under 0.01, including an empty 0 or 0.005, is stored as 1.0.
        if (logEntry.units < 0.01) {
            logEntry.units = 1.0;
        }

        logEntry.unitPrice = unitValueInput.getValue();
        if (type == 4 && logEntry.unitPrice < 0.0001) {
            DialogUtils.showMessage(view, "Please enter a valid unit value");
            return false;
        }

        logEntry.unitType = 1;
        logEntry.logDate = calendar.getTime();
        logEntry.logGroup = LogGroup.Equity;
        logEntry.portfolio = portfolio.page.value.toString();

        logEntry.expense = amountInput.getValue();
        logEntry.full = true;
        // Stores the spinner position rather than the type code from typeAt.
        logEntry.type = typeSpinner.getSelectedItemPosition();
        logEntry.notes = "";
        logEntry.distance = 0;

        // Only edit mode outside sell mode updates the existing row; a sale, even in edit mode,
        // goes through the insert branch as a new row.
        if (editMode && ! sellMode) {
            LogEntry oldEntry = entry;
            // The old sequence is kept so updateLog can find and replace the same row.
            logEntry.sequence = oldEntry.sequence;

            LogGroup group = LogGroup.Equity;
            BudgetDatabase database = BudgetDatabase.getInstance(portfolio.requireContext());
            if (! database.updateLog(group, logEntry, oldEntry.sequence)) {
                DialogUtils.showMessage(rootView, "Failed to update equity entry"
                        + " \"" + oldEntry.name + "\"!");

                return true;
            }

            // A rename also renames the matching item; if the item is missing or its update fails,
            // only a warning is logged and the log update stands.
            if (! oldEntry.name.equals(logEntry.name)) {
                Item oldItem = (Item) itemIndex.find(oldEntry.name);
                if (oldItem == null) {
                    Log.w(EquityFragment.TAG, "Item \"" + oldEntry.name + "\" was not found!");
                }
                else {
                    oldItem.item = logEntry.name;
                    BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(portfolio.requireContext());
                    if (! budgetDatabase.updateItem(oldItem, oldEntry.name)) {
                        Log.w(EquityFragment.TAG, "Failed to update item \"" + oldEntry.name + "\"!");
                    }
                }
            }

            portfolio.adapter.insertSorted(groupId, logEntry, new SliceComparator(8));

            DialogUtils.showMessage(rootView, "Equity entry"
                    + " \"" + logEntry.name + "\" updated!");
        }
        else {
            BudgetDatabase database = BudgetDatabase.getInstance(portfolio.requireContext());
            // A fresh sequence from the database is used for every inserted row, whether bought or
            // sold.
            logEntry.sequence = database.nextLogSequence();

            database = BudgetDatabase.getInstance(portfolio.requireContext());
            SQLiteDatabase logDatabase = database.database;
            // SQLiteDatabase.insert returns -1 on error; a missing database is treated the same,
            // and any result of 0 or below shows the failure message.
            if ((logDatabase == null ? -1L
                    : logDatabase.insert("LOGS", null, LogEntry.toContentValues(logEntry))) <= 0) {
                DialogUtils.showMessage(rootView, "Failed to add a new equity entry"
                        + " \"" + logEntry.name + "\"!");

                return true;
            }

            if (! sellMode) {
                // with Sort on, the list is loaded again in the order the sort control shows
                if (portfolio.sortVisible) portfolio.reloadList();
                else portfolio.adapter.addItem(logEntry, new SliceComparator(8));
                portfolio.recyclerView.scrollToPosition(1);

                // A new item is created only when the name is not yet in itemIndex, taking the
                // next item order number; a failed insert is only logged.
                if (itemIndex.indexOf(logEntry.name) < 0) {
                    Item item = new Item(logEntry.name,
                            BudgetDatabase.getInstance(portfolio.requireContext()).nextItemOrderNo(),
                            0.0, "Equity", BudgetGroup.Equity, ItemType.Both, 0);

                    SQLiteDatabase sqlite = BudgetDatabase.getInstance(portfolio.requireContext()).database;
                    if (Item.insert(sqlite, item) <= 0) {
                        Log.w(EquityFragment.TAG, "Failed to create new item \"" + item + "\"!");
                    }
                }

                DialogUtils.showMessage(rootView, "Equity entry"
                        + " \"" + logEntry.name + "\" created!");
            }
            else {
                DialogUtils.showMessage(rootView, "Equity entry"
                        + " \"" + logEntry.name + "\" sold!");

                // After a sale the list is always reloaded, whatever the sort setting.
                portfolio.reloadList();
            }
        }

        return true;
    }

    public final void loadMatchingEntry() {
        String name = nameInput.getText().toString();
        // Edit mode and an empty name both clear matchingEntry, so a result from an earlier name
        // is never kept.
        if (! name.isEmpty() && ! editMode == true) {
            BudgetDatabase database = BudgetDatabase.getInstance(portfolio.requireContext());
            LogGroup group = LogGroup.Equity;
            String portfolioName = portfolio.page.value.toString();
            Log.d(BudgetDatabase.TAG, "SchemaLog.readAggregateLog: logGroupType=" + group
                    + ", portfolio=" + portfolioName + ", logName=" + name);
            List<LogEntry> logs = LogEntry.querySummaries(database.database, portfolioName, name);
            if (logs.size() > 0) {
                // Only the first summary returned for this portfolio and name is kept.
                matchingEntry = logs.get(0);
            }
            else {
                matchingEntry = null;
            }
        }
        else {
            matchingEntry = null;
        }
    }

    public LogEntry matchingEntry;

    /**
     * Types 2 and 3 go through valueOfProductMinus and every other type through
     * valueOfProductPlus, each given unit value, quantity and amount in that order.
     */
    public final double computeAmount() {
        int type = BudgetTypes.DEFAULT_TYPE;
        int selected = typeSpinner.getSelectedItemPosition();
        if (selected != -1) {
            type = typeAt(selected);
        }

        if (type == 2) {
            return EquityFragment.valueOfProductMinus(unitValueInput.getValue(),
                    quantityInput.getValue(), amountInput.getValue());
        }
        else if (type == 3) {
            return EquityFragment.valueOfProductMinus(unitValueInput.getValue(),
                    quantityInput.getValue(), amountInput.getValue());
        }
        else {
            return EquityFragment.valueOfProductPlus(unitValueInput.getValue(),
                    quantityInput.getValue(), amountInput.getValue());

        }
    }

    /**
     * Both inputs become longs read back with scale 4, so their product has scale 8 before
     * HALF_EVEN rounds it to cents: a product of 24.6912 gives 24.69 and 0.125 gives 0.12.
     */
    public final double computeTotal() {
        double unitValue = unitValueInput.getValue();
        double volume = quantityInput.getValue();
        return BigDecimal.valueOf(DateFormats.toScaledLong(unitValue, 4), 4)
                .multiply(BigDecimal.valueOf(DateFormats.toScaledLong(volume, 4), 4))
                .setScale(2, RoundingMode.HALF_EVEN).doubleValue();
    }
}
