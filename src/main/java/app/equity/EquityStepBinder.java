/*
 * Binds one of two small entry-editing views to a BudgetFragment, in the mode set by the
 * constructor used. In mode 0 it drives the menu of the pressed list row: a switch group for the
 * entry type, plus remove and rename buttons. In mode 1 it drives an add-item spinner with a
 * filter checkbox. The fields group, button, items, listener and source hold different kinds of
 * objects in each mode. bind must run before onClick or populateSpinner, which cast those fields.
 * clearSelection ends the mode-0 selection by clearing the adapter's pressed position.
 */
package app.equity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import app.pages.CategoryAdapter;
import app.pages.ViewVisibilityTracker;
import app.budget.Budget;
import app.budget.BudgetDatabase;
import app.budget.Category;
import app.budget.Item;
import com.tornerel.bbudget.Fragments.BudgetFragment;
import com.tornerel.bbudget.R;
import com.tornerel.components.SwitchGroup;
import app.types.BudgetTypes;
import library.versions.EntryList;
import comparison.ObjectComparator;
import app.category.CategoryItem;
import app.resources.ResourceStrings;
import types.BudgetGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class EquityStepBinder extends ViewVisibilityTracker {
    /**
     * 0 for the row menu, 1 for the add-item spinner; bind, onClick and clearSelection switch on
     * it.
     */
    public final int mode;
    public final BudgetFragment fragment;

    /**
     * Switch group in mode 0, spinner in mode 1; assigned by bind.
     */
    public ViewGroup group = null;
    /**
     * Remove button in mode 0, filter checkbox in mode 1; assigned by bind.
     */
    public Button button = null;
    /**
     * Mode 0: the rename button once bind has run. Mode 1: the adapter's item settings list, read
     * by populateSpinner.
     */
    public Object items;
    /**
     * Mode 0: the click listener shared by the remove and rename buttons. Mode 1: the category
     * list used to look up each item's category.
     */
    public final Object listener;
    /**
     * Mode 0: the reset value passed in. Mode 1: the view handed to the fragment's addItem.
     */
    public final Object source;

    public EquityStepBinder(BudgetFragment fragment, final String resetValue) {
        mode = 0;
        this.fragment = fragment;
        source = resetValue;
        this.items = null;
        this.listener = new EntryMenuClickListener(this, 0);
    }

    public EquityStepBinder(BudgetFragment fragment, View view) {
        mode = 1;
        this.fragment = fragment;
        source = view;
        this.items = fragment.adapter.itemSettings;
        this.listener = new EntryList(BudgetDatabase.getInstance(fragment.requireContext()).readCategories(), 19);
    }

    @Override
    public final void bind(View view) {
        switch (mode) {
            case 0: {
                EquityStepBinder.super.bind(view);

                // Expects pressedPosition to hold a row index. The map sends codes 0, 1 and -1 to
                // the savings, incomes and expenses switches, and the row type's code picks the
                // checked one, with savings as the default.
                BudgetItemWrapper wrapper = (BudgetItemWrapper) fragment.adapter.getItem(fragment.adapter.pressedPosition);
                this.group = view.findViewById(R.id.switch_entryType);
                ((SwitchGroup) this.group).setDefaultSwitch(R.id.switch_entryType_savings);
                ((SwitchGroup) this.group).valueMap.put(0, R.id.switch_entryType_savings);
                ((SwitchGroup) this.group).valueMap.put(1, R.id.switch_entryType_incomes);
                ((SwitchGroup) this.group).valueMap.put(-1, R.id.switch_entryType_expenses);
                ((SwitchGroup) this.group).setCheckedSwitchByMap(
                        BudgetTypes.toCode(wrapper.snapshot.type)
                );
                ((SwitchGroup) this.group).setOnChangedListener(
                        new EntryMenuClickListener(this, 1));

                this.button = view.findViewById(R.id.removeMenuButton);
                this.button.setOnClickListener((EntryMenuClickListener) this.listener);

                this.items = view.findViewById(R.id.renameMenuButton);
                ((View) this.items).setOnClickListener((EntryMenuClickListener) this.listener);

                // Remove and rename are hidden and disabled for loan budgets, and when the
                // fragment holds a savings or equity plan, so such rows can only change type here.
                if (this.fragment.budget.group == BudgetGroup.Loan ||
                        this.fragment.savings != null ||
                        this.fragment.equity != null) {
                    this.button.setEnabled(false);
                    this.button.setVisibility(View.GONE);
                    ((View) this.items).setEnabled(false);
                    ((View) this.items).setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                this.group = view.findViewById(R.id.spinner_items);
                this.button = view.findViewById(R.id.checkBox_filterEntries);
                ((AppCompatCheckBox) this.button).setOnCheckedChangeListener(
                        new CheckedChangeListener(this, 0)
                );
                // Runs after button is assigned, because populateSpinner reads the checkbox state.
                populateSpinner();
                break;
            }
        }
    }

    @Override
    public final boolean onClick(View v) {
        switch (mode) {
            case 0: {
                // With no row pressed (-1) there is no row to change
                if (this.fragment.adapter.pressedPosition == -1) break;
                Budget budget = ((BudgetItemWrapper) this.fragment.adapter.getItem(
                        this.fragment.adapter.pressedPosition)).snapshot;
                // fromCode turns the checked switch value back into a type, the reverse of the
                // toCode lookup bind uses.
                budget.type = BudgetTypes.fromCode(
                        ((SwitchGroup) this.group).getCheckedSwitchValue());

                // The type is written back and the row redrawn only when the list is attached;
                // otherwise only the local snapshot changes.
                if (this.fragment.adapter.recyclerView != null) {
                    ((BudgetItemWrapper) this.fragment.adapter.getItem(
                            this.fragment.adapter.pressedPosition)).snapshot.type = budget.type;
                    // Redraws the pressed row's view holder, then records that position for undo
                    // and recomputes the totals.
                    this.fragment.adapter.invalidateAction2(
                            (RowViewHolder) this.fragment.adapter.recyclerView.findViewHolderForAdapterPosition(
                                    this.fragment.adapter.pressedPosition
                            ),
                            budget
                    );
                    this.fragment.adapter.undoStack.record(
                            this.fragment.adapter.pressedPosition);
                    this.fragment.adapter.recalculateTotals();
                }
                break;
            }
            case 1: {
                // Position 0 is the "New item..." row and opens the item dialog; a later position
                // adds the chosen item by name; no selection (-1) does nothing.
                if (((AppCompatSpinner) this.group).getSelectedItemPosition() == 0) {
                    ItemsPageFragment.showItemDialog(
                            (EntryList) this.items,
                            (EntryList) this.listener,
                            this.fragment.budget.group,
                            new DeleteAllListener(this, 0),
                            null,
                            this.fragment.getView(),
                            null,
                            this.fragment.requireHostActivity()
                    );
                } else if (((AppCompatSpinner) this.group).getSelectedItemPosition() > 0) {
                    CategoryItem category = (CategoryItem) ((AppCompatSpinner) this.group).getSelectedItem();
                    this.fragment.addItem((View) this.source, category.name);
                }
                break;
            }
        }
        // Reports the click as handled in both modes, even when nothing changed.
        return true;
    }

    @Override
    public void clearSelection() {
        switch (mode) {
            case 0: {
                // Mode 1 has no selection to clear.
                this.fragment.adapter.pressedPosition = -1;
                break;
            }
        }
    }

    /**
     * Rebuilds the spinner from scratch: drops the item of order number 1, and unless the checkbox is checked,
     * also drops items whose name already appears as an entry in the fragment's list; survivors
     * are kept sorted by display text.
     */
    public void populateSpinner() {
        boolean willFilterExistingEntries = ((AppCompatCheckBox) this.button).isChecked();

        ((AppCompatSpinner) group).setAdapter(null);
        ArrayList<CategoryItem> items = new ArrayList<>();
        // items is cast to an EntryList of Item, so this runs only in mode 1.
        Iterator<Item> iterator = ((ArrayList<Item>) ((EntryList) this.items).target).iterator();
        entries:
        while (iterator.hasNext()) {
            Item item = iterator.next();

            // The item of order number 1 (the initial balance) never reaches the spinner.
            if (item.orderNo.intValue() == 1) continue;

            if (!willFilterExistingEntries) {
                String name = item.item;
                // Each item's name is checked against every list entry's snapshot name, a full
                // scan per item.
                Iterator<BudgetItemWrapper> existing =
                        ((ArrayList<BudgetItemWrapper>) this.fragment.adapter.itemList.target).iterator();
                while (existing.hasNext()) {
                    if (name.equals(existing.next().snapshot.item)) {
                        continue entries;
                    }
                }
            }

            // An item whose category is not found gets an empty category text.
            Category category = (Category) ((EntryList) this.listener).find(item.category);
            CategoryItem newItem = new CategoryItem(
                    item.item,
                    category != null ? category.category : ""
            );

            // Find the sorted insertion position
            String newItemText = EntryList.sortKey(newItem);
            // Scans for the first entry that sorts after the new text and inserts before it; equal
            // entries are passed, so the new one lands after them. For [A, C] and B: A sorts
            // before B, giving position 1; C sorts after B, so position stays 1 and the scan
            // stops, giving [A, B, C].
            int position = 0;
            for (int i = 0; i < items.size(); i++) {
                int comparison = ObjectComparator.compare(items.get(i), newItemText);
                if (comparison == 0) {
                    position = i + 1;
                }
                if (comparison > 0) {
                    position = i;
                    break;
                }
                if (comparison < 0 && i + 1 <= items.size()) {
                    position = i + 1;
                }
            }

            items.add(position, newItem);
        }

        // The "New item..." row is always put at index 0; onClick treats position 0 as "create
        // new" and any position above 0 as an existing item.
        CategoryItem newItem = new CategoryItem("New item...", ResourceStrings.getString(R.string.category_name_upfront_income));
        if (items.size() >= 0) items.add(0, newItem);

        CategoryAdapter spinnerAdapter = new CategoryAdapter(this.fragment.requireContext(), items);
        ((AppCompatSpinner) this.group).setAdapter(spinnerAdapter);
        ((AppCompatSpinner) this.group).setEnabled(spinnerAdapter.getCount() > 1);
    }
}
