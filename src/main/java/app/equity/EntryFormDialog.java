/*
 * Shows a form for creating or editing one log entry and saves it to the budget database. bind
 * must run first: it finds the form widgets, fills the unit-type spinner and the account spinner,
 * and copies an existing entry's values into the form. onClick then reads the widgets into a new
 * LogEntry draft. If the dialog has an entry, the draft overwrites that entry's row; otherwise it
 * is inserted into the LOGS table under a new sequence. After a successful save the parent
 * fragment's adapter is updated and a message is shown.
 */
package app.equity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.util.ArrayList;
import java.util.Calendar;

import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;
import app.budget.LogEntry;
import units.UnitTypes;
import app.category.CategoryItem;
import comparison.ObjectComparator;
import listeners.InputListener;
import library.versions.EntryList;
import types.BudgetGroup;
import types.ItemType;
import app.model.LogGroup;
import app.pages.CategoryAdapter;
import app.pages.UnitType;
import app.pages.ViewVisibilityTracker;
import app.sorting.SliceComparator;
import app.types.BudgetTypes;
import util.DateFormats;
import app.util.DialogUtils;

public final class EntryFormDialog extends ViewVisibilityTracker {

    public final EntriesFragment parentFragment;
    public final LogEntry entry;
    public final View rootView;
    /**
     * The widget fields start null and are set in bind; onClick reads them without checks, so it
     * relies on bind having run.
     */
    public CurrencyInput priceInput = null;
    public ValueInput extraInput = null;
    public ValueInput quantityInput = null;
    public AppCompatSpinner categorySpinner = null;
    public AppCompatSpinner accountSpinner = null;
    public AppCompatEditText editTextValue = null;
    public AppCompatButton dateButton = null;
    /**
     * Holds the chosen date: it starts at the current time, bind replaces it with an edited
     * entry's logDate, and onClick stores it as the draft's logDate.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final int position;
    public final InputListener changeListener;
    public final DatePickerListener actionListener;

    public EntryFormDialog(EntriesFragment parent, LogEntry _entry, View view) {

        this.parentFragment = parent;
        this.entry = _entry;
        this.rootView = view;
        // Captured once when the dialog is built, so a later press on another row does not change
        // which row an update replaces.
        this.position = parentFragment.adapter.pressedPosition;
        this.changeListener = new InputListener(this, 17);
        this.actionListener = new DatePickerListener(this, 1);

    }

    @Override
    public final boolean onClick(View view) {

        final LogEntry draft = new LogEntry();

        // User's input
        draft.totalPrice = priceInput.getValue();
        // Anything below 0.01, including zero and negative values, rejects the form; it returns
        // false and nothing is written.
        if (draft.totalPrice < 0.01) {
            DialogUtils.showMessage(view, "Please enter a valid price");
            return false;
        }
        draft.units = quantityInput.getValue();
        // An empty or too small quantity falls back to one unit, so 0 or 0.005 is saved as 1.0.
        if (draft.units < 0.01) {
            draft.units = 1.0;
        }
        draft.unitPrice = extraInput.getValue();
        final int spinnerSelected = categorySpinner.getSelectedItemPosition();
        // -1 means the spinner has no selection, which gives the default unit type; otherwise
        // categoryAt turns the selected label back into a unit type.
        draft.unitType = spinnerSelected == -1 ? BudgetTypes.DEFAULT_UNIT_TYPE : categoryAt(spinnerSelected);
        draft.logDate = calendar.getTime();
        draft.name = ((CategoryItem)accountSpinner.getSelectedItem()).name;

        // Default values
        draft.logGroup = LogGroup.Costs;
        draft.expense = 0.0;
        draft.full = true;
        draft.type = 0;
        draft.notes = editTextValue.getText().toString();
        draft.distance = 0;

        final View view2 = this.rootView;
        final LogEntry entry = this.entry;
        final EntriesFragment parent = this.parentFragment;

        if (entry != null) {
            // Reusing the old sequence makes updateLog rewrite the same row rather than add a new
            // one.
            draft.sequence = entry.sequence;
            if (BudgetDatabase.getInstance(parent.requireContext()).updateLog(draft.logGroup, draft, entry.sequence)) {
                // The saved draft goes into the list at the position captured in the constructor,
                // ordered by the given comparator.
                parent.adapter.insertSorted(this.position, draft, new SliceComparator(5));
                DialogUtils.showMessage(view2, "Log entry \"" + entry.name + "\" updated!");
            } else {
                DialogUtils.showMessage(view2, "Failed to update log entry \"" + entry.name + "\"!");
                // A failed update shows a message and still returns true, as success does; only
                // the invalid-price check returns false.
                return true;
            }
        } else {
            // A new entry takes the database's next log sequence before the insert.
            draft.sequence = BudgetDatabase.getInstance(parent.requireContext()).nextLogSequence();
            final SQLiteDatabase database = BudgetDatabase.getInstance(parent.requireContext()).database;
            // SQLiteDatabase.insert returns the new row id or -1 on error, and a null handle is
            // treated as -1, so only a positive id counts as success.
            if ((database == null ? -1L : database.insert("LOGS", null, LogEntry.toContentValues(draft))) > 0) {
                parent.adapter.addItem(draft, new SliceComparator(5));
                DialogUtils.showMessage(view2, "Log entry \"" + draft.name + "\" created!");
            } else {
                DialogUtils.showMessage(view2, "Failed to add a new log entry!");
                return true;
            }
        }

        return true;
    }

    @Override
    public final void bind(View view) {

        super.bind(view);

        priceInput = (CurrencyInput) view.findViewById(R.id.input_price);
        priceInput.restoreBackground();
        // The price input accepts values from 0 to 99999.99.
        priceInput.setBounds(0.0, 99999.99);
        priceInput.setEventsListener(this.changeListener);

        quantityInput = (ValueInput) view.findViewById(R.id.input_quantity);
        quantityInput.setValueType(UnitType.Pieces);
        quantityInput.restoreBackground();
        quantityInput.setRange(0.0, 999999.0F);
        quantityInput.setEventsListener(this.changeListener);

        categorySpinner = (AppCompatSpinner) view.findViewById(R.id.categorySpinner);
        final ArrayList<CharSequence> list = new ArrayList<>();
        // Spinner positions follow the order of UnitTypes.values(5); categoryAt walks the same
        // list to map a label back to its type, so both must use the same argument.
        for (int type : UnitTypes.values(5)) {
            list.add(BudgetTypes.unitTypeName(type));
        }
        final String[] options = list.toArray(new String[0]);
        final ArrayAdapter adapter = new ArrayAdapter(this.parentFragment.requireContext(), android.R.layout.simple_spinner_dropdown_item, options);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setSelection(0);
        categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));

        accountSpinner = (AppCompatSpinner) view.findViewById(R.id.accountSpinner);
        // Every item returned by this query is a candidate account; the loop below filters them
        // and sorts them by key.
        final ArrayList<Item> list_items = Item.queryByBudgetGroup(BudgetDatabase.getInstance(this.parentFragment.requireContext()).database, null);
        final ArrayList<CategoryItem> list_accounts = new ArrayList<>();

        final BudgetDatabase database2 = BudgetDatabase.getInstance(this.parentFragment.requireContext());
        final ArrayList<Category> categories = database2.readCategories();

        for (Item item : list_items) {
            // Items with order number 1 and income items never appear as accounts.
            if (item.orderNo == 1 || item.type == ItemType.Income) {
                continue;
            }

            // Skip items whose name is already listed
            boolean listed = false;
            // An item whose name matches an account already in the list is skipped, so each name
            // appears once; an item with a null name is never counted as a duplicate.
            if (item.item != null) {
                for (CategoryItem listedAccount : list_accounts) {
                    if (ObjectComparator.compare(listedAccount, item.item) == 0) {
                        listed = true;
                        break;
                    }
                }
            }
            if (listed || item.budgetGroup == BudgetGroup.Equity) {
                continue;
            }

            Category lookup = null;
            // A linear search over the categories supplies the account icon; an unmatched or null
            // category gives an empty icon name.
            if (item.category != null) {
                for (Category category : categories) {
                    if (ObjectComparator.compare(category, item.category) == 0) {
                        lookup = category;
                        break;
                    }
                }
            }
            final CategoryItem account = new CategoryItem(item.item, lookup != null ? lookup.icon : "");

            // Insert the account in key order
            final String key = EntryList.sortKey(account);
            // insertAt ends just before the first account that sorts after the key, or at the end
            // of the list. Example: with keys [a, c] and key b, index 0 gives insertAt 1, index 1
            // compares greater and stops, so b goes between them. An empty list inserts at 0. A
            // key equal to an earlier account lands before that account.
            int insertAt = 0;
            for (int index = 0; index < list_accounts.size(); index++) {
                final int order = ObjectComparator.compare(list_accounts.get(index), key);
                if (order > 0) {
                    insertAt = index;
                    break;
                }
                insertAt = order < 0 ? index + 1 : index;
            }
            list_accounts.add(insertAt, account);
        }

        final ArrayAdapter itemAdapter = new CategoryAdapter(this.parentFragment.requireContext(), list_accounts);
        accountSpinner.setAdapter(itemAdapter);
        // The account spinner is only enabled when it offers more than one account; with zero or
        // one account it is disabled.
        accountSpinner.setEnabled(itemAdapter.getCount() > 1);

        extraInput = (ValueInput) view.findViewById(R.id.input_extra);
        extraInput.restoreBackground();
        extraInput.hideZeroValue();
        extraInput.setEventsListener(this.changeListener);

        editTextValue = (AppCompatEditText) view.findViewById(R.id.input_value);

        dateButton = (AppCompatButton) view.findViewById(R.id.button_date);
        dateButton.setText(DateFormats.formatDate(calendar));
        dateButton.setOnClickListener(new ClickRouter(this, 5));

        // Editing copies the stored entry into the form, overriding the defaults set above.
        if (entry != null) {

            priceInput.setValue(entry.totalPrice);

            // When the stored unit price is 0.0, the extra field shows a value computed from the
            // total price and the units instead.
            final double price = DateFormats.unitPrice(entry.totalPrice, entry.units, 3);
            extraInput.setValue(entry.unitPrice != 0.0 ? entry.unitPrice : price);
            quantityInput.setValue(entry.units);

            // The code returned by UnitTypes.toCode is used directly as the spinner position.
            categorySpinner.setSelection(UnitTypes.toCode(entry.unitType));
            // An edit keeps its account: the spinner is locked and only preselected.
            accountSpinner.setEnabled(false);
            int accountIndex = -1;
            if (entry.name != null) {
                for (int index = 0; index < list_accounts.size(); index++) {
                    if (ObjectComparator.compare(list_accounts.get(index), entry.name) == 0) {
                        accountIndex = index;
                        break;
                    }
                }
            }
            // If the entry's name matches no listed account, the spinner keeps its current
            // selection.
            if (accountIndex > -1) {
                accountSpinner.setSelection(accountIndex);
            }

            editTextValue.setText(entry.notes);

            calendar.setTime(entry.logDate);
            dateButton.setText(DateFormats.formatDate(calendar));
        }

        // The parent layout takes the scroll view's measured size; before the first layout pass
        // Android reports 0 for both dimensions.
        final View view2 = (ScrollView) view.findViewById(R.id.dataScrollView);
        final int parentWidth = view2.getMeasuredWidth();
        final int parentHeight = view2.getMeasuredHeight();
        final View view3 = (RelativeLayout) view.findViewById(R.id.parentLayout);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parentWidth, parentHeight);
        view3.setLayoutParams(layoutParams);
        view3.setOnTouchListener(touchListener);

    }

    /**
     * Finds the unit type whose display name equals the spinner label at the given position.
     * Returns 0 when there is no item there, and the default unit type when no name matches.
     */
    public final int categoryAt(int position) {

        final Object selectedItem = categorySpinner.getItemAtPosition(position);
        if (selectedItem == null) {
            return 0;
        }

        final String name = selectedItem.toString();
        for (int type: UnitTypes.values(5)) {
            if (BudgetTypes.unitTypeName(type).equals(name)) {
                return type;
            }
        }

        return BudgetTypes.DEFAULT_UNIT_TYPE;
    }

}
