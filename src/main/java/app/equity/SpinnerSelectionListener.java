/*
 * Reacts to selections in spinners and drop-downs across several screens, with kind deciding what
 * target is and what a selection does. Kind 0 sorts the holdings list of an EquityFragment, and
 * kind 1 shows or hides fields of an EquityEntryFragment by entry type. Kinds 2 to 4 adjust the
 * price and quantity inputs of entry forms by category or unit. Kind 5 moves the selection of a
 * ListPopupWindow, kind 6 clears focus from a SearchView, and any other kind writes a
 * DropDownPreference value. Each branch casts target to its own type, so kind and target must
 * match.
 */
package app.equity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.DropDownPreference;
import androidx.preference.ListPreference;

import com.tornerel.bbudget.R;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.ValueInput;

import java.util.ArrayList;
import java.util.Collections;

import app.pages.UnitType;
import app.types.BudgetTypes;
import units.UnitTypes;

/**
 * One instance serves one view, and onItemSelected runs each time that view's selection changes.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    /**
     * Held as Object because its class depends on kind.
     */
    public final Object target;

    public SpinnerSelectionListener(Object target, int kind) { this.kind = kind; this.target = target; }


    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // Kind 0 sorts the holdings list: positions 0 and 1 sort ascending and descending by the
        // first key, 2 and 3 by date, oldest and newest first, 4 and 5 sort ascending and
        // descending by the second key.
        switch (this.kind) {
            case 0:
                // Every position reads the adapter afresh and does nothing while it is null, such
                // as when EquityFragment has not set it.
                Object owner = this.target;
                if (i == 0) {
                    HoldingsAdapter adapter = ((EquityFragment) owner).adapter;
                    if (adapter != null) {
                        app.sort.ItemComparator itemComparator = new app.sort.ItemComparator(0);
                        itemComparator.reversed = false;
                        // Sorts the adapter's backing ArrayList in place through itemList.target,
                        // then redraws all rows because any position may have moved.
                        Collections.sort((ArrayList) adapter.itemList.target, itemComparator);
                        adapter.notifyDataSetChanged();
                    }
                } else if (i == 1) {
                    HoldingsAdapter adapter2 = ((EquityFragment) owner).adapter;
                    if (adapter2 != null) {
                        app.sort.ItemComparator itemComparator2 = new app.sort.ItemComparator(0);
                        itemComparator2.reversed = true;
                        Collections.sort((ArrayList) adapter2.itemList.target, itemComparator2);
                        adapter2.notifyDataSetChanged();
                    }
                } else if (i == 2) {
                    HoldingsAdapter adapter3 = ((EquityFragment) owner).adapter;
                    if (adapter3 != null) {
                        app.sorting.SliceComparator sliceComparator = new app.sorting.SliceComparator(8);
                        // Position 2 sorts by the reversed SliceComparator and position 3 by its
                        // natural order; both build it with the same argument.
                        Collections.sort((ArrayList) adapter3.itemList.target, sliceComparator.reversed());
                        adapter3.notifyDataSetChanged();
                    }
                } else if (i == 3) {
                    HoldingsAdapter adapter4 = ((EquityFragment) owner).adapter;
                    if (adapter4 != null) {
                        app.sorting.SliceComparator sliceComparator2 = new app.sorting.SliceComparator(8);
                        Collections.sort((ArrayList) adapter4.itemList.target, sliceComparator2);
                        adapter4.notifyDataSetChanged();
                    }
                } else if (i == 4) {
                    HoldingsAdapter adapter5 = ((EquityFragment) owner).adapter;
                    if (adapter5 != null) {
                        app.sort.ItemComparator itemComparator3 = new app.sort.ItemComparator(1);
                        itemComparator3.reversed = false;
                        Collections.sort((ArrayList) adapter5.itemList.target, itemComparator3);
                        adapter5.notifyDataSetChanged();
                    }
                } else if (i == 5) {
                    HoldingsAdapter adapter6 = ((EquityFragment) owner).adapter;
                    if (adapter6 != null) {
                        app.sort.ItemComparator itemComparator4 = new app.sort.ItemComparator(1);
                        itemComparator4.reversed = true;
                        Collections.sort((ArrayList) adapter6.itemList.target, itemComparator4);
                        adapter6.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                // Reached after each of positions 0 to 4, and for any position above 5, which
                // sorts nothing.
                return;
            case 1:
                EquityEntryFragment equityFragment = (EquityEntryFragment) this.target;
                // typeAt turns the spinner position into an entry type, and type 0 leaves the form
                // as it is.
                int typeAt = equityFragment.typeAt(i);
                if (typeAt != 0) {
                    // Type 4 hides the price, quantity, date and amount rows and sets both inputs
                    // to 0. It then relabels the total and returns before any totals are
                    // recomputed.
                    if (typeAt == 4) {
                        equityFragment.priceLabel.setVisibility(View.GONE);
                        equityFragment.quantityInput.setVisibility(View.GONE);
                        equityFragment.quantityInput.setValue(0.0d);
                        equityFragment.quantityLabel.setVisibility(View.GONE);
                        equityFragment.unitValueLabel.setVisibility(View.GONE);
                        equityFragment.dateLabel.setVisibility(View.GONE);
                        equityFragment.amountLabel.setVisibility(View.GONE);
                        equityFragment.unitLabel.setVisibility(View.GONE);
                        equityFragment.amountInput.setVisibility(View.GONE);
                        equityFragment.amountInput.setValue(0.0d);
                        equityFragment.separatorView.setVisibility(View.GONE);
                        equityFragment.totalLabel.setText("Unit value");
                        return;
                    }
                    // Any other nonzero type first undoes the hiding done for type 4, so switching
                    // back from type 4 restores every row.
                    equityFragment.priceLabel.setVisibility(View.VISIBLE);
                    equityFragment.quantityInput.setVisibility(View.VISIBLE);
                    equityFragment.quantityLabel.setVisibility(View.VISIBLE);
                    equityFragment.unitValueLabel.setVisibility(View.VISIBLE);
                    equityFragment.dateLabel.setVisibility(View.VISIBLE);
                    equityFragment.amountLabel.setVisibility(View.VISIBLE);
                    equityFragment.unitLabel.setVisibility(View.VISIBLE);
                    equityFragment.amountInput.setVisibility(View.VISIBLE);
                    equityFragment.separatorView.setVisibility(View.VISIBLE);
                    // Types 1 to 3 set their own label texts, and a type above 4 keeps whatever
                    // labels were shown last.
                    if (typeAt == 1) {
                        equityFragment.totalLabel.setText("Unit purchase price");
                        equityFragment.dateLabel.setText("Acquisition cost");
                    } else if (typeAt == 2) {
                        equityFragment.totalLabel.setText("Unit sale price");
                        equityFragment.dateLabel.setText("Sales value");
                        // Only a sale checks the entered amount, given the root view of the
                        // selected item's view.
                        equityFragment.validateSellAmount(view.getRootView());
                    } else if (typeAt == 3) {
                        equityFragment.totalLabel.setText("Dividend");
                        equityFragment.dateLabel.setText("Yield");
                    }
                    TextView textView = equityFragment.unitValueLabel;
                    Fragment portfolio = equityFragment.portfolio;
                    // Both figures are recomputed from the current inputs and formatted with the
                    // portfolio fragment's context, which must be attached or requireContext
                    // throws.
                    textView.setText(CurrencyInput.formatValue(portfolio.requireContext(), equityFragment.computeTotal()));
                    equityFragment.amountLabel.setText(CurrencyInput.formatValue(portfolio.requireContext(), equityFragment.computeAmount()));
                    return;
                }
                return;
            case 2:
                Object itemAtPosition = adapterView.getItemAtPosition(i);
                // instanceof is false for null too, so positions without a CategoryItem are
                // ignored.
                if (itemAtPosition != null && (itemAtPosition instanceof app.category.CategoryItem)) {
                    app.category.CategoryItem categoryItem = (app.category.CategoryItem) itemAtPosition;
                    // Picking the category named exactly "Both" disables the price input, zeroes
                    // it and colours it with R.color.colorWarning.
                    if ("Both".equals(categoryItem.name)) {
                        EntryFormFragment entryFormFragment = (EntryFormFragment) this.target;
                        entryFormFragment.priceInput.disableInput();
                        entryFormFragment.priceInput.setValue(0.0d);
                        entryFormFragment.priceInput.setTextColor(((AppCompatActivity) entryFormFragment.context).getApplicationContext().getColor(R.color.colorWarning));
                        return;
                    }
                    EntryFormFragment entryFormFragment2 = (EntryFormFragment) this.target;
                    entryFormFragment2.priceInput.enableInput();
                    // Any other category re-enables the input and resets its text to opaque black.
                    int rgb = Color.rgb(0, 0, 0);
                    entryFormFragment2.priceInput.setTextColor(rgb);
                    return;
                }
                return;
            case 3:
                EntryFormDialog entryFormDialog = (EntryFormDialog) this.target;
                // Category 0 is ignored; any other value sets the quantity input's value type and
                // the extra input's currency type from that unit.
                int categoryAt = entryFormDialog.categoryAt(i);
                if (categoryAt != 0) {
                    Log.i(EntriesFragment.TAG, "Unit type \"" + BudgetTypes.nameOf(categoryAt) + "\" selected");
                    entryFormDialog.quantityInput.setValueType(ValueInput.valueTypeFromUnit(categoryAt));
                    UnitType priceType = ValueInput.currencyTypeFromUnit(categoryAt);
                    entryFormDialog.extraInput.setValueType(priceType);
                    return;
                }
                return;
            case 4:
                EntryFormFragment entryFormFragment3 = (EntryFormFragment) this.target;
                int unitFromPosition = entryFormFragment3.unitFromPosition(i);
                if (unitFromPosition != 0) {
                    Log.i(EntriesFragment.TAG, "Fuel type \"" + BudgetTypes.label(unitFromPosition) + "\" selected");
                    String inputTag = ValueInput.TAG;
                    // The unit code selects the quantity type: 7 gives kilowatt hours, 8 gives
                    // kilograms and any other code gives litres. For code 8 the quantity becomes
                    // WeightKilograms, the price becomes UnitCurrencyPerKilogram and the hint is
                    // "kgs".
                    int categoryOf = UnitTypes.toCode(unitFromPosition);
                    UnitType unitType = UnitType.KilowattHours;
                    if (categoryOf != 7) {
                        if (categoryOf != 8) {
                            unitType = UnitType.VolumeLitres;
                        } else {
                            unitType = UnitType.WeightKilograms;
                        }
                    }
                    ((ValueInput) entryFormFragment3.quantityInput).setValueType(unitType);
                    // The same code is mapped again, this time to the matching price type for the
                    // name input.
                    int categoryOf2 = UnitTypes.toCode(unitFromPosition);
                    UnitType priceType;
                    if (categoryOf2 != 7) {
                        if (categoryOf2 != 8) {
                            priceType = UnitType.UnitCurrencyPerLitre;
                        } else {
                            priceType = UnitType.UnitCurrencyPerKilogram;
                        }
                    } else {
                        priceType = UnitType.UnitCurrencyPerKilowattHours;
                    }
                    ((ValueInput) entryFormFragment3.nameInput).setValueType(priceType);
                    // The hint follows the chosen quantity type, and afterwards typeSpinner shows
                    // the efficiency text built from computeFuelCost for this unit.
                    if (unitType == UnitType.VolumeLitres) {
                        ((ValueInput) entryFormFragment3.quantityInput).setHint("Litres");
                    } else if (unitType == UnitType.WeightKilograms) {
                        ((ValueInput) entryFormFragment3.quantityInput).setHint("kgs");
                    } else if (unitType == UnitType.KilowattHours) {
                        ((ValueInput) entryFormFragment3.quantityInput).setHint("kWh");
                    }
                    ((AppCompatTextView) entryFormFragment3.typeSpinner).setText(EntriesFragment.formatEfficiency(((EntriesFragment) entryFormFragment3.host).requireContext(), unitFromPosition, entryFormFragment3.computeFuelCost()));
                    return;
                }
                return;
            case 5:
                // Position -1, which AdapterView uses for no selection, is skipped.
                if (i != -1) {
                    ListView dropDownList = ((ListPopupWindow) this.target).getListView();
                    // getListView returns null while the popup is not showing, and then the
                    // selection is not moved.
                    if (dropDownList != null) {
                        dropDownList.setSelection(i);
                        return;
                    }
                    return;
                }
                return;
            // Any selection removes focus from the search view, whatever position was chosen.
            case 6:
                ((SearchView) this.target).clearFocus();
                return;
            default:
                // Negative positions are ignored; the value is stored only when it differs from
                // the current one and the change listener accepts it, so reselecting the same
                // entry does not call setValue.
                if (i >= 0) {
                    ListPreference preference = (DropDownPreference) this.target;
                    // Positions index the preference's entry values, so i must be below that
                    // array's length.
                    String value = preference.getEntryValues()[i].toString();
                    if (!value.equals(preference.getValue()) && preference.callChangeListener(value)) {
                        preference.setValue(value);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
