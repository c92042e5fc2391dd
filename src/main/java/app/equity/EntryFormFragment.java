/*
 * Builds and saves one of two forms, chosen by mode. Mode 0 is a budget item form that inserts or
 * updates an Item through BudgetDatabase and the item adapter. Mode 1 is a fuel log form that
 * inserts or updates a LogEntry in the LOGS table. Each constructor fixes the mode and fills the
 * shared Object fields with values for that mode, so every read casts them to that mode's type.
 * bind must run before onClick or computeFuelCost, because it finds the widgets, sets their
 * adapters and listeners, and in log mode calls loadLog to put the previous fuel entry into
 * existing.
 */
package app.equity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import app.pages.CategoryAdapter;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;
import app.budget.LogEntry;
import app.category.CategoryItem;
import app.category.CategoryStyles;
import app.types.BudgetTypes;
import library.versions.EntryList;
import app.pages.UnitType;
import app.pages.ViewVisibilityTracker;
import app.sorting.SliceComparator;
import types.BudgetGroup;
import types.ItemType;
import app.model.LogGroup;
import host.HostActivity;
import com.tornerel.bbudget.R;
import units.UnitTypes;
import util.DateFormats;
import app.util.DialogUtils;

import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// Form for an item (mode 0) or a fuel log entry (mode 1); most fields hold a different widget per mode
public final class EntryFormFragment extends ViewVisibilityTracker
{
    public View secondaryCheck = null; //recurrence spinner (item form) or absolute distance check box (log form)
    public AppCompatEditText nameInput = null; //name input (item form) or unit price input (log form)
    public AppCompatSpinner unitSpinner = null; //category spinner (item form) or unit spinner (log form)

    public View typeSpinner = null; //budget group spinner (item form) or economy text (log form)
    public View currencySpinner = null; //item type spinner (item form) or distance input (log form)

    public CurrencyInput priceInput = null;

    public View quantityInput = null; //form scroller (item form) or volume input (log form)
    public View fullCheck = null; //form layout (item form) or full tank check box (log form)

    public Object selected = null; //edited item (item form) or date button (log form)
    /**
     * Row being edited in the list. It stays -1 for a new item until bind reads the adapter's
     * pressed row, and onClick passes it to the duplicate check and to the list update.
     */
    public int position = -1;

    public Object existing; //item list (item form) or previous log entry (log form)
    public final Object categories; //category list (item form) or input events listener (log form)
    public final Object context; //host activity (item form) or check box listener (log form)
    public final Object listener; //item adapter (item form) or date picker listener (log form)
    public final Object original; //completion listener (item form) or edited log entry (log form)
    public final Object data; //item being edited (item form) or log date calendar (log form)
    public final Object host; //preselected budget group (item form) or entries fragment (log form)
    /**
     * View that shows the result messages after a save attempt; validation messages go to the
     * clicked view instead.
     */
    public final View root;
    
    /**
     * 0 selects the item form and any other value the log form, in both bind and onClick; only the
     * constructors set it.
     */
    public final int mode;
    /**
     * Saves the form for the current mode. It returns false, after showing a message at the
     * clicked view, when validation fails, and true once a save has been tried, with the outcome
     * shown as a message on root.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final boolean onClick(View view)
    {
        switch(mode)
        {
            case 0:
            {
                String itemName = nameInput.getText().toString();
                CategoryItem category = (CategoryItem) unitSpinner.getSelectedItem();
                String budgetGroup = ((AppCompatSpinner) typeSpinner).getSelectedItem().toString();
                CategoryItem type = (CategoryItem) ((AppCompatSpinner) currencySpinner).getSelectedItem();
                priceInput.parseValue();
                double price = priceInput.value;
                // Recurrence is stored as the spinner position, so it indexes the option array
                // built in bind: 0 is Undefined, 1 Every budget, 2 Every 2nd budget, and so on.
                int recurrence = ((AppCompatSpinner) secondaryCheck).getSelectedItemPosition();

                // Rejects an empty name, or one that the existing item list reports as a
                // duplicate. position is passed along: -1 for a new item, or the pressed row when
                // bind found an adapter.
                if(itemName.length() < 1 || ((EntryList) existing).isDuplicate(itemName, position))
                {
                    DialogUtils.showMessage(view, "Please enter a unique name for the item or cancel");
                    return false;
                }
                String typeName = type.name;

                // Maps the chosen type's display name back to ItemType by a case-insensitive match
                // on toString, falling back to Other when nothing matches.
                ItemType itemType = ItemType.Other;
                for(ItemType t : ItemType.values())
                {
                    if(t.toString().equalsIgnoreCase(typeName))
                    {
                        itemType = t; break;
                    }
                }

                BudgetGroup group = BudgetGroup.fromName(budgetGroup);

                ItemAdapter adapter = (ItemAdapter) listener;

                Item sourceItem = (Item) data;
                HostActivity activity = (HostActivity) context;

                // A non-null source item means edit mode; the update is keyed by the old group and
                // name, so renaming and a group change work.
                if(sourceItem != null)
                {
                    // The edited item keeps sourceItem.orderNo instead of drawing a new order
                    // number.
                    Item item = new Item(itemName, sourceItem.orderNo,
                            price, category.name, group, itemType, recurrence);
                    if (BudgetDatabase.getInstance(activity.getApplicationContext())
                            .updateItem(item, sourceItem.budgetGroup, sourceItem.item))
                    {
                        if (adapter != null)
                        {
                            // replaceItem uses the position that bind read from the adapter's
                            // pressed row.
                            adapter.replaceItem(position, item);
                        }
                        DialogUtils.showMessage(this.root, "Item \"" + itemName + "\" updated!");
                    }
                    else
                    {
                        DialogUtils.showMessage(this.root, "Failed to update item \"" + itemName + "\"!");
                        return true;
                    }
                }
                else
                {
                    // A new item takes the next order number from the database before it is built.
                    Integer itemOrderNo = BudgetDatabase.getInstance(activity.getApplicationContext())
                            .nextItemOrderNo();
                    Item item = new Item(itemName, itemOrderNo, price, category.name, group, itemType, recurrence);
                    // insert reports success with a value above 0. On success the item is appended
                    // to the adapter's backing list and the new last row is announced; for
                    // example, a list of 4 grows to 5 and row 4 is notified.
                    if (Item.insert(BudgetDatabase.getInstance(activity.getApplicationContext())
                            .database, item) > 0)
                    {
                        if (adapter != null && adapter.itemList != null)
                        {
                            if(((ArrayList<Item>) adapter.itemList.target).add(item))
                            {
                                adapter.notifier.notifyItemRangeInserted(((ArrayList<Item>) adapter.itemList.target).size() - 1, 1);
                            }
                        }
                        DialogUtils.showMessage(this.root, "New item \"" + itemName + "\" created!");
                    }
                    else
                    {
                        DialogUtils.showMessage(this.root, "Failed to create new item \"" + itemName + "\"!");
                        return true;
                    }
                }
                // After either save succeeds, the completion listener held in original is clicked
                // with root; both failure branches return before reaching it.
                DeleteAllListener l = (DeleteAllListener) this.original;
                if (l != null)
                {
                    l.onClick(this.root);
                }
                return true;
            }

            //saving a fuel log entry
            default:
            {
                // Price and quantity below 0.01 are rejected, so 0.00 and negative values fail
                // while 0.01 passes.
                LogEntry entry = new LogEntry();
                entry.totalPrice = priceInput.getValue();
                if(entry.totalPrice < 0.01)
                {
                    DialogUtils.showMessage(view, "Please enter a valid price"); return false;
                }
                entry.units = ((ValueInput) quantityInput).getValue();
                if(entry.units < 0.01)
                {
                    DialogUtils.showMessage(view, "Please enter a valid quantity"); return false;
                }
                // The unit price is stored as entered; it is not derived from price and quantity
                // here.
                entry.unitPrice = ((ValueInput) nameInput).getValue();

                int unitPos = unitSpinner.getSelectedItemPosition();
                // With nothing selected (position -1), unit code 1 is used; otherwise the label at
                // that position is mapped back by unitFromPosition.
                int unit = unitPos == -1? 1 : unitFromPosition(unitPos);
                int unittype = UnitTypes.toCode(unit);

                // Code 7 picks UnitCurrencyPerKilowattHours, code 8 UnitCurrencyPerKilogram, and
                // any other code UnitCurrencyPerLitre; the three branches below store these as
                // unitType 5, 2 and 3.
                UnitType ut = unittype == 7?
                        UnitType.UnitCurrencyPerKilowattHours :
                            (unittype == 8?
                                    UnitType.UnitCurrencyPerKilogram : UnitType.UnitCurrencyPerLitre);

                if(ut == UnitType.UnitCurrencyPerLitre) { entry.unitType = 3; }
                else if(ut == UnitType.UnitCurrencyPerKilogram) { entry.unitType = 2; }
                else if(ut == UnitType.UnitCurrencyPerKilowattHours){ entry.unitType = 5; }

                // The cast to int drops any fraction of the distance. With the absolute box
                // checked the value is an odometer reading; otherwise it is a trip added to the
                // previous entry's distance, so a previous 12000 plus 450 gives 12450.
                int distance = (int) ((ValueInput) this.currencySpinner).getValue();
                if(((AppCompatCheckBox) secondaryCheck).isChecked())
                {
                    //an odometer reading below the previous one is rejected
                    if(this.existing != null && distance < ((LogEntry)this.existing).distance)
                    {
                        // -1 marks the rejection and is caught by the negative check below, so
                        // 11900 after 12000 fails while an equal 12000 passes.
                        distance = -1;
                    }
                }
                else
                {
                    // With no previous entry, the trip value becomes the stored reading itself.
                    distance += this.existing == null? 0 : ((LogEntry)this.existing).distance;
                }
                entry.distance = distance;
                if(distance < 0)
                {
                    DialogUtils.showMessage(view, "Please enter a valid odometer value");
                    return false;
                }
                // The date comes from the calendar in data, which bind sets to the edited entry's
                // date when editing.
                entry.logDate = ((Calendar) this.data).getTime();
                EntriesFragment fragment = (EntriesFragment) this.host;
                entry.name = DateFormats.generateLogName(fragment.requireContext(), entry.logDate);
                entry.logGroup = LogGroup.Fuel;
                entry.expense = 0.0;
                entry.full = ((AppCompatCheckBox) this.fullCheck).isChecked();
                entry.type = UnitTypes.toCode(unit);
                entry.notes = "";
                // A non-null original means an edit: the entry keeps the old sequence, updateLog
                // is keyed by it, and on success the row is placed again through insertSorted at
                // the stored position.
                LogEntry e = (LogEntry) this.original;
                if (e != null)
                {
                    entry.sequence = e.sequence;
                    if (!BudgetDatabase.getInstance(fragment.requireContext())
                            .updateLog(entry.logGroup, entry, e.sequence))
                    {
                        DialogUtils.showMessage(this.root, "Failed to update log entry \"" + e.name + "\"!");
                    }
                    else
                    {
                        fragment.adapter.insertSorted(this.position,
                                entry, new SliceComparator(5));
                        DialogUtils.showMessage(this.root, "Log entry \"" + e.name + "\" updated!");
                    }
                }
                else
                {
                    // A new entry draws the next sequence before the insert. A null database
                    // counts as an insert result of -1, so it is reported as a failure without
                    // running a query.
                    entry.sequence = BudgetDatabase.getInstance(fragment.requireContext()).nextLogSequence();
                    SQLiteDatabase database = BudgetDatabase.getInstance(fragment.requireContext()).database;
                    if((database == null ? -1L : database.insert("LOGS", null, LogEntry.toContentValues(entry))) > 0)
                    {
                        fragment.adapter.addItem(entry, new SliceComparator(5));
                        DialogUtils.showMessage(this.root, "Log entry \"" + entry.name + "\" created!");
                    }
                    else
                    {
                        DialogUtils.showMessage(this.root, "Failed to add a new log entry!");
                    }
                }
                return true;
            }
        }
    }

    //building the item form or the fuel log form
    @Override
    @SuppressWarnings("unchecked")
	public final void bind(View view)
    {
        // touch comes from the superclass and is attached to the resized container at the end of
        // either branch.
        View.OnTouchListener touch = super.touchListener;
        switch(mode)
        {
            case 0:
            {
                // Only item mode calls super.bind; log mode skips it.
                super.bind(view);

                ItemAdapter adapter = (ItemAdapter) this.listener;
                if(adapter != null)
                {
                    // The pressed row supplies both the position that onClick uses and the
                    // selected item that is read when the form is filled.
                    this.position = adapter.pressedPosition;
                    this.selected = adapter.getItem(position);
                }

                // Widgets are found through nested lookups: first the form box, then the entry
                // list inside it, then each input inside that list.
                quantityInput = view.findViewById(R.id.category_form_box);
                fullCheck = quantityInput.findViewById(R.id.category_entry_list);
                nameInput = fullCheck.findViewById(R.id.input_view);

                unitSpinner = fullCheck.findViewById(R.id.price_spinner);
                ArrayList<CategoryItem> list = new ArrayList<>();
                // The category spinner lists one CategoryItem per Category in the categories list,
                // in list order, carrying its name and icon.
                for(Category c : (ArrayList<Category>) ((EntryList) categories).target)
                {
                    list.add(new CategoryItem(c.category, c.icon));
                }

                HostActivity activity = (HostActivity) context;
                CategoryAdapter itemAdapter = new CategoryAdapter(activity.getApplicationContext(), list);

                unitSpinner.setAdapter(itemAdapter);
                typeSpinner = fullCheck.findViewById(R.id.budget_spinner);
                // Budget group names come from BudgetGroup.names(null); onClick turns the selected
                // string back into a group with BudgetGroup.fromName.
                ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(activity.getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item, BudgetGroup.names(null));
                ((AppCompatSpinner)typeSpinner).setAdapter(groupAdapter);
                currencySpinner = fullCheck.findViewById(R.id.type_spinner);

                Pair defaults = CategoryStyles.defaults;
                //populate the type spinner with entry types
                list = new ArrayList<>();
                ArrayList<String> typeNames = new ArrayList<>();
                // The type spinner shows every ItemType name in enum order. Each name is matched
                // back to its enum value case-insensitively, only to look up its icon.
                for(ItemType type : ItemType.values())
                {
                    typeNames.add(type.toString());
                }
                for(String typeName : typeNames.toArray(new String[0]))
                {
                    ItemType x = ItemType.Other;
                    for(ItemType v : ItemType.values())
                    {
                        if(v.toString().equalsIgnoreCase(typeName))
                        {
                            x = v; break;
                        }
                    }
                    String iconCode = CategoryStyles.iconFor(x);
                    list.add(new CategoryItem(typeName,
                            iconCode));
                }
                CategoryAdapter typeAdapter = new CategoryAdapter(activity.getApplicationContext(), list);
                ((AppCompatSpinner)currencySpinner).setAdapter(typeAdapter);

                ((AppCompatSpinner)currencySpinner).setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));

                priceInput = fullCheck.findViewById(R.id.currency_entry);
                // The price starts at 0.0 for a new item; an edit overwrites it below with the
                // stored cost.
                priceInput.setValue(0.0);
                priceInput.disableInput();
                priceInput.restoreBackground();

                secondaryCheck = fullCheck.findViewById(R.id.forecast_spinner);
                // The array order is the stored recurrence value, so adding or reordering options
                // changes what saved items mean.
                String[] budgetOption = new String[]{
                        "Undefined", "Every budget", "Every 2nd budget", "Every 3rd budget", "Every 4th budget",
                        "Every 5th budget", "Every 6th budget", "Every 7th budget", "Every 8th budget", "Every 9th budget",
                        "Every 10th budget", "Every 11th budget", "Every 12th budget"};
                ArrayAdapter<String> budgetAdapter = new ArrayAdapter<>(activity.getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item, budgetOption);
                ((AppCompatSpinner)secondaryCheck).setAdapter(budgetAdapter);

                // When editing, name, category and type come from data, while group, cost and
                // recurrence come from selected, the adapter item looked up above.
                Item item = (Item) data;
                if(item != null)
                {
                    nameInput.setText(item.item);
                    AdapterView pricingSpinner = unitSpinner;
                    String category = item.category;
                    // The loop does not stop at the first case-insensitive match, so the last
                    // matching category stays selected.
                    for(int i = 0; i < itemAdapter.getCount(); i++)
                    {
                        if(category.equalsIgnoreCase(itemAdapter.getItem(i).name))
                        {
                            pricingSpinner.setSelection(i);
                        }
                    }
                    DialogUtils.selectSpinnerValue((AppCompatSpinner)typeSpinner, ((Item) this.selected).budgetGroup.toString());
                    DialogUtils.selectSpinnerValue((AppCompatSpinner)currencySpinner, item.type.toString());
                    priceInput.setValue(((Item) this.selected).cost);
                    ((AppCompatSpinner)secondaryCheck).setSelection(((Item) this.selected).recurrence);
                }
                else
                {
                    // New-item defaults are type Expense, the preset group when host holds one,
                    // and recurrence position 0 when a completion listener was passed, otherwise
                    // 1.
                    DialogUtils.selectSpinnerValue((AppCompatSpinner)currencySpinner, "Expense");
                    BudgetGroup group = (BudgetGroup) this.host;
                    if(group != null)
                    {
                        DialogUtils.selectSpinnerValue((AppCompatSpinner)typeSpinner,
                                group.toString());
                    }
                    ((AppCompatSpinner)secondaryCheck).setSelection(this.original != null? 0 : 1);
                }

                // The container is sized to the form box's measured size; both values are 0 if the
                // box has not been measured yet.
                int currentWidth = quantityInput.getMeasuredWidth();
                int currentHeight = quantityInput.getMeasuredHeight();

                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
                View container = view.findViewById(R.id.relative_1);
                container.setLayoutParams(params);
                container.setOnTouchListener(touch);
                break;
            }
            //setting up a fuel log entry
            default:
            {
                // Total price accepts 0 to 99999.99. The price, volume, unit price and distance
                // inputs all report to the same events listener held in categories.
                this.priceInput = view.findViewById(R.id.expense_input);
                priceInput.restoreBackground();
                priceInput.setBounds(0.0, 99999.99);
                priceInput.setEventsListener((EntryList) this.categories);
                quantityInput = view.findViewById(R.id.volume_input);
                ((ValueInput) quantityInput).setValueType(UnitType.VolumeLitres);
                ((ValueInput) quantityInput).restoreBackground();
                ((ValueInput) quantityInput).setRange(0.0, 99999.99);
                ((ValueInput) quantityInput).setEventsListener((EntryList) this.categories);
                nameInput = view.findViewById(R.id.unit_price_input);
                ((ValueInput) nameInput).setValueType(UnitType.UnitCurrencyPerLitre);
                ((ValueInput) nameInput).restoreBackground();
                ((ValueInput) nameInput).hideZeroValue();
                ((ValueInput) nameInput).setEventsListener((EntryList) this.categories);

                EntriesFragment fragment = (EntriesFragment) this.host;
                // typeSpinner holds the economy text in this mode; it starts as an economy of 0.0
                // with unit 1.
                typeSpinner = view.findViewById(R.id.economy_text);
                ((AppCompatTextView)typeSpinner).setText(EntriesFragment.formatEfficiency(fragment.requireContext(), 1, 0.0));
                currencySpinner = view.findViewById(R.id.distance_input);
                ((ValueInput)currencySpinner).setValueType(UnitType.DistanceKilometres);
                ((ValueInput)currencySpinner).restoreBackground();
                ((ValueInput)currencySpinner).setRange(0.0, 999999.0);
                ((ValueInput)currencySpinner).setEventsListener((EntryList) this.categories);

                // Both check boxes share the listener held in context.
                fullCheck = view.findViewById(R.id.full_check);
                ((AppCompatCheckBox) fullCheck).setOnCheckedChangeListener((CheckedChangeListener)this.context);

                secondaryCheck = view.findViewById(R.id.download_check);
                ((AppCompatCheckBox) secondaryCheck).setOnCheckedChangeListener((CheckedChangeListener)this.context);

                // Unit labels are built from the same UnitTypes.values(14) list that
                // unitFromPosition searches, so each label maps back to its code; position 0 is
                // selected at start.
                unitSpinner = view.findViewById(R.id.unit_spinner);
                ArrayList<String> units = new ArrayList<>();
                for(int i : UnitTypes.values(14))
                {
                    units.add(BudgetTypes.label(i));
                }
                ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(fragment.requireContext(),
                        android.R.layout.simple_spinner_dropdown_item, units.toArray(new String[0]));
                unitSpinner.setAdapter(unitAdapter);
                unitSpinner.setSelection(0);
                unitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));
                // In this mode selected holds the date button, which shows the calendar date and
                // sends its clicks to ClickRouter.
                selected = view.findViewById(R.id.date_button);
                Calendar calendar = (Calendar) this.data;
                // An edited entry keeps its own date, and the fill before it is found by that date.
                LogEntry entry = (LogEntry) this.original;
                if(entry != null) calendar.setTime(entry.logDate);
                ((AppCompatButton)selected).setText(DateFormats.formatDate(calendar));
                ((AppCompatButton)selected).setOnClickListener(new ClickRouter(this, 6));

                // loadLog must follow the date update above, because it queries by the calendar
                // date and stores the previous entry in existing.
                loadLog();
                if(entry != null)
                {
                    priceInput.setValue(entry.totalPrice);
                    ((ValueInput) quantityInput).setValue(entry.units);
                    // A stored unit price of 0 is replaced by one derived from total price and
                    // units with DateFormats.unitPrice.
                    double p = DateFormats.unitPrice(entry.totalPrice,
                            entry.units, 3);
                    ((ValueInput) nameInput).setValue(entry.unitPrice != 0? entry.unitPrice : p);
                    // Economy is computed only when both the previous entry and the edited entry
                    // are full, from the edited volume and the distance between them; for example,
                    // 40 units over 12450 − 12000 = 450. Otherwise it shows 0.
                    double economy = 0;
                    if(this.existing != null && ((LogEntry)this.existing).full && entry.full)
                    {
                        economy = EntriesFragment.computeEfficiency(entry.units,
                                entry.distance - ((LogEntry)this.existing).distance);
                    }

                    ((AppCompatTextView)typeSpinner).setText(EntriesFragment.formatEfficiency(fragment.requireContext(),
                            UnitTypes.fromCode(entry.type), economy));
                    ((ValueInput)currencySpinner).setValue(entry.distance);
                    ((AppCompatCheckBox) fullCheck).setChecked(entry.full);
                    ((AppCompatCheckBox) secondaryCheck).setChecked(true);
                    ((AppCompatCheckBox) secondaryCheck).setEnabled(false);
                    // The absolute box was forced on and locked above, because stored distances
                    // are readings. The unit spinner is set to the position equal to entry.type.
                    unitSpinner.setSelection(entry.type);
                }

                // The log form is sized from the scroll view's measured size, in the same way as
                // the item form.
                ScrollView form = view.findViewById(R.id.entry_form_box);

                int currentWidth = form.getMeasuredWidth();
                int currentHeight = form.getMeasuredHeight();

                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
                View container = view.findViewById(R.id.relative_1);
                container.setLayoutParams(params);
                container.setOnTouchListener(touch);
                break;
            }
        }
    }

    /**
     * Log-mode constructor. The date starts at the current time, the position is the adapter's
     * pressed row, and existing stays null until bind calls loadLog. The listeners are created
     * here with this form as their target.
     */
    public EntryFormFragment(EntriesFragment fragment, LogEntry selected, View container)
    {
        this.host = fragment;
        this.original = selected;
        this.root = container;
        this.selected = null;
        this.data = Calendar.getInstance();
        this.position = fragment.adapter.pressedPosition;
        this.existing = null;
        this.categories = new EntryList(this, 15);
        this.context = new CheckedChangeListener(this, 1);
        this.listener = new DatePickerListener(this, 2);
        this.mode = 1;
    }

    /**
     * Item-mode constructor. selected is the item to edit, or null for a new one, and is kept in
     * data. position stays -1 until bind reads the pressed row, and okAction is kept in original
     * as the completion listener.
     */
    public EntryFormFragment(EntryList existing, EntryList ofType, BudgetGroup typeList, DeleteAllListener okAction,
                              ItemAdapter listener, View container, Item selected, HostActivity activity)
    {
        this.host = typeList;
        this.original = okAction;
        this.root = container;
        this.selected = null;
        this.data = selected;
        this.position = -1;
        this.existing = existing;
        this.categories = ofType;
        this.context = activity;
        this.listener = listener;
        this.mode = 0;
    }

    /**
     * Returns 0 unless the full box is checked and the previous entry, if there is one, was also
     * full. The trip is the distance input itself, or the input minus the previous reading when
     * the absolute box is checked, so 12450 after 12000 gives 450. With no previous entry, the
     * whole reading is used.
     */
    public double computeFuelCost()
    {
        if(!((AppCompatCheckBox) fullCheck).isChecked())
        {
            return 0;
        }
        if(this.existing != null && !((LogEntry)this.existing).full)
        {
            return 0;
        }
        double volume = ((ValueInput) quantityInput).getValue();
        int currentDistance = (int) ((ValueInput) this.currencySpinner).getValue();
        if(((AppCompatCheckBox) this.secondaryCheck).isChecked())
        {
            currentDistance -= this.existing != null?
                    ((LogEntry)this.existing).distance : 0;
        }
        return EntriesFragment.computeEfficiency(volume, currentDistance);
    }

    /**
     * Maps a spinner position to a unit code by matching its label against the labels of
     * UnitTypes.values(14). It returns 0 when the position has no item and BudgetTypes.DEFAULT
     * when no label matches.
     */
    public int unitFromPosition(int pos)
    {
        Object obj = this.unitSpinner.getItemAtPosition(pos);
        if(obj == null)
        {
            return 0;
        }
        String text = obj.toString();
        for(int i : UnitTypes.values(14))
        {
            if(BudgetTypes.label(i).equals(text))
            {
                return i;
            }
        }
        return BudgetTypes.DEFAULT;
    }

    //loads the latest fuel log up to the selected date, other than the edited one
    public void loadLog()
    {
        // The edited entry's sequence is excluded so the entry is not found as its own
        // predecessor; -1 is passed when no entry is being edited.
        LogEntry log = (LogEntry) this.original;
        int sequence = log != null? log.sequence : -1;
        EntriesFragment fragment = (EntriesFragment) this.host;
        BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());
        Date date = ((Calendar) this.data).getTime();
        Integer excluded = sequence;
        SQLiteDatabase database = budgetDatabase.database;
        String[] columns = {"_id", "NAME", "LOGGROUP", "PORTFOLIO", "SEQUENCE", "UNITS", "UNITTYPE", "UNITPRICE",
                "TOTALPRICE", "CURRENCY", "EXPENSE", "LOGDATE", "NOTES", "DISTANCE", "FULL", "TYPE"};
        // Arguments bind in order to the three placeholders: log group 1, the calendar date
        // formatted with DateFormats.dateFormat, and the excluded sequence.
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(1));
        args.add(DateFormats.dateFormat.format(date));
        args.add(String.valueOf(excluded));
        LogEntry previous;
        // Rows are ordered by sequence, highest first, and only the first row is read, so the
        // match with the highest sequence wins rather than the one with the latest date.
        // try-with-resources closes the cursor.
        try(Cursor cursor = database.query("LOGS", columns, " LOGGROUP = ? AND LOGDATE <= ? AND SEQUENCE != ?",
                args.toArray(new String[0]), null, null, "SEQUENCE DESC"))
        {
            if(cursor.moveToNext())
            {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                LogGroup logGroup = LogGroup.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("LOGGROUP")));
                String portfolio = cursor.getString(cursor.getColumnIndexOrThrow("PORTFOLIO"));
                Integer logSequence = cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE"));
                Double units = cursor.getDouble(cursor.getColumnIndexOrThrow("UNITS"));
                // The stored unit type is converted with UnitTypes.fromCode before it is passed to
                // the LogEntry constructor.
                int unitType = UnitTypes.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("UNITTYPE")));
                Double unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("UNITPRICE"));
                Double totalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALPRICE"));
                String currency = cursor.getString(cursor.getColumnIndexOrThrow("CURRENCY"));
                Double expense = cursor.getDouble(cursor.getColumnIndexOrThrow("EXPENSE"));
                Date logDate = DateFormats.parse(cursor.getString(cursor.getColumnIndexOrThrow("LOGDATE")));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("NOTES"));
                Integer distance = cursor.getInt(cursor.getColumnIndexOrThrow("DISTANCE"));
                // FULL counts as true only when it is exactly 1.
                Boolean full = cursor.getInt(cursor.getColumnIndexOrThrow("FULL")) == 1 ? Boolean.TRUE : Boolean.FALSE;
                Integer type = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));
                previous = new LogEntry(name, logGroup, portfolio, logSequence, units, unitType, unitPrice,
                        totalPrice, currency, expense, logDate, notes, distance, full, type);
            }
            else
            {
                previous = null;
            }
        }
        // existing is replaced on every call and becomes null when no earlier entry matches.
        this.existing = previous;
    }
}
